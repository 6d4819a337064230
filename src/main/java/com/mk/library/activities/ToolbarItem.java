/*
 * Holds one header toolbar button: its id, side, inflated view and the title text inside.
 */
package com.mk.library.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ToolbarItem {
	public boolean left = true;
	public Integer id;
	public View view;
	public TextView title;
	public ImageView img;
	public View.OnClickListener listener = null;
}
