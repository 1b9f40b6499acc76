/*
 * Keeps the card's state from open to close. open stores the rank, total, score and game index,
 * makes that game's card sprite on first use and may queue an alert; endDraw paints the card while
 * it is open. preload must run before open, because cards is sized there from config.gameCount and
 * open indexes it. The sprites survive a lost GL context through reloadCards.
 */
package jp.obdeTia;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * The score card shown after a ranking: the game's name, the player's rank, the total and the
 * score on a panel cut from the "cardbutton" sheet (RankScene.buttonRects[5]). The frame loop
 * wraps the scene's drawing in beginDraw / endDraw; a touch closes the card.
 */
public class RankCardScreen
{
	final AdHost host;
	NewAppIconManager iconManager;
	RankScene scene;
	/** The card sprite of each game that has shown its card. */
	public PlayerSlot[] cards;
	boolean opened = false;
	int rank, total, index;
	long score;
	boolean online;

	public RankCardScreen(AdHost host)
	{
		this.host = host;
		this.iconManager = host.iconManager;
	}

	/** Called when the logo starts: makes room for the cards. */
	public void preload()
	{
		// The index passed to open must then lie between 0 and gameCount - 1.
		cards = new PlayerSlot[host.config.gameCount];
	}

	public void open(int rank, int total, long score, int index, boolean online)
	{
		this.rank = rank;
		this.total = total;
		this.score = score;
		this.index = index;
		this.online = online;
		Context context = host.activity.getApplicationContext();
		// One sprite per game, made once and reused on later opens.
		if (cards[index] == null)
			cards[index] = new PlayerSlot(host.renderer, context, "cardbutton");
		opened = true;
		// Any value but -1 queues the alert, in Japanese or English, through the icon manager.
		if (scene.rankCardDiscAlertStat != -1)
		{
			if (AdHost.isJapanese)
				iconManager.setPendingRequest(new DiscAlertAction(this, "ランキングカード", "順位はカードに表示されます", "OK", "今後表示しない", null));
			else
				iconManager.setPendingRequest(new DiscAlertAction(this, "Ranking card", "Your rank is shown on this card", "OK", "Don't show again", null));
		}
	}

	public void close()
	{
		opened = false;
	}

	public boolean isOpen()
	{
		return opened;
	}

	public void reloadCards()
	{
		Context context = host.activity.getApplicationContext();
		// Only cards already made are reloaded; games that never showed their card have no sprite.
		for (int i = 0; i < cards.length; i++)
			if (cards[i] != null)
				cards[i].reload(context);
	}

	public void beginDraw()
	{
		// Clears the screen, then covers the whole view in opaque white as the background.
		AdHost.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		host.renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		host.renderer.fillRect(0.0F, 0.0F, AdHost.viewWidth, AdHost.viewHeight);
	}

	public void endDraw()
	{
		if (!opened)
			return;
		GlRenderer renderer = host.renderer;
		// Entry 5 is the source rectangle: r[0] and r[1] give its origin in the sheet, r[2] and
		// r[3] its size, drawn at that same size.
		int[] r = RankScene.buttonRects[5];
		// Centres the card; r[2] / 2 is integer division, so viewWidth 480 with a width of 301
		// gives x = 240 - 150 = 90.
		float x = AdHost.viewWidth / 2 - r[2] / 2;
		float y = AdHost.viewHeight / 2 - r[3] / 2;
		renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
		renderer.drawImage(cards[index], x, y, r[2], r[3], r[0], r[1], r[2], r[3]);
		renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
		renderer.drawStringAligned(host.config.gameNames[index], AdHost.viewWidth / 2, y + 10, 1);
		// drawString returns the x where its text ended, so "/total RANK" continues right after
		// the rank at the same height.
		float end = renderer.drawString("" + rank, x + 20, y + 50);
		renderer.drawString("/" + total + " RANK", end, y + 50);
		// The score and its unit follow the same pattern 40 units lower.
		end = renderer.drawNumber(score, x + 20, y + 90);
		renderer.drawString(AdHost.isJapanese ? host.config.scoreUnitJa : host.config.scoreUnit, end, y + 90);
	}
}
