/*
 * Mutable pair of public floats with no behaviour beyond its constructor.
 */
package jp.obdeTia;

/**
 * A touch point in game units.
 */
public class Point
{
	public float x, y;

	public Point(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
