/*
 * A value object whose constructor argument replaces the -1 default; AdHost.handleEffect plays the
 * sound when it is non-negative.
 */
package jp.obdeTia;

/**
 * An effect a scene queues in AdHost.pendingEffects for the host to play: a sound effect number,
 * -1 for none.
 */
public class Effect
{
	public int sound = -1;

	public Effect(int sound)
	{
		this.sound = sound;
	}
}
