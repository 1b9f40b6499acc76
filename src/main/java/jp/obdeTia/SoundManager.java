/*
 * Reads the two switches once from preferences and loads the looping music if a "bgm" raw resource
 * exists. Effects go through a SoundPool whose load listener starts every sample as soon as it has
 * loaded. play loads an effect the first time it is asked for and plays the cached sample after
 * that; resume starts the music.
 */
package jp.obdeTia;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Background music from the raw resource "bgm" and sound effects from "se000", "se001", ...,
 * each played only when present and switched on in the "pref_sound" preferences.
 */
public class SoundManager
{
	public boolean bgmOn, seOn;
	final Context context;
	/**
	 * At most four effects sound at once.
	 */
	final SoundPool pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	MediaPlayer bgm;
	/** Loaded sample of each raw resource id. */
	final HashMap<Integer, Integer> samples = new HashMap<Integer, Integer>();

	public SoundManager(Context context)
	{
		this.context = context;
		bgmOn = context.getSharedPreferences("pref_sound", Context.MODE_PRIVATE).getBoolean("bgm", true);
		seOn = context.getSharedPreferences("pref_sound", Context.MODE_PRIVATE).getBoolean("se", true);
		pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			public void onLoadComplete(SoundPool loaded, int sampleId, int status)
			{
				// Status 0 is a successful load; this is what makes the first play of an effect
				// audible.
				if (status == 0)
					loaded.play(sampleId, 1, 1, 0, 0, 1);
			}
		});
		int id = rawId("bgm");
		if (id != 0)
		{
			bgm = MediaPlayer.create(context, id);
			bgm.setLooping(true);
		}
	}

	int rawId(String name)
	{
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}

	/** Plays the effect; its first play loads it once and plays it when loaded. */
	public void play(int index)
	{
		// Index 7 looks up "se007"; %03d pads to three digits but never cuts, so 1234 gives
		// "se1234".
		int id = rawId(String.format("se%03d", index));
		// With effects off or no such resource, nothing is loaded or played.
		if (!seOn || id == 0)
			return;
		Integer sample = samples.get(id);
		// The first request only starts the load; the listener above plays the sample when loading
		// finishes.
		if (sample == null)
			samples.put(id, pool.load(context, id, 1));
		else
			pool.play(sample, 1, 1, 0, 0, 1);
	}

	public void resume()
	{
		// Nothing plays when music is off or no bgm resource was found.
		if (bgmOn && bgm != null)
			bgm.start();
	}
}
