/*
 * Stateless hit test of one point against one rectangle.
 */
package jp.obdeTia;

/**
 * Hit tests of touch points against rectangles in game units.
 */
public class TouchRegion
{
	public boolean contains(float x, float y, float left, float top, float width, float height)
	{
		// Left and top edges count as inside, right and bottom edges do not: left 10 with width 50
		// accepts x 59.9 but not 60.
		return x >= left && x < left + width && y >= top && y < top + height;
	}
}
