/*
 * Implements IInputTypeHandler. As shown, getRow returns null and updateData does nothing, so
 * callers get no row view from this handler.
 */
package com.fenbevel.inputtypes;

import android.content.Context;
import android.view.View;

public class InputTypeTextHolder implements IInputTypeHandler{

   //==============================================================================================
   // OVERRIDES/IMPLEMENTS
   //==============================================================================================
   @Override
   public View getRow(Context ctx)
   {
        return null;
   }
    @Override
   public void updateData() {

   }
}
