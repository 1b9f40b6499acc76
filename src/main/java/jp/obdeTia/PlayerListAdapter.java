/*
 * Supplies the views of one group's ranking list from game.rankRows[groupIndex]. A type 0 entry
 * returns the shared container layout, a positive type returns that banner's fixed frame with
 * adBackView2 moved into it, and every other entry builds or reuses a frame showing rank, name and
 * score. Each getView call also stores the row's height and, for ad and ranking rows, an offset
 * computed from the previous entry's stored offset and height, so offsets depend on what earlier
 * calls have stored. No row is enabled, and getItem and getItemId return placeholders.
 */
package jp.obdeTia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PlayerListAdapter extends BaseAdapter {
	final RankScene game;
	private final int groupIndex;
	private final LinearLayout container;
	private final Context context;
	/**
	 * Only row 1 is read: textSizes[1][t - 2] sizes the text view with id t, for t from 2 to 5,
	 * before scaling.
	 */
	private final int [][] textSizes;

	PlayerListAdapter(RankScene rankingView, int forGroupIdx, LinearLayout parent, Context cx, int [][] sizes) {
		this.game = rankingView;
		this.groupIndex = forGroupIdx;
		this.container = parent;
		this.context = cx;
		this.textSizes = sizes;
	}

	/**
	 * One list item per rank entry in this group, counting container and ad entries as well as
	 * ranking rows.
	 */
	public int getCount() {
		return game.rankRows[groupIndex].length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int id) {
		return 0;
	}

	public View getView(int rowIndex, View maybeView, ViewGroup group) {
		int state = game.rankRows[groupIndex][rowIndex].type;
		if (state == 0) {
			// The container entry gets height 50 and no offset, and the same container instance is
			// returned on every call.
			game.rankRows[groupIndex][rowIndex].height = 50;
			return container;
		} else if (state > 0) {
			// Example: previous offset 50 and height 50 give this ad row offset 100.
			game.rankRows[groupIndex][rowIndex].offset = game.rankRows[groupIndex][rowIndex - 1].offset + game.rankRows[groupIndex][rowIndex - 1].height;
			game.rankRows[groupIndex][rowIndex].height = 52;
			// adBackView2 is a single view shared by all ad rows, so it is detached from its
			// current parent first; Android's addView throws if the child already has a parent.
			FrameLayout adBackParent = (FrameLayout) game.adBackView2.getParent();
			if (adBackParent != null) {
				adBackParent.removeView(game.adBackView2);
			}
			game.gameContext.adManager.banners.get(state).fixedFrame.addView(game.adBackView2);
			// Keeps the banner's center layout drawn above the background view that was just
			// added.
			game.gameContext.adManager.banners.get(state).centerLayout.bringToFront();
			return game.gameContext.adManager.banners.get(state).fixedFrame;
		}

		// an ad frame handed back for recycling cannot be reused as a ranking row
		for (int i = 0; i < game.extraRowCount; i++) {
			if (maybeView == game.gameContext.adManager.banners.get(game.rankRowIds[i]).fixedFrame) {
				maybeView = null;
			}
		}
		FrameLayout entryView = new FrameLayout(context);
		// The container is not a row frame either, so receiving it is treated the same as having
		// no view to reuse.
		FrameLayout raw = (maybeView == container) ? null : (FrameLayout)maybeView;
		FrameLayout rowFrame;
		// A new row is a translucent black panel under a RelativeLayout (id 8) that holds the
		// badge (id 1) with its rank label (id 5), the name (id 2), score (id 3) and suffix (id
		// 4). The later code finds every part by these ids, which is what lets reused frames be
		// refilled.
		if (raw == null) {
			FrameLayout panel = new FrameLayout(context);
			panel.setBackgroundColor(Color.argb(150, 0, 0, 0));
			// Panel height is 24 in landscape and 42 in portrait, times renderer scale; e.g. scale
			// 2 in portrait gives 84 px.
			RelativeLayout.LayoutParams panelLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
					(int)(((game.gameContext.landscape) ? 24 : 42) * game.renderer.scale));
			panel.setLayoutParams(panelLp);
			RelativeLayout content = new RelativeLayout(context);
			if (game.gameContext.landscape) {
				RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
						(int)(((game.gameContext.landscape) ? 24 : 42) * game.renderer.scale));
				content.setLayoutParams(contentLp);
			}
			// With zero radii and an inset rectangle, the shape fills only the band between its
			// bounds and the inset, so the yellow shows as a border of 1 scale unit at the sides
			// and 0.5 at top and bottom.
			ShapeDrawable contentBg = new ShapeDrawable(new RoundRectShape(
					new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },
					new RectF(1.0f * game.renderer.scale, 0.5f * game.renderer.scale, 1.0f * game.renderer.scale, 0.5f * game.renderer.scale),
					null));
			contentBg.getPaint().setColor(Color.rgb(255, 255, 0));
			content.setBackgroundDrawable(contentBg);
			RelativeLayout badgeHolder = new RelativeLayout(context);
			badgeHolder.setId(1);
			TextView rankLabel = new TextView(context);
			rankLabel.setId(5);
			rankLabel.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
			rankLabel.setPadding(0, (int)(-3 * game.renderer.scale), 0, 0);
			RelativeLayout.LayoutParams rankLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rankLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			badgeHolder.addView(rankLabel, rankLp);
			RelativeLayout.LayoutParams badgeLp;
			if (game.gameContext.landscape) {
				badgeLp = new RelativeLayout.LayoutParams((int)(45 * game.renderer.scale), (int)(24 * game.renderer.scale));
			} else {
				badgeLp = new RelativeLayout.LayoutParams((int)(40 * game.renderer.scale), (int)(42 * game.renderer.scale));
			}
			badgeLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			badgeLp.addRule(RelativeLayout.CENTER_VERTICAL);
			// Same border technique, but only the right inset has a real width, so the badge shows
			// a yellow edge on its right side only.
			ShapeDrawable badgeBg = new ShapeDrawable(new RoundRectShape(
					new float[] { 0, 0, 0, 0, 0, 0, 0, 0 },
					new RectF(0.01f, 0.01f, 1.0f * game.renderer.scale, 0.01f),
					null));
			badgeBg.getPaint().setColor(Color.rgb(255, 255, 0));
			badgeBg.setPadding(0, 0, 0, 0);
			badgeHolder.setBackgroundDrawable(badgeBg);
			content.addView(badgeHolder, badgeLp);
			TextView nameView = new TextView(context);
			nameView.setId(2);
			if (game.gameContext.landscape) {
				nameView.setPadding(0, 0, 0, 0);
			} else {
				nameView.setPadding((int)(0 * game.renderer.scale), (int)(0 * game.renderer.scale), 0, 0);
			}
			RelativeLayout.LayoutParams nameLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (game.gameContext.landscape) {
				nameLp.addRule(RelativeLayout.CENTER_VERTICAL);
				nameLp.addRule(RelativeLayout.RIGHT_OF, 1);
			} else {
				nameLp.addRule(RelativeLayout.RIGHT_OF, 1);
			}
			content.addView(nameView, nameLp);
			TextView scoreView = new TextView(context);
			scoreView.setId(3);
			scoreView.setTextColor(Color.rgb(255, 255, 0));
			if (game.gameContext.landscape) {
				scoreView.setPadding((int)(12 * game.renderer.scale), (int)(-2 * game.renderer.scale), 0, 0);
			} else {
				scoreView.setPadding(0, (int)(15 * game.renderer.scale), 0, 0);
			}
			RelativeLayout.LayoutParams scoreLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (game.gameContext.landscape) {
				scoreLp.addRule(RelativeLayout.CENTER_VERTICAL);
				// The score is placed left of the suffix (id 4), so the suffix must remain in
				// content under that id.
				scoreLp.addRule(RelativeLayout.LEFT_OF, 4);
			} else {
				scoreLp.addRule(RelativeLayout.LEFT_OF, 4);
			}
			content.addView(scoreView, scoreLp);
			TextView suffixView = new TextView(context);
			suffixView.setId(4);
			// The suffix text is the configured Japanese or English rank label, chosen by
			// AdHost.isJapanese, followed by two spaces.
			suffixView.setText(((AdHost.isJapanese) ? game.config.rankLabelJa : game.config.rankLabelEn) + "  ");
			suffixView.setTextColor(Color.rgb(255, 255, 0));
			RelativeLayout.LayoutParams suffixLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			suffixLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			suffixLp.addRule(RelativeLayout.ALIGN_BASELINE, 3);
			content.addView(suffixView, suffixLp);
			content.setId(8);
			entryView.addView(panel);
			entryView.addView(content);
			if (game.gameContext.landscape) {
				// Horizontal padding of 40 scale units in landscape and 28 in portrait insets the
				// whole row.
				entryView.setPadding((int)(40 * game.renderer.scale), 0, (int)(40 * game.renderer.scale), 0);
			} else {
				entryView.setPadding((int)(28 * game.renderer.scale), 0, (int)(28 * game.renderer.scale), 0);
			}
			rowFrame = entryView;
		} else {
			rowFrame = raw;
		}

		// Applied to new and reused frames alike, so a recycled frame does not keep an earlier
		// background.
		rowFrame.setBackgroundColor(0);
		int position = game.rankRows[groupIndex][rowIndex].info.rank;
		((TextView) rowFrame.findViewById(5)).setText("" + position);
		((TextView) rowFrame.findViewById(3)).setText("" + game.rankRows[groupIndex][rowIndex].info.score);
		// Sets ids 2 to 5 from textSizes[1][0] to textSizes[1][3]; e.g. the rank label (t = 5)
		// uses textSizes[1][3] times the scale.
		for (int t = 2; t <= 5; t++) {
			((TextView) rowFrame.findViewById(t)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					textSizes[1][t - 2] * game.renderer.scale);
		}
		// Only ranks above 100 are fitted to the badge; lower ranks keep the configured size.
		if (position > 100) {
			// shrink the rank text until it fits into the badge
			TextView rankView = (TextView) rowFrame.findViewById(5);
			// The available width is the badge width less 5 scale units. Before layout the badge
			// width is 0, so hw is negative and the loop stops on its first pass.
			int hw = (int)(rowFrame.findViewById(1).getWidth() - 5 * game.renderer.scale);
			// sz starts one above the current size. Each pass measures the text at sz and, once it
			// stops, applies next = sz - 1. E.g. current size 20 with text that fits at 21 applies
			// 20; text that first fits at 18 is measured at 21, 20, 19 and 18 and then gets 17.
			float sz = rankView.getTextSize() + 1;
			Paint paint = new Paint();
			paint.setTypeface(rankView.getTypeface());
			float next;
			while (true) {
				next = sz - 1;
				paint.setTextSize(sz);
				DebugLog.log("measureText", hw, paint.measureText(rankView.getText().toString()), next, 22 * game.renderer.scale);
				if ((hw < 0) || (next < 5) || !(hw < paint.measureText(rankView.getText().toString()))) {
					break;
				}
				sz = next;
			}
			rankView.setTextSize(TypedValue.COMPLEX_UNIT_PX, next);
		}
		// rankPositions holds the player's own rank in each group; the row with that rank is
		// tinted and shows userName with a localized tag instead of the entry's name.
		int ownRank = game.rankPositions[groupIndex];
		if (ownRank == position) {
			rowFrame.getChildAt(0).setBackgroundColor(Color.argb(30, 255, 255, 0));
			((TextView) rowFrame.findViewById(5)).setTextColor(Color.rgb(255, 255, 255));
			((TextView) rowFrame.findViewById(2)).setTextColor(Color.rgb(255, 255, 255));
			((TextView) rowFrame.findViewById(2)).setText("  " + game.gameContext.userName
					+ ((AdHost.isJapanese) ? "(\u3042\u306a\u305f)" : "(you)"));
		} else {
			// Other rows set the colors back explicitly, since a reused frame may have been the
			// highlighted row.
			rowFrame.getChildAt(0).setBackgroundColor(Color.argb(150, 0, 0, 0));
			((TextView) rowFrame.findViewById(5)).setTextColor(Color.rgb(255, 255, 0));
			((TextView) rowFrame.findViewById(2)).setTextColor(Color.rgb(255, 255, 255));
			((TextView) rowFrame.findViewById(2)).setText("  " + game.rankRows[groupIndex][rowIndex].info.name);
		}
		// Rank -1 marks a placeholder row. Two ad_point images are added, one over the badge and
		// one near the right edge, unless a reused frame has them already, and all texts are
		// blanked. The suffix is made transparent instead of cleared.
		if (position == -1) {
			for (int n = 0; n < 2 && rowFrame.findViewById(6 + n) == null; n++) {
				ImageView spinner = new ImageView(game.gameContext.activity);
				spinner.setId(6 + n);
				// The drawable is looked up by name at runtime; if no resource has that name,
				// getIdentifier returns 0.
				spinner.setImageResource(context.getResources().getIdentifier("ad_point", "drawable", context.getPackageName()));
				spinner.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
						rowFrame.findViewById(1).getHeight()));
				spinner.setScaleType(ImageView.ScaleType.MATRIX);
				Matrix m = new Matrix();
				// Example: renderer.scale 2 and scale 1 draw the image at 1.0, which is
				// half of 2/1.
				m.preScale(0.5f * game.gameContext.renderer.scale / game.gameContext.scale,
						0.5f * game.gameContext.renderer.scale / game.gameContext.scale);
				spinner.setImageMatrix(m);
				if (n == 0) {
					// The first image is placed at half the badge width less 1.5 units and at half
					// the badge height less 7 units.
					spinner.setPadding((int)(rowFrame.findViewById(1).getWidth() / 2
									- 1.5f * game.renderer.scale),
							(int)(rowFrame.findViewById(1).getHeight() / 2
									- 7 * game.renderer.scale),
							0, 0);
				} else {
					// The second image is shifted right by the content width minus the badge
					// width, placing it that far from the left edge.
					spinner.setPadding(rowFrame.findViewById(8).getWidth()
									- rowFrame.findViewById(1).getWidth(),
							(int)(rowFrame.findViewById(1).getHeight() / 2
									- 7 * game.renderer.scale),
							0, 0);
				}
				rowFrame.addView(spinner);
			}
			((TextView) rowFrame.findViewById(2)).setText("");
			((TextView) rowFrame.findViewById(3)).setText("");
			((TextView) rowFrame.findViewById(4)).setTextColor(Color.argb(0, 255, 255, 0));
			((TextView) rowFrame.findViewById(5)).setText("");
		} else {
			((TextView) rowFrame.findViewById(4)).setTextColor(Color.argb(255, 255, 255, 0));
			// The images are added as the pair 6 and 7, so finding id 6 removes both; this clears
			// them from a frame reused for a real rank.
			ImageView s1 = (ImageView) rowFrame.findViewById(6);
			if (s1 != null) {
				rowFrame.removeView(s1);
				rowFrame.removeView(rowFrame.findViewById(7));
			}
		}
		// Example: previous offset 100 and height 52 give this ranking row offset 152.
		game.rankRows[groupIndex][rowIndex].offset = (game.rankRows[groupIndex][rowIndex - 1].offset
				+ game.rankRows[groupIndex][rowIndex - 1].height);
		// Both branches give the same value, so the height is 24 in landscape and 42 in portrait
		// for any rank, matching the panel height in scale units.
		if (game.gameContext.landscape) {
			if (position > 10) {
				game.rankRows[groupIndex][rowIndex].height = 24;
			} else {
				game.rankRows[groupIndex][rowIndex].height = 24;
			}
		} else if (position > 5) {
			game.rankRows[groupIndex][rowIndex].height = 42;
		} else {
			game.rankRows[groupIndex][rowIndex].height = 42;
		}
		return rowFrame;
	}

	/**
	 * Every row reports itself as disabled, so the list gives no click or selection feedback for
	 * any entry.
	 */
	public boolean isEnabled(int row) {
		return false;
	}
}
