package com.fenbevel.host;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * The phone's camera (the host adds a back and a front one): a picture is a grey frame handed to
 * the JPEG callback as a JPEG, where Robolectric's camera hands over no bytes.
 */
@SuppressWarnings("deprecation")
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

	@RealObject
	Camera _camera;

	@Implementation
	protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (shutter != null) {
					shutter.onShutter();
				}
				Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
				frame.eraseColor(0xff808080);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
				if (jpeg != null) {
					jpeg.onPictureTaken(out.toByteArray(), _camera);
				}
			}
		});
	}
}
