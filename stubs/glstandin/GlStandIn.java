// A stand-in for the device's OpenGL ES (GL10/GL11), not the real thing: it records each call
// and renders nothing.
package glstandin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * create() gives a GL11 (and so a GL10) whose calls land in calls, each as its method name and
 * arguments; a FloatBuffer argument (vertices, texture coordinates) is kept as a float[] of its
 * remaining values at the call. glGenTextures fills the ids asked for with fresh numbers from 1
 * up; every other call answers 0, false or null.
 */
public final class GlStandIn implements InvocationHandler
{
	/** One call: the GL method's name and the arguments it got. */
	public static final class Call
	{
		public final String name;
		public final Object[] args;

		Call(String name, Object[] args)
		{
			this.name = name;
			this.args = args == null ? new Object[0] : args;
		}

		@Override
		public String toString()
		{
			StringBuilder text = new StringBuilder(name).append('(');
			for (int i = 0; i < args.length; i++)
				text.append(i == 0 ? "" : ", ").append(args[i]);
			return text.append(')').toString();
		}
	}

	/** The calls made so far, oldest first. */
	public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
	private int nextTextureId = 1;

	private GlStandIn()
	{
	}

	/** A new GL stand-in with an empty call list. */
	public static GL11 create()
	{
		return (GL11) Proxy.newProxyInstance(GlStandIn.class.getClassLoader(), new Class<?>[]{GL11.class}, new GlStandIn());
	}

	/** The stand-in behind a GL made by create(). */
	public static GlStandIn of(GL10 gl)
	{
		return (GlStandIn) Proxy.getInvocationHandler(gl);
	}

	/** How many recorded calls have this name. */
	public int count(String name)
	{
		int n = 0;
		synchronized (calls)
		{
			for (Call call : calls)
				if (call.name.equals(name))
					n++;
		}
		return n;
	}

	/** The recorded calls with this name, oldest first. */
	public List<Call> named(String name)
	{
		List<Call> found = new ArrayList<Call>();
		synchronized (calls)
		{
			for (Call call : calls)
				if (call.name.equals(name))
					found.add(call);
		}
		return found;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		if (method.getDeclaringClass() == Object.class)
		{
			switch (method.getName())
			{
				case "equals": return proxy == args[0];
				case "hashCode": return System.identityHashCode(proxy);
				default: return "GlStandIn@" + Integer.toHexString(System.identityHashCode(proxy));
			}
		}
		Object[] kept = args == null ? null : args.clone();
		for (int i = 0; kept != null && i < kept.length; i++)
			if (kept[i] instanceof FloatBuffer)
				kept[i] = floats((FloatBuffer) kept[i]);
		calls.add(new Call(method.getName(), kept));
		if (method.getName().equals("glGenTextures"))
			genTextures(args);
		// Calls that return results through array or buffer arguments, such as glGetIntegerv,
		// leave those arguments untouched here, unlike a real GL, which fills them. glGetString
		// gives null instead of a string.
		Class<?> type = method.getReturnType();
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		if (type == float.class)
			return 0.0F;
		return null;
	}

	/** A float buffer's remaining values as they are at the call; the caller refills it later. */
	private static float[] floats(FloatBuffer buffer)
	{
		float[] values = new float[buffer.remaining()];
		buffer.duplicate().get(values);
		return values;
	}

	/** glGenTextures(n, int[] ids, offset) or glGenTextures(n, IntBuffer ids). */
	private synchronized void genTextures(Object[] args)
	{
		int n = (Integer) args[0];
		if (args[1] instanceof int[])
		{
			int[] ids = (int[]) args[1];
			int offset = (Integer) args[2];
			for (int i = 0; i < n; i++)
				ids[offset + i] = nextTextureId++;
		}
		else
		{
			IntBuffer ids = (IntBuffer) args[1];
			for (int i = 0; i < n; i++)
				ids.put(ids.position() + i, nextTextureId++);
		}
	}
}
