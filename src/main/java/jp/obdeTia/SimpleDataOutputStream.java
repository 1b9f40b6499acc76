/*
 * A DataOutputStream subclass that adds nothing beyond its constructor.
 */
package jp.obdeTia;

public class SimpleDataOutputStream extends java.io.DataOutputStream{
	public SimpleDataOutputStream(java.io.OutputStream stream) {
		super(stream);
	}
	
	
}
