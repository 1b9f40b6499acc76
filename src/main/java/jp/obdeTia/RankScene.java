/*
 * Runs a game's splash countdown and its online ranking screen, mixing OpenGL drawing through the
 * renderer with Android views laid over it. attach must be called first: it copies the renderer,
 * ad manager, score store and other collaborators from the host and sizes the per-game arrays that
 * every other method reads. drawFrame counts the splash down, fades it to black and then loads the
 * card button. drawRanking runs once per frame for the ranking: it draws tiled background rows,
 * banner separators and the player's score box, and hands view work to tasks posted on the UI
 * thread. Shared fields such as frameCount, navPending, loadState, rankRows, extraRowCount and
 * scrollOffset tie that drawing to the list and overlay views that buildRankList and
 * buildOverlayViews build and resetViews tears down.
 */
package jp.obdeTia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

public class RankScene
{
    public int countSprites(PlayerSlot[] sprs)
    {
        return sprs.length;
    }

    /**
     * Registers the set first and then loads every missing slot of just this array. The order
     * matters because updateSprites only visits registered sets, so loading before adding would
     * find nothing.
     */
    public void addAndLoadSprites(PlayerSlot[] spr, int num, String name)
    {
        addSpriteSet(spr, num, name);
        updateSprites(1, spr, -1);
    }

    /**
     * Loads only the slot at index, and only if it is still empty. A negative index loads every
     * empty slot of the set, which must already be registered.
     */
    public void loadSprites(PlayerSlot[] spr, int index)
    {
        updateSprites(1, spr, index);
    }

    /**
     * With end at zero or more, releases that one slot and keeps the set registered, because
     * updateSprites only unregisters a set when end is negative. A negative end releases every
     * slot and unregisters the set.
     */
    public void releaseSprites(PlayerSlot[] spr, int end)
    {
        updateSprites(-1, spr, end);
    }

    // mode 0 reloads the sprites, a negative mode releases them, a positive mode loads the missing ones
    public void updateSprites(int mode, PlayerSlot[] target, int end)
    {
        // Walks every registered set. A null target selects all sets; otherwise only the entry
        // whose items array is the very same array instance is used, compared by reference and not
        // by contents.
        int max = spriteSlots.size();
        Context context = gameContext.activity.getApplicationContext();
        for (int i = 0; i < max; i++)
        {
            ChartData pair = spriteSlots.get(i);
            if ((target != null) && (pair.items != target))
                continue;
            for (int j = 0, count = pair.count; j < count; j++)
            {
                // With end at zero or above only that one index is handled, and every other index
                // is skipped.
                if ((end >= 0) && (j != end))
                {
                    continue;
                }
                if (mode == 0)
                {
                    // Reload touches only slots that are already loaded, so empty slots stay empty
                    // in mode 0.
                    if (pair.items[j] != null)
                    {
                        pair.items[j].reload(context);
                    }
                } else if (mode < 0)
                {
                    if (pair.items[j] != null)
                    {
                        // The slot is cleared after release so that it reads as missing, which is
                        // what a later positive mode checks before loading it again.
                        pair.items[j].release();
                        pair.items[j] = null;
                    }
                } else if (mode > 0)
                {
                    if (pair.items[j] == null)
                    {
                        // The file name is the set's title followed by the index padded to three
                        // digits, so index 7 gives the title plus "007" and index 12 gives the
                        // title plus "012".
                        String fileName;
                        if (j < 10)
                            fileName = pair.title + "00" + j;
                        else
                            fileName = pair.title + "0" + j;

                        // A slot whose file does not exist stays null, so a set can have gaps, and
                        // a later load call tries that index again.
                        if (PlayerSlot.exists(context, fileName) == true)
                        {
                            pair.items[j] = new PlayerSlot(renderer, context, fileName);
                        } else
                        {
                            pair.items[j] = null;
                        }
                    }
                }

                // For end above zero the loop stops right after the chosen index instead of
                // scanning the rest. For end equal to zero the remaining indices are still skipped
                // by the check above.
                if (end > 0)
                    break;
            }
            // A full release of one named set unregisters it and returns at once, so removing from
            // the list never shifts an element under the running loop; only the first matching
            // entry is removed. A release with a null target releases every slot but keeps all
            // sets registered.
            if ((mode < 0) && (target != null) && (end < 0))
            {
                spriteSlots.remove(i);
                return;
            }
        }
    }

    /**
     * Releases every slot of target and, when target is not null, also drops its registration.
     */
    public void recycleSprites(PlayerSlot[] target)
    {
        updateSprites(-1, target, -1);
    }

    /**
     * Appends without checking whether the same array is already registered. A duplicate entry
     * would be visited twice by updateSprites and would need two full releases before it is gone.
     */
    public void addSpriteSet(PlayerSlot[] spr, int num, String name)
    {
        spriteSlots.add(new ChartData(this, spr, num, name));
    }

    /**
     * Ignored unless inputEnabled is set. The test groups as inputEnabled and (landscape region or
     * portrait region), so each orientation uses its own field area, and the portrait area moves
     * with AdHost.marginY.
     */
    public void onTouch(int action, int x, int y)
    {
        // a touch on the name field opens the name input
        if (inputEnabled && (this.gameContext.landscape && touchRegion.contains(x, y, 50.0F, 0.0F, 480.0F, 70.0F)
                || this.gameContext.portrait && touchRegion.contains(x, y, 0.0F, 4 - AdHost.marginY + 31, 320.0F, 100.0F)))
        {
            // openAd posts the name dialog to the UI thread rather than building it here.
            openAd();
        }
    }

    public void onTextInput(String text, int jp)
    {
    }

    public void onTouchMove(int action, int x, int y)
    {
    }

    public void onTouchUp(int action, int x, int y)
    {
    }

    public void onCreate()
    {
    }

    public void init()
    {
    }

    public void onAttach()
    {
    }

    public void onUpdate()
    {
    }

    public void onLoad()
    {
    }

    public void onResume()
    {
    }

    /**
     * Setting finished first lets drawFrame call this only once, whether the call comes from the
     * fade or from the end of the countdown.
     */
    public void finishScene()
    {
        finished = true;

        this.tweener.startLoading();
    }

    public void drawFrame()
    {
        // hw scales frame counts written for 30 fps to the configured rate. At 60 fps hw is 2, so
        // a 120-frame countdown becomes 240 frames and still lasts four seconds.
        float hw = config.fps / 30.0F;

        // Setup runs only when no title sprite is loaded and the countdown is still negative,
        // which is the state the fields start in.
        if ((this.titleSprite == null) && (this.countdown < 0))
        {
            Context context = gameContext.activity.getApplicationContext();

            // Later settings override earlier ones: 120 frames by default, 60 when neither
            // Japanese nor Korean, 30 with shortLogo and 12 with bigLogo. At 30 fps, a run that is
            // neither Japanese nor Korean, with shortLogo set and bigLogo not set, counts 30
            // frames.
            this.countdown = ((int) (120.0F * hw));
            if ((!AdHost.isJapanese) && (!AdHost.isKorean))
            {
                this.countdown = ((int) (60.0F * hw));
            }

            if (AdConfig.shortLogo)
            {
                this.countdown = ((int) (30.0F * hw));
            }

            if (config.bigLogo)
            {
                this.countdown = ((int) (12.0F * hw));

                // The big logo is optional. When its asset is missing, bigLogoSprite stays null
                // and the big-logo branch below only paints black.
                if (PlayerSlot.exists(context, "biglogo") == true)
                    this.bigLogoSprite = new PlayerSlot(renderer, context, "biglogo");
            }

            this.titleSprite = new PlayerSlot(renderer, context, "op_jp");

            // The card screen preload and the ad data load start here, so they can progress while
            // the splash is shown.
            this.scoreLoader.preload();

            this.tweener.loadAdData(config.appName);

            // getIdentifier returns 0 when the package has no drawable with that name, so the
            // finger sprite is loaded only when the asset is bundled. drawFinger checks both
            // fingerSprite and hasFinger.
            int id = context.getResources().getIdentifier("finger",  "drawable", context.getPackageName());

            if (id != 0)
            {
                this.fingerSprite = new PlayerSlot(renderer, context, "finger");
                this.hasFinger = true;
            }
            else
            {
                this.fingerSprite = null;
            }
        }

        // Decremented on every call, before the tests below, so the first drawn frame already sees
        // one less than the value set above.
        this.countdown -= 1;

        AdHost.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        AdHost.gl.glEnable(GL10.GL_TEXTURE_2D);

        if (this.countdown > 0)
        {
            this.renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);

            this.renderer.fillRect(0.0F, 0.0F, AdHost.viewWidth, AdHost.viewHeight);

            if (this.gameContext.landscape == true)
            {
                // Parts of the title atlas are drawn at half their source size, 512 by 145 into
                // 256 by 72; landscape and portrait differ only in position.
                this.renderer.drawImage(this.titleSprite, 107, 123, 256, 72, 0, 0, 512, 145);
                this.renderer.drawImage(this.titleSprite, 187, 293, 114, 10, 1, 225, 228, 21);
            }
            else
            {
                this.renderer.drawImage(this.titleSprite, 27, 203, 256, 72, 0, 0, 512, 145);
                this.renderer.drawImage(this.titleSprite, 107, 454, 114, 10, 1, 225, 228, 21);
            }

            this.renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);

            this.renderer.drawImage(this.titleSprite, AdHost.viewWidth / 2 - 55 - 5, AdHost.viewHeight / 2 - 94 + 80, 205.0F, 39.0F, 1, 146, 410, 78);

            // The fade covers the last 10 * hw frames. finishScene is called as soon as the fade
            // starts, so loading begins before the countdown reaches zero.
            if (this.countdown - 1 < 10.0F * hw)
            {
                if (!finished)
                {
                    finishScene();
                }

                // fade out over the last frames
                int a = this.countdown - 1 < 0 ? 0 : this.countdown - 1;

                // alpha rises from 0 to 255 as a falls. At hw 1, a of 10 gives sin(pi/2) = 1 and
                // alpha 0, a of 5 gives about 0.707 and alpha 74, and a of 0 gives alpha 255, a
                // fully opaque black cover.
                float alphaf = FloatMath.sin(a * 3.1415927F / 20.0F / hw);

                int alpha = (int) (255.0F - alphaf * 255.0F);

                this.renderer.setColor(0.0F, 0.0F, 0.0F, alpha);

                // The cover starts at minus the margins, so it also fills the area outside the
                // view rectangle.
                this.renderer.fillRect(-AdHost.marginX, -AdHost.marginY, AdHost.fullWidth, AdHost.fullHeight);
            }
        }
        else
        {
            // Once the countdown is used up, the title texture is released and the card button
            // sprite is loaded. finishScene is still called here in case the fade branch never
            // ran.
            if (!finished)
            {
                finishScene();
            }

            this.running = false;

            if (this.titleSprite != null)
            {
                this.titleSprite.release();
            }

            this.titleSprite = null;

            this.scoreStore.requestOtherValues();

            Context context = gameContext.activity.getApplicationContext();

            this.cardButtonSprite = new PlayerSlot(renderer, context, "cardbutton");
        }

        // With bigLogo set, everything drawn above is painted over in black and only the big logo
        // shows. It is centered on the full area at x = -marginX + fullWidth / 2 - width / 2, and
        // likewise for y.
        if (config.bigLogo == true)
        {
            this.renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);

            this.renderer.fillRect(-AdHost.marginX, -AdHost.marginY, AdHost.fullWidth, AdHost.fullHeight);

            if (this.bigLogoSprite != null)
            {
                this.renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);
                this.renderer.drawImageAt(this.bigLogoSprite, -AdHost.marginX + AdHost.fullWidth / 2 - this.bigLogoSprite.size.width / 2, -AdHost.marginY + AdHost.fullHeight / 2 - this.bigLogoSprite.size.height / 2);
            }
        }
    }

    /**
     * Runs from drawRanking on a frame where submitting is set, and clears submitting so it runs
     * once per request. It plays the sound at rankIndex, brings the ads back, resets the renderer
     * and releases the sprites held in spriteSets before deciding what to show next.
     */
    public void submitScore()
    {
        soundManager.play(rankIndex);

        int index = selectedIndex;

        this.tweener.resumeBanners();

        this.gameContext.adManager.setAdHidden(false);

        this.renderer.reset();

        recycleSprites(this.spriteSets);

        this.submitting = false;

        // The card screen opens only when the selected game has a rank position of 0 or more and a
        // total above 0. Otherwise the scores are synced when online and the banners are
        // refreshed, with a separate thread started when the ad manager reports itself hidden.
        if ((this.rankPositions[index] >= 0) && (this.rankTotals[index] > 0))
        {
            this.scoreLoader.open(this.rankPositions[index], this.rankTotals[index], this.scores[index], index, this.online);
        }
        else
        {
            if (this.online == true)
            {
                this.scoreStore.sync();
            }

            if (this.tweener.hidden)
            {
                (new Thread(new ResumeAdTask(this))).start();
            }

            this.gameContext.adManager.refreshBanners();
        }

        // FinishAdTask is posted to the UI thread on both paths.
        this.gameContext.activity.runOnUiThread(new FinishAdTask(this));

        renderer.fontSize = 20;
    }

    public boolean handleKey(String action, int param)
    {
        return false;
    }

    /**
     * Registered sprite sets. Order matters, because a targeted full release removes the first
     * entry that holds the given array.
     */
    ArrayList<ChartData> spriteSlots = new ArrayList<ChartData>();

    /**
     * Counters read from the "game_count" preferences in attach, each defaulting to 0.
     */
    public int rankViewCount = 0;
    public int prButtonPushCount = 0;
    public int appButtonPushCount = 0;
    public int rankCardDiscAlertStat = 0;
    /**
     * Step through gameOrder positions that drawRanking applies when navPending is 1, for example
     * -1 to move one position back; resetViews sets it to 0.
     */
    public int navDelta = 0;
    /**
     * Game index whose rank and score submitScore uses.
     */
    public int selectedIndex;
    /**
     * Index into the per-game arrays. A negative value or a locked game makes drawRanking stop
     * after the black fill.
     */
    public int currentGame;
    /**
     * One more than the highest gameOrder position that has a positive score, worked out when
     * frameCount is 0. Positions at or above it are treated as locked.
     */
    public int unlockedCount;
    /**
     * Counts the frames drawn since the ranking opened: frames 1 to 3 show black, and frame 1
     * posts ReloadTask.
     */
    public int frameCount;
    /**
     * Per-game arrays sized to config.gameCount in attach. A negative rank position hides the
     * score box and keeps submitScore from opening the card screen.
     */
    public int[] rankPositions;
    public int[] rankTotals;
    public long[] scores;
    public GlRenderer renderer;
    public AdHost gameContext;
    public AdConfig config;
    public AdManager tweener;
    public SoundManager soundManager;
    public RankCardScreen scoreLoader;
    public NewAppIconManager scoreStore;
    public TouchRegion touchRegion;
    public boolean online;
    public String nameBuffer = "";
    /**
     * A value of 1 makes the next ranking frame set it to 2 and post ResetTask. While it is 2, the
     * ranking draws only black.
     */
    public int loadState = 0;
    public int rankIndex;
    /**
     * Sprite sets drawn by drawSpriteFrame and drawSpriteRect. Only index 0 has rectangles in
     * spriteRects, so num must be 0.
     */
    public PlayerSlot[] spriteSets = new PlayerSlot[2];
    public float[] colorBuffer = new float[8];
    public PlayerSlot backgroundSprite;
    /**
     * Non-null only while the splash is running; drawFrame releases it when the countdown runs
     * out.
     */
    public PlayerSlot titleSprite = null;
    public PlayerSlot bigLogoSprite = null;
    public ArrayList effects = new ArrayList();
    public PlayerSlot cardButtonSprite;
    public boolean hasFinger = false;
    public PlayerSlot fingerSprite;
    public int[] iconPushCounts = new int[4];
    /**
     * Must be true for a touch on the name field to open the name input.
     */
    public boolean inputEnabled = false;
    public boolean pendingAd = false;
    /**
     * While true, drawRanking calls submitScore instead of drawing the ranking.
     */
    public boolean submitting = false;
    public boolean pendingRetry = false;
    public boolean showRank = false;
    /**
     * A value of 1 asks the next ranking frame after the third to move currentGame by navDelta; it
     * is reset to 0 once handled.
     */
    public int navPending = 0;
    /**
     * Starts at -1, the value that lets drawFrame run its one-time setup.
     */
    int countdown = -1;
    /**
     * Scroll of the list in GL units, added to every row position drawRanking draws. buildRankList
     * and resetViews set it back to 0.
     */
    float scrollOffset;
    protected float viewX;
    protected float viewY;
    protected float viewWidth;
    protected float viewHeight;
    /**
     * Guards finishScene so it runs only once.
     */
    boolean finished = false;
    boolean running = true;
    /**
     * Per-game rows built by buildRankList. Row 0 has id 0, banner rows with ids 1 and up sit at
     * the thresholds, and ranking entries fill every other row.
     */
    RankEntry[][] rankRows;
    BaseAdapter rankAdapter = null;
    ImageView adBackView = null;
    ImageView adBackView2 = null;
    /**
     * One FrameLayout per game. Each is added to the root view and holds that game's ListView
     * until resetViews removes it.
     */
    FrameLayout[] rankFrames;
    FrameLayout backButtonFrame;
    /**
     * Left (0) and right (1) arrow buttons. Child 0 of each is the ad_button image and child 1 is
     * the ad_pr image, following the order in which buildOverlayViews adds them.
     */
    FrameLayout[] adPromoButtons = new FrameLayout[2];
    /**
     * Source rectangle (x, y, width, height) of the finger sprite. Only width and height are set,
     * by the static block, so x and y stay 0.
     */
    public static final int[] iconSize = new int[4];
    public static final int[][] buttonRects = {{1, 1, 131, 101}, {1, 103, 131, 101}, {133, 1, 82, 82}, {220, 1, 104, 58}, {325, 1, 186, 186}, {149, 188, 362, 141}, {244, 60, 80, 80}, {163, 84, 80, 80}, {244, 141, 54, 31}};
    /**
     * Source rectangles (x, y, width, height) per sprite set and frame. Only set 0 exists, with
     * eight frames, and frames 1 to 4 share the 252 by 58 size that drawRanking uses as its row
     * tile.
     */
    public static final int[][][] spriteRects = {{{2, 2, 252, 58}, {2, 63, 252, 58}, {2, 124, 252, 58}, {257, 2, 252, 58}, {257, 63, 252, 58}, {257, 124, 252, 46}, {1, 184, 480, 195}, {1, 380, 367, 28}}};
    /**
     * Number of banner rows inserted into the current list. It is also the number of banners that
     * buildRankList adds and resetViews deletes.
     */
    int extraRowCount;
    /**
     * Per-game base for the fourth threshold, which buildRankList puts at rankBase + 4; with the
     * default 0 that is row 4.
     */
    int[] rankBase;
    protected int selectedRow;
    protected int slotCount;
    protected int slotWidth;
    protected int slotHeight;
    protected float scrollY;
    protected float scrollOffset2;
    /**
     * buildRankList sets the last value per game and sorts them. rankRowIds has one slot for each
     * threshold.
     */
    int[] rankThresholds = {11, 32, 53, 104};

    /**
     * Holds ids 1 to extraRowCount, used both as banner ids and as the ids of the banner rows.
     */
    int[] rankRowIds = new int[4];

    int tick = 0;

    static
    {
        iconSize[2] = 665;
        iconSize[3] = 579;
    }

    /**
     * Each bringToFront moves a view above its siblings, so the call order sets the stacking: back
     * image, back button, the promo buttons, and the first banner's wrapper on top of all. Every
     * overlay view must exist before this runs. Banner 0 goes to y = 113 - 44 + offsetY - marginY
     * in landscape, which is 69 when both are 0, and to 101 in portrait.
     */
    private void positionOverlays()
    {
        adBackView.bringToFront();

        backButtonFrame.bringToFront();

        adPromoButtons[0].bringToFront();
        adPromoButtons[1].bringToFront();

        this.tweener.setBannerPosition(0, 113 + (this.gameContext.landscape ? -44 : -12) + this.renderer.offsetY - AdHost.marginY);

        if (this.tweener.banners.get(0).wrapper != null)
            this.tweener.banners.get(0).wrapper.bringToFront();
    }

    /**
     * The game at a position of gameOrder, which holds the position of each game; -1 if none is.
     */
    int gameAt(int position)
    {
        // Linear scan in which the first game at that position wins.
        for (int g = 0; g < config.gameOrder.length; g++)
            if (config.gameOrder[g] == position)
                return g;
        return -1;
    }

    /**
     * Both arrow images go back to alpha 170 first. The ad_pr label on an arrow then shows only at
     * that end of the unlocked range: the left one at position 0 and the right one at position
     * unlockedCount - 1 or above. For example, with unlockedCount 3 and the game at position 2,
     * the right label shows and the left one is hidden.
     */
    void updateButtonAlpha(int game)
    {
        ((ImageView) adPromoButtons[0].getChildAt(0)).setAlpha(170);
        ((ImageView) adPromoButtons[1].getChildAt(0)).setAlpha(170);

        if (config.gameOrder[game] == 0)
            ((ImageView) adPromoButtons[0].getChildAt(1)).setAlpha(170);
        else
            ((ImageView) adPromoButtons[0].getChildAt(1)).setAlpha(0);

        if (config.gameOrder[game] >= unlockedCount - 1)
            ((ImageView) adPromoButtons[1].getChildAt(1)).setAlpha(170);
        else
            ((ImageView) adPromoButtons[1].getChildAt(1)).setAlpha(0);

        // Without a wall ad, the arrow at an end of the range is hidden completely, label and all.
        if (this.tweener.hasWallAd() == false)
        {
            if (config.gameOrder[game] == 0)
            {
                ((ImageView) adPromoButtons[0].getChildAt(0)).setAlpha(0);
                ((ImageView) adPromoButtons[0].getChildAt(1)).setAlpha(0);
            }

            if (config.gameOrder[game] >= unlockedCount - 1)
            {
                ((ImageView) adPromoButtons[1].getChildAt(0)).setAlpha(0);
                ((ImageView) adPromoButtons[1].getChildAt(1)).setAlpha(0);
            }
        }
    }

    public float angle(float x, float y)
    {
        // The arguments go to atan2 as (x, y), so the angle is measured from the positive y axis
        // toward x, not from the x axis.
        return (float) Math.atan2(x, y);
    }

    /**
     * Draws a frame of a set at width cx and at half the frame's source height, so the 58-high row
     * frames come out 29 high. Nothing is drawn while the set's sprite is not loaded.
     */
    void drawSpriteFrame(int num, int frame, float x, float y, float cx)
    {
        if (this.spriteSets[num] != null)
            this.renderer.drawImage(this.spriteSets[num], x, y, cx, spriteRects[num][frame][3] / 2, spriteRects[num][frame][0], spriteRects[num][frame][1], spriteRects[num][frame][2], spriteRects[num][frame][3]);
    }

    /**
     * Works like drawSpriteFrame, but with both width and height given.
     */
    void drawSpriteRect(int num, int frame, float x, float y, float w, float h)
    {
        if (this.spriteSets[num] != null)
            this.renderer.drawImage(this.spriteSets[num], x, y, w, h, spriteRects[num][frame][0], spriteRects[num][frame][1], spriteRects[num][frame][2], spriteRects[num][frame][3]);
    }

    /**
     * Draws the finger image at the latest point of touch list 0, offset 20 units up and left of
     * it, at half the source size (332 by 289 after integer division). Transform and translate are
     * reset first, so the point is used in screen coordinates. Nothing is drawn while the list is
     * empty.
     */
    public void drawFinger()
    {
        if ((this.fingerSprite != null) && (this.hasFinger))
        {
            if (this.gameContext.touchPoints[0].size() == 0)
                return;

            this.renderer.setTransform(0.0F, 0.0F, 100.0F, 100.0F);

            this.renderer.setTranslate(0.0F, 0.0F);

            this.renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);

            this.renderer.drawImage(this.fingerSprite, ((Point) this.gameContext.touchPoints[0].get(this.gameContext.touchPoints[0].size() - 1)).x - 20, ((Point) this.gameContext.touchPoints[0].get(this.gameContext.touchPoints[0].size() - 1)).y - 20, iconSize[2] / 2, iconSize[3] / 2, iconSize[0], iconSize[1], iconSize[2], iconSize[3]);
        }
    }

    public int countFloats(float[] array)
    {
        return array.length;
    }

    public int countInts(int[] array)
    {
        return array.length;
    }

    public int countFloatRows(float[][] array)
    {
        return array.length;
    }

    public int countIntRows(int[][] array)
    {
        return array.length;
    }

    public String joinAll(Object... args)
    {
        // Each argument is appended through string concatenation, so a null argument adds "null"
        // and an empty argument list gives "".
        String sum = "";
        for (int i = 0; i < args.length; i++)
            sum += args[i];
        return sum;
    }

    public int digitCount(int value)
    {
        // Counts the characters of the decimal form, including a minus sign: 1234 gives 4 and -42
        // gives 3.
        return ("" + value).length();
    }

    public boolean isBackEnabled()
    {
        return false;
    }

    /**
     * Iterates over a copy, so removing from AdHost.pendingEffects inside the loop cannot break
     * the iteration. Null entries are removed without being handled, and effects queued while this
     * runs are not in the copy, so they wait for a later call.
     */
    public void clearEffects()
    {
        ArrayList effects = new ArrayList(AdHost.pendingEffects);
        for (Iterator iterator = effects.iterator(); iterator.hasNext(); )
        {
            Effect effect = (Effect) iterator.next();
            if (effect != null)
            {
                gameContext.handleEffect(effect);
            }
            // remove drops one matching entry per copied item, so an effect queued twice is
            // handled once for each copy.
            AdHost.pendingEffects.remove(effect);
        }

    }

    public void onPause()
    {
    }

    /**
     * Stores x, y, width and height, in that order, in the score store's animOffsets.
     */
    public void setViewport(float x, float y, float width, float height)
    {
        this.scoreStore.animOffsets[0] = x;
        this.scoreStore.animOffsets[1] = y;
        this.scoreStore.animOffsets[2] = width;
        this.scoreStore.animOffsets[3] = height;
    }

    public void setRankIndex(int index)
    {
        this.rankIndex = index;
    }

    /**
     * Must run before any other method, since it fills every collaborator field and sizes the
     * per-game arrays from config.gameCount. init runs after the arrays exist, and the saved
     * counters are read last, each defaulting to 0.
     */
    public void attach(AdHost host)
    {
        gameContext = host;

        config = gameContext.config;
        scoreStore = gameContext.iconManager;
        touchRegion = gameContext.touchRegion;
        renderer = gameContext.renderer;
        scoreLoader = gameContext.cardScreen;
        tweener = gameContext.adManager;
        soundManager = gameContext.sound;

        rankPositions = new int[config.gameCount];
        scores = new long[config.gameCount];
        rankTotals = new int[config.gameCount];

        rankFrames = new FrameLayout[config.gameCount];
        rankRows = new RankEntry[config.gameCount][];

        rankBase = new int[config.gameCount];

        init();

        rankViewCount = scoreStore.getPrefInt("game_count", "rankViewCount", 0);
        prButtonPushCount = scoreStore.getPrefInt("game_count", "prButtonPushCount", 0);
        appButtonPushCount = scoreStore.getPrefInt("game_count", "appButtonPushCount", 0);
        for (int k = 0; k < 4; k++)
            iconPushCounts[k] = scoreStore.getPrefInt("game_count", "iconPushCount" + k, 0);
        rankCardDiscAlertStat = scoreStore.getPrefInt("game_count", "rankCardDiscAlertStat", 0);
    }

    /**
     * Tears down everything the ranking put into the view tree, so like any change to Android
     * views it must run on the UI thread. Banner 0 returns to config.bannerY, or to defaultBannerY
     * when bannerY is -1. The extra banners are deleted while extraRowCount still holds their
     * count, which is why the count is zeroed only at the end.
     */
    void resetViews()
    {
        if (config.bannerY == -1.0F)
            this.tweener.setBannerPosition(0, config.defaultBannerY);
        else
            this.tweener.setBannerPosition(0, config.bannerY);

        for (int i = 0; i < extraRowCount; i++)
            this.tweener.deleteBanner(rankRowIds[i]);

        for (int i = 0; i < rankFrames.length; i++)
        {
            if (rankFrames[i] != null)
            {
                // Each frame is emptied, detached from its parent and dropped, so buildRankList
                // creates a fresh frame next time.
                rankFrames[i].removeAllViews();

                if (rankFrames[i].getParent() != null)
                    ((FrameLayout) rankFrames[i].getParent()).removeView(rankFrames[i]);

                rankFrames[i] = null;

                rankAdapter = null;
            }

            if (rankRows[i] != null)
            {
                rankRows[i] = null;
            }
        }

        if (adBackView != null)
        {
            this.gameContext.rootView.removeView(adBackView);
            adBackView = null;
        }

        for (int i = 0; i < 2; i++)
        {
            if (adPromoButtons[i] != null)
            {
                // The pulse animations repeat forever, so they are cleared before the views are
                // removed.
                adPromoButtons[i].getChildAt(0).clearAnimation();
                adPromoButtons[i].getChildAt(1).clearAnimation();

                adPromoButtons[i].removeAllViews();

                this.gameContext.rootView.removeView(adPromoButtons[i]);

                adPromoButtons[i] = null;
            }
        }

        if (backButtonFrame != null)
        {
            backButtonFrame.removeAllViews();

            this.gameContext.rootView.removeView(backButtonFrame);

            backButtonFrame = null;
        }

        extraRowCount = 0;
        scrollOffset = 0;
        navDelta = 0;
    }

    /**
     * Creates the back image, two pulsing arrow buttons and the back button over the GL view and
     * adds them to the root view, then restacks them and sets the arrow alphas; it touches views,
     * so it must run on the UI thread, and only after attach. Positions are set through padding in
     * renderer units times renderer.scale, and image sizes through a matrix.
     */
    void buildOverlayViews()
    {
        Context context = gameContext.activity.getApplicationContext();

        this.adBackView = new ImageView(gameContext.activity);

        int id_adBack = context.getResources().getIdentifier("ad_back", "drawable", context.getPackageName());

        this.adBackView.setImageResource(id_adBack);

        this.adBackView.setPadding((int) ((AdHost.viewWidth / 2 + this.renderer.offsetX - 240.0F) * this.renderer.scale), (int) (((this.gameContext.landscape ? -44 : -16) + 80 + this.renderer.offsetY - AdHost.marginY) * this.renderer.scale), 0, 0);

        this.adBackView.setScaleType(ImageView.ScaleType.MATRIX);

        Matrix matrix1 = new Matrix();

        // The image scale is half of the renderer scale over the host scale, so the drawable is
        // shown at half size relative to the renderer's units.
        matrix1.preScale(0.5F * this.gameContext.renderer.scale / this.gameContext.scale, 0.5F * this.gameContext.renderer.scale / this.gameContext.scale);

        this.adBackView.setImageMatrix(matrix1);

        this.gameContext.rootView.addView(this.adBackView);

        this.adBackView2 = new ImageView(this.gameContext.activity);

        int id_adBack2 = context.getResources().getIdentifier("ad_back2", "drawable", context.getPackageName());

        this.adBackView2.setImageResource(id_adBack2);

        this.adBackView2.setLayoutParams(new FrameLayout.LayoutParams((int) (960.0F * this.renderer.scale / 2.0F), (int) (106.0F * this.renderer.scale / 2.0F)));

        this.adBackView2.setPadding((int) ((AdHost.viewWidth / 2 - 240) * this.renderer.scale), 0, 0, 0);

        this.adBackView2.setScaleType(ImageView.ScaleType.MATRIX);

        Matrix matrix2 = new Matrix();
        matrix2.preScale(0.5F * this.gameContext.renderer.scale / this.gameContext.scale, 0.5F * this.gameContext.renderer.scale / this.gameContext.scale);

        this.adBackView2.setImageMatrix(matrix2);

        for (int li = 0; li < 2; li++)
        {
            // In portrait the buttons are drawn at 0.7 of their landscape size.
            float scale = this.gameContext.portrait ? 0.7F : 1.0F;

            int top = this.gameContext.landscape ? 140 : 200;

            // The right padding of the left button, and the left padding of the right button, is
            // viewWidth + offsetX - 109 * scale / 2 - 10. With viewWidth 480, offsetX 0 and
            // landscape scale 1, that is 415.5 units.
            this.adPromoButtons[li] = new FrameLayout(context);

            // left button for li == 0, right button for li == 1
            if (li == 0)
                this.adPromoButtons[li].setPadding((int) (this.renderer.offsetX * this.renderer.scale), (int) ((top + this.renderer.offsetY) * this.renderer.scale), (int) ((AdHost.viewWidth + this.renderer.offsetX * 2.0F - 109.0F * scale / 2.0F - 10.0F - this.renderer.offsetX) * this.renderer.scale), 0);
            else
                this.adPromoButtons[li].setPadding((int) ((AdHost.viewWidth + this.renderer.offsetX * 2.0F - 109.0F * scale / 2.0F - 10.0F - this.renderer.offsetX) * this.renderer.scale), (int) ((top + this.renderer.offsetY) * this.renderer.scale), (int) (this.renderer.offsetX * this.renderer.scale), 0);

            ImageView buttonImage1 = new ImageView(this.gameContext.activity);

            int id_adPr1 = context.getResources().getIdentifier("ad_pr", "drawable", context.getPackageName());

            buttonImage1.setImageResource(id_adPr1);

            buttonImage1.setPadding((int) ((li == 0 ? 10 : 30) * scale * this.renderer.scale), (int) (84.0F * scale * this.renderer.scale / 2.0F), 0, 0);

            buttonImage1.setScaleType(ImageView.ScaleType.MATRIX);

            Matrix matrix3 = new Matrix();
            matrix3.preScale(0.5F * scale * this.gameContext.renderer.scale / this.gameContext.scale, 0.5F * scale * this.gameContext.renderer.scale / this.gameContext.scale);

            buttonImage1.setImageMatrix(matrix3);

            buttonImage1.setAlpha(170);

            ImageView buttonImage2 = new ImageView(this.gameContext.activity);

            int id_adButton = context.getResources().getIdentifier("ad_button", "drawable", context.getPackageName());

            buttonImage2.setImageResource(id_adButton);

            buttonImage2.setLayoutParams(new FrameLayout.LayoutParams((int) (scale * 109.0F * this.renderer.scale), (int) (scale * 114.0F * this.renderer.scale)));

            if (li == 1)
                buttonImage2.setPadding((int) (10.0F * this.renderer.scale), 0, 0, 0);

            buttonImage2.setScaleType(ImageView.ScaleType.MATRIX);

            Matrix matrix4 = new Matrix();
            if (li == 0)
            {
                matrix4.preScale(0.4F * scale * this.gameContext.renderer.scale / this.gameContext.scale, 0.4F * scale * this.gameContext.renderer.scale / this.gameContext.scale);
            }
            else
            {
                // mirrored arrow for the right button
                matrix4.setScale(-0.4F * scale * this.gameContext.renderer.scale / this.gameContext.scale, 0.4F * scale * this.gameContext.renderer.scale / this.gameContext.scale);
                // The negative x scale mirrors the arrow, and the translate moves it back into the
                // button's box by half of the scaled 109-unit width.
                matrix4.postTranslate(scale * 109.0F / 2.0F * this.gameContext.renderer.scale, 0.0F);
            }

            buttonImage2.setAlpha(170);

            buttonImage2.setImageMatrix(matrix4);

            // The arrow is added first and the label second, which fixes the child indexes that
            // updateButtonAlpha and resetViews rely on.
            this.adPromoButtons[li].addView(buttonImage2);

            this.adPromoButtons[li].addView(buttonImage1);

            this.gameContext.rootView.addView(this.adPromoButtons[li]);

            // Scales from 0.8 to 1.0 around a point 40% across and 25% down the button. Reversing
            // with an infinite repeat count makes it pulse back and forth for good.
            // Both images share this one animation, so they pulse in step.
            ScaleAnimation pulse = new ScaleAnimation(0.8F, 1.0F, 0.8F, 1.0F, 0.4F * (scale * 109.0F * this.renderer.scale), 0.25F * (scale * 114.0F * this.renderer.scale));

            pulse.setDuration(800L);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);

            buttonImage2.startAnimation(pulse);
            buttonImage1.startAnimation(pulse);

            buttonImage2.setClickable(true);
            // The listener gets -1 for the left button and +1 for the right one, from 2 * li - 1.
            buttonImage2.setOnClickListener(new CardClickListener(this, 2 * li - 1));
        }

        this.backButtonFrame = new FrameLayout(this.gameContext.activity);

        // Both orientations place the back button near the right edge, each subtracting a
        // different width. The top sits 10 units below the margin-adjusted top.
        if (this.gameContext.landscape)
            this.backButtonFrame.setPadding((int) ((AdHost.viewWidth + this.renderer.offsetX * 2.0F - 21.6F - 5.0F - this.renderer.offsetX - 10.0F - 20.0F) * this.renderer.scale), (int) ((10.0F + this.renderer.offsetY - AdHost.marginY) * this.gameContext.renderer.scale), 0, 0);
        else
            this.backButtonFrame.setPadding((int) ((AdHost.viewWidth + this.renderer.offsetX * 2.0F - 32.4F - 10.0F - this.renderer.offsetX) * this.renderer.scale), (int) ((10.0F + this.renderer.offsetY - AdHost.marginY) * this.gameContext.renderer.scale), 0, 0);

        ImageView backButtonImage = new ImageView(this.gameContext.activity);

        int id_adBackButton = context.getResources().getIdentifier("ad_backbutton", "drawable", context.getPackageName());

        backButtonImage.setImageResource(id_adBackButton);

        backButtonImage.setAlpha(200);

        backButtonImage.setLayoutParams(new FrameLayout.LayoutParams((int) (60.0F * this.renderer.scale), (int) (60.0F * this.renderer.scale)));

        backButtonImage.setScaleType(ImageView.ScaleType.MATRIX);

        backButtonImage.setPadding((int) (20.0F * this.renderer.scale), 0, 0, 0);

        Matrix backMatrix = new Matrix();

        // With the renderer set by attach, both scales come from the same object, so this works
        // out to a plain 0.6.
        backMatrix.preScale(0.6F * this.gameContext.renderer.scale / this.renderer.scale, 0.6F * this.gameContext.renderer.scale / this.renderer.scale);

        backButtonImage.setImageMatrix(backMatrix);

        // This is the same pulse the arrows use, pivoting 0.6 of the way across and a quarter of
        // the way down a 54-unit box.
        ScaleAnimation backPulse = new ScaleAnimation(0.8F, 1.0F, 0.8F, 1.0F, 54.0F * this.renderer.scale * 0.6F, 54.0F * this.renderer.scale / 4.0F);

        backPulse.setDuration(800L);

        backPulse.setRepeatMode(Animation.REVERSE);

        backPulse.setRepeatCount(Animation.INFINITE);

        backButtonImage.startAnimation(backPulse);

        this.backButtonFrame.addView(backButtonImage);

        this.gameContext.rootView.addView(this.backButtonFrame);

        backButtonImage.setClickable(true);

        backButtonImage.setOnClickListener(new ActivateClickListener(this));

        // Stacking and alpha are set only after every overlay exists, since positionOverlays and
        // updateButtonAlpha use all of them.
        positionOverlays();

        updateButtonAlpha(currentGame);
    }

    /**
     * Rebuilds the list and, only when every overlay view already exists, restacks the overlays so
     * the newly added list does not cover them.
     */
    void rebuildRanking()
    {
        buildRankList();

        if (adBackView != null && backButtonFrame != null && adPromoButtons[0] != null && adPromoButtons[1] != null)
        {
            positionOverlays();

            updateButtonAlpha(currentGame);
        }
    }

    void buildRankList()
    {
        int game = this.currentGame;

        Activity activity = this.gameContext.activity;

        extraRowCount = 0;

        // The last threshold is set per game and sorted in with the other three, so the
        // thresholds that fit into the list come first and stay inside the row array. One before
        // row 1 or on another threshold is put past every list and adds no banner.
        int last = rankBase[game] + 4;
        // Example: with rankBase 0 the fourth threshold is 4, and sorting gives {4, 11, 32, 53}.
        rankThresholds = new int[]{11, 32, 53, (last < 1 || last == 11 || last == 32 || last == 53) ? Integer.MAX_VALUE : last};
        java.util.Arrays.sort(rankThresholds);

        // one extra banner row for every threshold inside the list
        for (int i = 0; i < rankThresholds.length; i++)
        {
            // The bound grows with each inserted row, because every banner pushes later rows one
            // place down. With 40 entries and {4, 11, 32, 53}, the tests 4 <= 41, 11 <= 42 and 32
            // <= 43 pass and 53 <= 44 fails, so extraRowCount is 3. Because the thresholds are
            // sorted, the passing ones are always the first ones, and each is below the final row
            // count.
            if (rankThresholds[i] <= this.scoreStore.rankingCounts[game] + 1 + extraRowCount)
                extraRowCount++;
        }

        for (int i = 0; i < extraRowCount; i++)
        {
            rankRowIds[i] = i + 1;

            this.tweener.addBanner(rankRowIds[i], 0.0F, 50, true);
        }

        // In the example the array has 40 + 1 + 3 = 44 rows. Row 0 is the id-0 row, rows 4, 11 and
        // 32 are banners, and the 40 entries fill rows 1-3, 5-10, 12-31 and 33-43 in ranking
        // order.
        rankRows[game] = new RankEntry[this.scoreStore.rankingCounts[game] + 1 + extraRowCount];

        rankRows[game][0] = new RankEntry(0);

        for (int i = 0; i < extraRowCount; i++)
            rankRows[game][rankThresholds[i]] = new RankEntry(rankRowIds[i]);

        int entry = 0;

        for (int row = 1; row < rankRows[game].length; row++)
        {
            if (rankRows[game][row] == null)
            {
                // Entries are taken from rankings[game] in order, so it must hold at least
                // rankingCounts[game] of them.
                rankRows[game][row] = new RankEntry(this.scoreStore.rankings[game][entry]);

                entry++;
            }
        }

        // The frame is created once per game. Its top padding uses the same 112 or 144 units that
        // drawRanking uses for the GL rows, so the list lines up with the drawn rows.
        if (rankFrames[game] == null)
        {
            rankFrames[game] = new FrameLayout(activity);

            if (this.gameContext.landscape)
                rankFrames[game].setPadding((int) (this.renderer.offsetX * this.renderer.scale), (int) ((112.0F + this.renderer.offsetY - AdHost.marginY) * this.renderer.scale), (int) (this.renderer.offsetX * this.renderer.scale), (int) ((this.renderer.offsetY - AdHost.marginY) * this.renderer.scale));
            else
                rankFrames[game].setPadding((int) this.renderer.offsetX, (int) ((144.0F + this.renderer.offsetY - AdHost.marginY) * this.renderer.scale), (int) this.renderer.offsetX, (int) ((this.renderer.offsetY - AdHost.marginY) * this.renderer.scale));

            this.gameContext.rootView.addView(rankFrames[game]);
        }

        scrollOffset = 0.0F;

        ListView listView = new ListView(activity);

        listView.setOnScrollListener(new CardScrollListener(this, listView, game));

        LinearLayout header = new LinearLayout(activity);

        RelativeLayout titleLayout = new RelativeLayout(activity);

        TextView titleView = new TextView(activity);

        titleView.setText(config.gameNames[game] + " RANKING");

        titleView.setTextColor(Color.rgb(255, 255, 0));

        // The size is in raw pixels, already multiplied by the renderer scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22.0F * this.renderer.scale);

        titleView.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));

        titleView.setPadding(0, (int) (((this.gameContext.portrait ? 5 : 0) + 20) * this.renderer.scale), 0, 0);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        titleLayout.addView(titleView, params);

        // Full width and a fixed 50-unit header height.
        header.addView(titleLayout, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (50.0F * this.renderer.scale)));

        int[][] fontSizes = {{18, 22, 13, 25}, {15, 20, 13, 22}, {12, 16, 10, 18}};

        listView.setDividerHeight(0);

        listView.setVerticalScrollBarEnabled(false);

        listView.setScrollingCacheEnabled(false);

        // A transparent cache color hint and a disabled scrolling cache keep the list see-through
        // while it scrolls, so the GL drawing shows behind the rows.
        listView.setCacheColorHint(0);

        // The adapter is kept in rankAdapter so that resetViews can drop it.
        listView.setAdapter(rankAdapter = new PlayerListAdapter(this, game, header, activity, fontSizes));

        rankFrames[game].addView(listView);
    }

    public void drawRanking()
    {
        // unlockedCount only ever grows here. For gameOrder {0, 1, 2} and scores {5, 0, 9} it
        // becomes 3, since game 2, at position 2, has a score.
        if (this.frameCount == 0)
        {
            for (int i = 0; i < config.gameCount; i++)
            {
                if ((this.scores[i] > 0) && (this.unlockedCount < config.gameOrder[i] + 1))
                    this.unlockedCount = (config.gameOrder[i] + 1);
            }
        }

        if (this.submitting)
        {
            // The submit path replaces the whole ranking draw for this frame.
            submitScore();
        }
        else
        {
            AdHost.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
            AdHost.gl.glEnable(GL10.GL_TEXTURE_2D);

            this.renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
            // The black fill reaches 100 units past the full area on every side.
            this.renderer.fillRect(-100 - AdHost.marginX, -100 - AdHost.marginY, AdHost.fullWidth + 200, AdHost.fullHeight + 200);

            // A missing or locked game ends the frame after the black fill, without advancing
            // frameCount.
            if ((this.currentGame < 0) || (config.gameOrder[this.currentGame] >= this.unlockedCount))
            {
                return;
            }

            if (++this.frameCount < 4)
            {
                if (this.frameCount == 1)
                {
                    // Only frame 1 posts the reload. The loadState seen on entry goes to
                    // ReloadTask, and the field itself starts again from 0.
                    int prevLoadState = loadState;

                    this.loadState = 0;

                    this.gameContext.activity.runOnUiThread(new ReloadTask(this, prevLoadState));
                }

                this.renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                this.renderer.fillRect(0.0F, 0.0F, AdHost.viewWidth, AdHost.viewHeight);
            }
            else
            {
                if (this.navPending == 1)
                {
                    // Moves by navDelta positions only when the target stays inside gameOrder. At
                    // position 1 with navDelta -1 the target is position 0, and gameAt(0) gives
                    // the game there. An out-of-range target keeps the current game but still runs
                    // the load check below.
                    if ((config.gameOrder[currentGame] + navDelta >= 0) && (config.gameOrder[currentGame] + navDelta < config.gameOrder.length))
                        currentGame = gameAt(config.gameOrder[currentGame] + navDelta);

                    if ((currentGame >= 0) && (config.gameOrder[currentGame] < unlockedCount))
                    {
                        // A game not yet shown starts its ranking request, while a game already
                        // shown only needs its views rebuilt, which loadState 1 signals.
                        if (this.scoreStore.shownFlags[currentGame] == false)
                            this.scoreStore.startRanking(currentGame, this.online, true);
                        else
                            this.loadState = 1;
                    }

                    this.navPending = 0;
                }

                if (this.loadState == 1)
                {
                    // Set to 2 before posting, so ResetTask is posted only once and the following
                    // frames draw black until loadState changes again.
                    this.loadState = 2;
                    this.gameContext.activity.runOnUiThread(new ResetTask(this));
                }

                if (this.loadState != 2)
                {
                    this.renderer.setTranslate(0.0F, -AdHost.marginY);

                    this.renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);

                    int seq;
                    // seq is the list top in GL units, the same 112 or 144 used for the list
                    // frame's padding.
                    if (this.gameContext.landscape)
                        seq = (int) (112.0F + this.renderer.offsetY - AdHost.marginY);
                    else
                        seq = (int) (144.0F + this.renderer.offsetY - AdHost.marginY);

                    this.selectedRow = 1;
                    // Row tiles start at the list top moved by scrollOffset and step down 29
                    // units, half the 58-unit frame height, until the full height is covered.
                    this.scrollY = (seq + this.scrollOffset);
                    while (this.scrollY < AdHost.fullHeight)
                    {
                        // Tiles more than 60 units above the list top are skipped, but they still
                        // advance scrollY.
                        if (seq - 60 < this.scrollY)
                        {
                            // rowScale stretches half a tile to half the view. With viewWidth 480
                            // it is 240 / 126, so each half is 240 wide: the right half is drawn
                            // with flip mode 2 and the left half with flip mode 0.
                            float rowScale = AdHost.viewWidth / 2 * 1.0F / (spriteRects[0][1][2] / 2);
                            this.renderer.setFlip(2);
                            drawSpriteFrame(0, this.selectedRow, spriteRects[0][1][2] / 2 * rowScale, this.scrollY, spriteRects[0][1][2] / 2 * rowScale);
                            this.renderer.setFlip(0);
                            drawSpriteFrame(0, this.selectedRow, 0.0F, this.scrollY, spriteRects[0][1][2] / 2 * rowScale);
                        }

                        if (this.rankRows[currentGame] != null)
                        {
                            for (int i = 0; i < extraRowCount; i++)
                            {
                                // selectedRow picks the tile frame. It starts at 1 and becomes i +
                                // 2 once banner row i begins above this tile's bottom, so each
                                // band between banners uses the next frame. Rows with zero height
                                // are ignored.
                                if ((this.rankRows[currentGame][rankThresholds[i]] != null) && (this.rankRows[currentGame][rankThresholds[i]].height != 0) && (seq + this.scrollOffset + this.rankRows[currentGame][rankThresholds[i]].offset < this.scrollY + spriteRects[0][1][3] / 2))
                                {
                                    this.selectedRow = (i + 2);
                                }
                            }
                        }

                        this.scrollY = this.scrollY + spriteRects[0][1][3] / 2;
                    }

                    for (int i = 0; i < extraRowCount; i++)
                    {
                        // A banner row gets separators only when it has a height and, after
                        // scrolling, its top is less than 20 units above the list top.
                        if ((this.rankRows[currentGame] != null) && (this.rankRows[currentGame][rankThresholds[i]] != null) && (this.rankRows[currentGame][rankThresholds[i]].height != 0) && (!(this.scrollOffset + this.rankRows[currentGame][rankThresholds[i]].offset < -20.0F)))
                        {
                            float rowScale = AdHost.viewWidth / 2 * 1.0F / (spriteRects[0][1][2] / 2);
                            if (this.gameContext.landscape)
                            {
                                this.renderer.setFlip(1);

                                // Two copies of frame 5 enclose each banner row, drawn with flip
                                // mode 1 above and flip mode 0 below. In landscape they sit at
                                // offset - 44 and offset + 20 with 10 units added to the height;
                                // in portrait they sit at offset - 49 and offset + 25 with 50
                                // added.
                                drawSpriteRect(0, 5, AdHost.viewWidth / 2 - spriteRects[0][6][2] / 2, seq + this.scrollOffset + this.rankRows[currentGame][rankThresholds[i]].offset - 24.0F - 20.0F, spriteRects[0][1][2] / 2 * rowScale * 2.0F, spriteRects[0][1][3] / 2 * rowScale + 10.0F);

                                this.renderer.setFlip(0);

                                drawSpriteRect(0, 5, AdHost.viewWidth / 2 - spriteRects[0][6][2] / 2, seq + this.scrollOffset + this.rankRows[currentGame][rankThresholds[i]].offset + 50.0F - 10.0F - 20.0F, spriteRects[0][1][2] / 2 * rowScale * 2.0F, spriteRects[0][1][3] / 2 * rowScale + 10.0F);
                            }
                            else
                            {
                                this.renderer.setFlip(1);

                                drawSpriteRect(0, 5, 0.0F, seq + this.scrollOffset + this.rankRows[currentGame][rankThresholds[i]].offset - 24.0F - 25.0F, spriteRects[0][1][2] / 2 * rowScale * 2.0F, spriteRects[0][1][3] / 2 * rowScale + 50.0F);

                                this.renderer.setFlip(0);

                                drawSpriteRect(0, 5, 0.0F, seq + this.scrollOffset + this.rankRows[currentGame][rankThresholds[i]].offset + 50.0F - 25.0F, spriteRects[0][1][2] / 2 * rowScale * 2.0F, spriteRects[0][1][3] / 2 * rowScale + 50.0F);
                            }
                        }
                    }

                    this.renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);

                    // Header tiles use 4 rows in landscape and 5 in portrait, with two
                    // 29-unit-high tiles per row. They cover 116 or 145 units, just past the 112
                    // or 144 where the list starts.
                    for (int i = 0; i < (this.gameContext.landscape ? 4 : 5) * 2; i++)
                    {
                        float headerScale = AdHost.viewWidth / 2 * 1.0F / (spriteRects[0][1][2] / 2);
                        if (i % 2 == 1)
                        {
                            this.renderer.setFlip(2);
                        }
                        else
                        {
                            this.renderer.setFlip(0);
                        }
                        // i % 2 * 252 / 2 evaluates left to right, giving x 0 for even i and 126 *
                        // headerScale for odd i, and odd tiles use flip mode 2.
                        drawSpriteFrame(0, 0, i % 2 * spriteRects[0][0][2] / 2 * headerScale, i / 2 * spriteRects[0][0][3] / 2, spriteRects[0][1][2] / 2 * headerScale);
                    }

                    this.renderer.setFlip(0);

                    this.renderer.setColor(255.0F, 255.0F, 255.0F, 150.0F);

                    // Frame 5 is drawn across the top as a translucent layer, at alpha 150.
                    drawSpriteFrame(0, 5, 0.0F, 0.0F, AdHost.viewWidth);

                    this.renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);

                    this.renderer.setTransform(0.0F, AdHost.fullHeight - AdHost.marginY, 100.0F, 200.0F);

                    this.renderer.setFlip(1);

                    // Frame 5 is drawn again with flip mode 1 near the bottom edge, at y
                    // fullHeight - 23 + 5.
                    drawSpriteFrame(0, 5, 0.0F, AdHost.fullHeight - spriteRects[0][5][3] / 2 + 5, AdHost.viewWidth);

                    this.renderer.setFlip(0);

                    this.renderer.setTransform(0.0F, 0.0F, 100.0F, 100.0F);

                    this.renderer.setTranslate(0.0F, (this.gameContext.landscape ? 2 : 4) - AdHost.marginY);

                    // The score box is 400 by 54 in landscape and 270 by 75 in portrait, centered,
                    // dark and translucent. Yellow 1-unit lines outline a 30-unit-tall top cell
                    // and the part below it.
                    int boxWidth = (this.gameContext.landscape ? 400 : 270);

                    this.renderer.setColor(0.0F, 0.0F, 0.0F, 105.0F);

                    this.renderer.fillRect(AdHost.viewWidth / 2 - boxWidth / 2, 0.0F, boxWidth, this.gameContext.landscape ? 54 : 75);

                    this.renderer.setColor(255.0F, 255.0F, 0.0F, 255.0F);

                    this.renderer.fillRect(AdHost.viewWidth / 2 - boxWidth / 2, 0.0F, boxWidth, 1.0F);
                    this.renderer.fillRect(AdHost.viewWidth / 2 - boxWidth / 2, 0.0F, 1.0F, 30.0F);
                    this.renderer.fillRect(AdHost.viewWidth / 2 - boxWidth / 2, 30.0F - 1.0F, boxWidth, 1.0F);
                    this.renderer.fillRect(AdHost.viewWidth / 2 - boxWidth / 2 + boxWidth - 1.0F, 0.0F, 1.0F, 30.0F);
                    this.renderer.fillRect(AdHost.viewWidth / 2 - boxWidth / 2, 30.0F - 1.0F, boxWidth, 1.0F);
                    this.renderer.fillRect(AdHost.viewWidth / 2 - boxWidth / 2, 30.0F - 1.0F, 1.0F, (this.gameContext.landscape ? 54 : 75) - 30 + 1.0F);
                    this.renderer.fillRect(AdHost.viewWidth / 2 - boxWidth / 2, (this.gameContext.landscape ? 54 : 75) - 1.0F, boxWidth, 1.0F);
                    this.renderer.fillRect(AdHost.viewWidth / 2 - boxWidth / 2 + boxWidth - 1.0F, 30.0F - 1.0F, 1.0F, (this.gameContext.landscape ? 54 : 75) - 30 + 1.0F);

                    // The box contents are drawn only when the player has a rank in this game.
                    if (this.rankPositions[currentGame] >= 0)
                    {
                        this.renderer.fontSize = 20;
                        this.renderer.setColor(255.0F, 255.0F, 0.0F, 255.0F);
                        this.renderer.typeface = Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
                        // Each drawString result is used as the x for the next piece, so the rank,
                        // "/total" and " RANK" follow each other; the total and the label use a
                        // smaller, fainter font.
                        float rankWidth = this.renderer.drawString("" + this.rankPositions[currentGame], (this.gameContext.landscape ? 40 : 25) + 5, 5.0F);
                        this.renderer.fontSize = 15;
                        this.renderer.setColor(255.0F, 255.0F, 0.0F, 155.0F);
                        float numWidth = this.renderer.drawString("/" + this.rankTotals[currentGame], rankWidth, 10.0F);
                        this.renderer.drawString(" RANK", numWidth, 10.0F);
                        this.renderer.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                        this.renderer.setColor(255.0F, 255.0F, 0.0F, 255.0F);

                        String unit = AdHost.isJapanese ? config.scoreUnitJa : config.scoreUnit;

                        // measured off screen to right-align the score
                        float unitOffset = this.renderer.drawString(unit, this.renderer.drawNumber(this.scores[currentGame], 0.0F, -200.0F), -200.0F);

                        // unitOffset is where the number plus unit end when drawn from x 0, so it
                        // is their combined width. The number starts that far left of the right
                        // edge (440 or 295), less 6: with a width of 120 in landscape it starts at
                        // 314.
                        float scoreWidth = this.renderer.drawNumber(this.scores[currentGame], (this.gameContext.landscape ? 440 : 295) - unitOffset - 6.0F, this.gameContext.landscape ? 5 : 55);

                        this.renderer.drawString(AdHost.isJapanese ? config.scoreUnitJa : config.scoreUnit, scoreWidth, this.gameContext.landscape ? 10 : 58);

                        // The name field is 40 units narrower than the box, 360 or 230 wide, and
                        // 22 high.
                        int nameFieldWidth = (this.gameContext.landscape ? 400 : 270) - 40;

                        this.renderer.setColor(255.0F, 255.0F, 255.0F, 155.0F);

                        this.renderer.fillRect(AdHost.viewWidth / 2 - nameFieldWidth / 2, 31.0F, nameFieldWidth, 22.0F);

                        this.renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);

                        this.renderer.drawRect(AdHost.viewWidth / 2 - nameFieldWidth / 2, 31.0F, nameFieldWidth, 22.0F);

                        this.renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);

                        // While no user name is set, a gray localized prompt is centered in the
                        // field.
                        if (this.gameContext.userName.length() != 0)
                        {
                            this.renderer.drawString(this.gameContext.userName, AdHost.viewWidth / 2 - nameFieldWidth / 2 + 10, 35.0F);
                        }
                        else
                        {
                            this.renderer.setColor(0.0F, 0.0F, 0.0F, 120.0F);
                            this.renderer.drawStringAligned(AdHost.isJapanese ? "ここに名前を入力してください" : AdHost.isKorean ? "터치해서 자기 이름을 입력" : "touch here and imput your name", AdHost.viewWidth / 2, 35.0F, 1);
                        }
                    }

                    this.renderer.setTranslate(0.0F, -AdHost.marginY);

                    // the ranking request finished without data
                    if (this.scoreStore.doneFlags[this.currentGame] && !this.scoreStore.loadedFlags[this.currentGame])
                    {
                        // A dark band from y 160 to 210 carries the localized failure text.
                        // Portrait splits the Japanese apology over more lines.
                        this.renderer.setColor(0.0F, 0.0F, 0.0F, 200.0F);

                        this.renderer.fillRect(0.0F, 160.0F, AdHost.viewWidth, 50.0F);

                        this.renderer.setColor(255.0F, 255.0F, 255.0F, 255.0F);

                        if (this.gameContext.landscape)
                        {
                            if (AdHost.isJapanese)
                                this.renderer.drawStringAligned("データ取得に失敗しました", AdHost.viewWidth / 2, 170.0F, 1);
                            else if (AdHost.isKorean)
                                this.renderer.drawStringAligned("데이터 취득에 실패하였습니다", AdHost.viewWidth / 2, 170.0F, 1);
                            else
                                this.renderer.drawStringAligned("cannot conect network", AdHost.viewWidth / 2, 170.0F, 1);

                            this.renderer.setColor(0.0F, 0.0F, 0.0F, 155.0F);

                            if (AdHost.isJapanese)
                            {
                                this.renderer.drawStringAligned("申し訳ございません", AdHost.viewWidth / 2, 220.0F, 1);
                                this.renderer.drawStringAligned("しばらく時間をあけてお試しください", AdHost.viewWidth / 2, 240.0F, 1);
                            }
                        }
                        else
                        {
                            if (AdHost.isJapanese)
                                this.renderer.drawStringAligned("データ取得に失敗しました", AdHost.viewWidth / 2, 170.0F, 1);
                            else if (AdHost.isKorean)
                                this.renderer.drawStringAligned("데이터 취득에 실패하였습니다", AdHost.viewWidth / 2, 170.0F, 1);
                            else
                                this.renderer.drawStringAligned("cannot conect network", AdHost.viewWidth / 2, 170.0F, 1);

                            this.renderer.setColor(0.0F, 0.0F, 0.0F, 155.0F);

                            if (AdHost.isJapanese)
                            {
                                this.renderer.drawStringAligned("申し訳ございません", AdHost.viewWidth / 2, 220.0F, 1);
                                this.renderer.drawStringAligned("しばらく時間をあけて", AdHost.viewWidth / 2, 240.0F, 1);
                                this.renderer.drawStringAligned("お試しください", AdHost.viewWidth / 2, 270.0F, 1);
                            }
                        }

                        // The translate is reset before this early return too, so both exits leave
                        // it at 0, 0.
                        this.renderer.setTranslate(0.0F, 0.0F);
                        return;
                    }

                    this.renderer.setTranslate(0.0F, 0.0F);
                }
                else
                {
                    // While loadState is 2, only black is drawn.
                    this.renderer.setColor(0.0F, 0.0F, 0.0F, 255.0F);
                    this.renderer.fillRect(0.0F, 0.0F, AdHost.viewWidth, AdHost.viewHeight);
                }
            }
        }
    }

    public void onData(HashMap data)
    {
    }

    /**
     * Used by onTouch. runOnUiThread makes the NameInputDialog task run on the UI thread, not on
     * the calling thread.
     */
    public void openAd()
    {
        this.gameContext.activity.runOnUiThread(new NameInputDialog(this));
    }
}
