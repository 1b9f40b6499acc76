/*
 * Plain record of a step count, an origin point, a radius and an index that starts at -1.
 */
package jp.obdeTia;

class Vec3 {
	int steps;
	int index = -1;
	float originX;
	float originY;
	float radius;
}
