/*
 * Contract for handlers that build a row View and refresh data.
 */
package com.fenbevel.inputtypes;

import android.content.Context;
import android.view.View;

public interface IInputTypeHandler {
    public View getRow(Context ctx);
    public void updateData();
}
