package com.fenbevel.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Single-line text view that shrinks its text until it fits the width, but never below the size
 * given to setMinTextSize. The size from the layout is the largest it uses.
 */
public class AutoScaleTextView extends TextView {

	private Paint _testPaint;
	private float _maxTextSize;
	private float _minTextSize;

	public AutoScaleTextView(Context context) {
		super(context);
		initialise();
	}

	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialise();
	}

	private void initialise() {
		_testPaint = new Paint();
		_maxTextSize = getTextSize();
		_minTextSize = 0;
	}

	/**
	 * @param minSize smallest text size in sp, the unit of TextView.setTextSize(float)
	 */
	public void setMinTextSize(float minSize) {
		_minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minSize, getResources().getDisplayMetrics());
		refitText(getText().toString(), getWidth());
	}

	private void refitText(String text, int textWidth) {
		// Nothing to fit before the first layout; this also covers calls made while TextView's
		// constructor sets the text.
		if (textWidth <= 0 || _testPaint == null) {
			return;
		}
		int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
		float trySize = _maxTextSize;
		_testPaint.set(getPaint());
		_testPaint.setTextSize(trySize);
		while (trySize > _minTextSize && _testPaint.measureText(text) > availableWidth) {
			trySize -= 1;
			if (trySize <= _minTextSize) {
				trySize = _minTextSize;
				break;
			}
			_testPaint.setTextSize(trySize);
		}
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		refitText(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			refitText(getText().toString(), w);
		}
	}
}
