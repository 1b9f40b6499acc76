/*
 * Checks the wiring a launch through Await.launch leaves. The host is its scene's game context.
 * The ad manager serves as the scene's tweener and points back to the host. A UUID is set and
 * banner 0 exists.
 */
package jp.obdeTia;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest
{
	@Test
	public void launcherBuildsTheHostAndItsParts()
	{
		GameActivity activity = Await.launch();
		AdHost host = activity.host;
		assertSame(host, host.gameState.gameContext);
		assertSame(host.adManager, host.gameState.tweener);
		assertSame(host, host.adManager.host);
		assertNotNull(host.uuid);
		assertTrue(host.adManager.banners.containsKey(0));
	}
}
