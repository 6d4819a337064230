package com.mk.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab view that shows a badge count after its label. A count of 0 or less shows the label only.
 */
public class TabIndicator extends TextView {

	private CharSequence _label;

	public TabIndicator(Context context) {
		super(context);
	}

	public TabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBadgeCount(int count) {
		if (_label == null) {
			_label = getText();
		}
		if (count > 0) {
			setText(_label + " (" + count + ")");
		} else {
			setText(_label);
		}
	}
}
