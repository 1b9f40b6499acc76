package jp.obdeTia;

/**
 * Plain mutable record of two velocities, an acceleration, a drag and frame counters; frame,
 * maxFrames and loops start at zero.
 */
class ParticleState {
	float velocityX;
	float velocityY;
	float acceleration;
	float drag;
	int frame = 0;
	int maxFrames = 0;
	int loops = 0;
}
