package com.mk.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its Listener when the soft keyboard appears or goes away. The
 * keyboard is taken to be showing when the layout is at least 100 dp shorter than the tallest
 * height it has been measured at.
 */
public class RelativeLayoutThatDetectsSoftKeyboard extends RelativeLayout {

	public interface Listener {
		public void onSoftKeyboardShown(boolean isShowing);
	}

	private Listener _listener;
	private int _maxHeight = 0;

	public RelativeLayoutThatDetectsSoftKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListener(Listener listener) {
		_listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		if (height > _maxHeight) {
			_maxHeight = height;
		}
		if (_listener != null) {
			float threshold = 100 * getResources().getDisplayMetrics().density;
			_listener.onSoftKeyboardShown(_maxHeight - height > threshold);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
