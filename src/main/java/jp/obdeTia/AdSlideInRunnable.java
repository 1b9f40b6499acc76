/*
 * Shows the prepared ad on the UI thread by building a frame of views the first time and sliding
 * it down from above the screen. Each run counts one attempt in adCell.height and draws only once
 * that count reaches adCell.width. Every other outcome, including a pause or a missing view,
 * reports failure through onAdDrawn(false). The frame reuses the ImageView, title, subtitle and
 * close button created by IconLoadTask, and later runs only make the kept frame visible again.
 * AdSlideInListener then updates the counters, while the close and show listeners hide the frame.
 */
package jp.obdeTia;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class AdSlideInRunnable implements Runnable
{
	final NewAppIconManager manager;
	
	AdSlideInRunnable(NewAppIconManager NAM)
	{
		this.manager = NAM;
	}
	
	@Override
	public void run()
	{
		// In debug mode height is forced to 100, so the delay check passes unless width exceeds
		// 101.
		if (AdConfig.debug) //デバッグ用
		{
			if (this.manager.adCell != null) this.manager.adCell.height = 100;
		}
		// The pre-increment runs only when every earlier check passes; with width 3 the first two
		// qualifying runs fail (height 1, then 2) and the third draws. A missing image blocks
		// drawing only while adCell.visible is true.
		if (this.manager.paused || this.manager.adCell == null || ((this.manager.adCell.imageView == null) && this.manager.adCell.visible) || this.manager.adCell.titleView == null || this.manager.adCell.subtitleView == null || this.manager.adCell.closeButton == null || ++this.manager.adCell.height < this.manager.adCell.width) //描画遅延
		{
			this.manager.onAdDrawn(false); //描画失敗
			return;
		}
		// An existing frame means the views are already laid out, so only its visibility is
		// restored before the animation replays.
		if (this.manager.adFrame != null)
		{
			this.manager.adFrame.setVisibility(View.VISIBLE);
		}
		else
		{
			// scalePercent becomes a factor (80 gives 0.8) applied to every offset and text size
			// below, and the renderer scale then turns those into pixels.
			float scale = this.manager.adCell.scalePercent / 100.0F;
			this.manager.adFrame = new FrameLayout(this.manager.app.activity);
			this.manager.adFrame.setPadding(0, 0, 0, 0);
			this.manager.adFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
			RelativeLayout RL = new RelativeLayout(this.manager.app.activity);
			RL.setPadding(0, 0, 0, 0);
			// The backdrop spans the view width plus both side margins, and its height is targetX
			// plus 20 (landscape) or 45 (portrait) scaled units; with viewWidth 480, marginX 0 and
			// renderer scale 1 it is 480 pixels wide.
			if (this.manager.app.landscape) RL.setLayoutParams(new LinearLayout.LayoutParams((int)((AdHost.viewWidth + AdHost.marginX * 2) * this.manager.app.renderer.scale), (int)((this.manager.adCell.targetX + 20 * scale) * this.manager.app.renderer.scale)));
			else RL.setLayoutParams(new LinearLayout.LayoutParams((int)((AdHost.viewWidth + AdHost.marginX * 2) * this.manager.app.renderer.scale), (int)((this.manager.adCell.targetX + 45 * scale) * this.manager.app.renderer.scale)));
			RL.setBackgroundColor(Color.argb(230, 0, 0, 0)); // 背景は半透明の黒
			this.manager.adFrame.addView(RL);
			float textStartX = this.manager.adCell.x;
			// Rows hold the left and top offsets for the image label, the title and the subtitle;
			// the portrait subtitle starts at a fixed 10 rather than after the icon.
			float[][] textPosition;
			if (this.manager.app.landscape) textPosition = new float[][]{{textStartX + 10 * scale, 2 * scale},
						{textStartX + 20 * scale, 14 * scale},
						{textStartX + 35 * scale, 18 * scale}
			}; //テキストの座標
			else textPosition = new float[][]{{textStartX + 12 * scale, 10 * scale},
						{textStartX + 20 * scale, 44 * scale},
						{10 * scale, 70 * scale}
			}; //テキストの座標
			if (this.manager.adCell.imageView != null)
			{
				this.manager.adCell.imageView.setVisibility(View.VISIBLE);
				// Placement within the frame uses padding offsets rather than margins, each scaled
				// to pixels by the renderer scale.
				this.manager.adCell.imageView.setPadding((int)(10 * this.manager.app.renderer.scale), (int)(10 * scale * this.manager.app.renderer.scale), 0, 0);
				this.manager.adCell.imageView.setLayoutParams(new LinearLayout.LayoutParams((int)((this.manager.adCell.x + 10 * scale) * this.manager.app.renderer.scale), (int)((this.manager.adCell.targetX + 10 * scale) * this.manager.app.renderer.scale)));
				this.manager.adFrame.addView(this.manager.adCell.imageView);
				TextView imageLabel = new TextView(this.manager.app.activity);
				imageLabel.setPadding((int)(textPosition[0][0] * this.manager.app.renderer.scale), (int)(textPosition[0][1] * this.manager.app.renderer.scale), 0, 0);
				if (this.manager.app.landscape)
				{
					if (AdHost.isJapanese) imageLabel.setText("←ｸﾘｯｸで遊ぼう!　ほしぞらこうぼう無料ゲーム♪");
					else imageLabel.setText("←Click & Play!  Free The STARLIGHT Game!");
				}
				else
				{
					if (AdHost.isJapanese) imageLabel.setText("←ｸﾘｯｸで遊ぼう!\n　ほしぞらこうぼう無料ゲーム♪");
					else imageLabel.setText("←Click & Play! \n　Free The STARLIGHT Game!");
				}
				// Text sizes are raw pixels, so the caption is 11 scaled units; at scalePercent
				// 100 and renderer scale 2 it is 22 pixels.
				imageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11.0F * scale * this.manager.app.renderer.scale);
				this.manager.adFrame.addView(imageLabel);
			}
			this.manager.adCell.titleView.setPadding((int)(textPosition[1][0] * this.manager.app.renderer.scale), (int)(textPosition[1][1] * this.manager.app.renderer.scale), 0, 0);
			this.manager.adFrame.addView(this.manager.adCell.titleView);
			// Adding the title's line height pushes the subtitle below the title's first line.
			this.manager.adCell.subtitleView.setPadding((int)(textPosition[2][0] * this.manager.app.renderer.scale), (int)((textPosition[2][1] * this.manager.app.renderer.scale) + this.manager.adCell.titleView.getLineHeight()), 0, 0);
			this.manager.adFrame.addView(this.manager.adCell.subtitleView);
			// The close button may still belong to a container from an earlier frame; clearing
			// that container frees it, since Android refuses to add a view that already has a
			// parent.
			RelativeLayout RL2 = (RelativeLayout)this.manager.adCell.closeButton.getParent();
			if (RL2 != null) RL2.removeAllViews();
			RelativeLayout RL3 = new RelativeLayout(this.manager.app.activity);
			// The left padding puts the button about four text heights in from the right edge;
			// viewWidth 480, renderer scale 1 and text size 20 give 400 pixels.
			RL3.setPadding((int)((AdHost.viewWidth * this.manager.app.renderer.scale) - (4 * this.manager.adCell.closeButton.getTextSize())), (int)(8 * scale * this.manager.app.renderer.scale), 0, 0);
			RL3.addView(this.manager.adCell.closeButton);
			this.manager.adFrame.addView(RL3);
			// The frame joins the root view only when it is first built; later runs reuse it until
			// AdRemoveRunnable detaches it.
			this.manager.app.rootView.addView(this.manager.adFrame);
		}
		// Clearing removed lets AdSlideInListener record this showing when the animation ends.
		this.manager.removed = false;
		TranslateAnimation animation;
		// The frame starts 100 or 150 scaled units above its place, the same distance the close
		// animation travels back up.
		if (this.manager.app.landscape) animation = new TranslateAnimation(0, 0, -100.0F * this.manager.app.renderer.scale, 0);
		else animation = new TranslateAnimation(0, 0, -150.0F * this.manager.app.renderer.scale, 0);
		animation.setDuration(1000);
		animation.setAnimationListener(new AdSlideInListener(this));
		this.manager.adFrame.startAnimation(animation);
		// pressed is cleared so that the next touch on the image or the close button is handled.
		this.manager.adCell.pressed = false;
		this.manager.onAdDrawn(true); //描画成功
    }
}
