/*
 * An image view that opens its URL with a view intent on click; the new-task flag lets the intent
 * start from whatever context the view holds.
 */
package jp.obdeTia;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

/**
 * The app's own ad: an image that opens its URL when touched.
 */
public class AdBanner extends ImageView implements View.OnClickListener
{
	final String url;

	public AdBanner(Context context, Drawable drawable, String url)
	{
		super(context);
		this.url = url;
		setImageDrawable(drawable);
		// FIT_CENTER keeps the image's aspect ratio inside the size the parent gives it.
		setScaleType(ScaleType.FIT_CENTER);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
	}
}
