/*
 * A DataInputStream with one public boolean flag that starts as false.
 */
package jp.obdeTia;

public class FlaggedDataInputStream extends java.io.DataInputStream {
	public boolean flag = false;
	public FlaggedDataInputStream(java.io.InputStream stream) {
		super(stream);
	}
}
