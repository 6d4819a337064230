package com.fenbevel.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

/**
 * Image getter for Html.fromHtml bound to one TextView. Each <img src> gets an empty drawable at
 * once; when the image arrives the drawable is filled and the view's text is set again so the
 * new size is laid out.
 */
public class URLImageParser implements Html.ImageGetter {

	TextView _container;
	Context _context;
	// Picasso keeps only weak references to targets, so pending ones are held here.
	ArrayList<Target> _targets = new ArrayList<Target>();

	public URLImageParser(TextView container, Context context) {
		_container = container;
		_context = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		final URLDrawable urlDrawable = new URLDrawable();
		if (source == null || source.trim().length() == 0) {
			return urlDrawable;
		}

		Target target = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				_targets.remove(this);
				Drawable drawable = new BitmapDrawable(_context.getResources(), bitmap);
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// An image wider than the view is scaled down to the view's width.
				int maxWidth = _container.getWidth() - _container.getPaddingLeft() - _container.getPaddingRight();
				if (maxWidth > 0 && width > maxWidth) {
					height = height * maxWidth / width;
					width = maxWidth;
				}
				drawable.setBounds(0, 0, width, height);
				urlDrawable.setBounds(0, 0, width, height);
				urlDrawable.drawable = drawable;
				_container.setText(_container.getText());
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				_targets.remove(this);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
		_targets.add(target);
		Picasso.with(_context).load(source).into(target);

		return urlDrawable;
	}

	/**
	 * Draws the loaded image once it is set; empty until then.
	 */
	static class URLDrawable extends BitmapDrawable {
		Drawable drawable;

		@SuppressWarnings("deprecation")
		URLDrawable() {
			super();
		}

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
