/*
 * Picasso transformation that mirrors each image top to bottom and returns a new bitmap.
 */
package com.fenbevel.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.squareup.picasso.Transformation;

/**
 * Flips the bitmap vertically.
 */
public class PostScaleTransformation implements Transformation {

    @Override
    public String key() { return "scale"; }

    @Override
    public Bitmap transform(Bitmap source) {
    	Matrix mat = new Matrix();
    	mat.postScale(1, -1);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), mat, true);
        // Recycle only when a copy was made, since createBitmap may return the source itself.
        if (result != source) {
            source.recycle();
        }
        return result;
    }
}
