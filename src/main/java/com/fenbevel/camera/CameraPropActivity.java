/*
 * Builds the sticker editor entirely in code, with no layout file. onCreate decodes the photo
 * through loadPhoto, shows it as a screen-wide square with one draggable sticker view on top, and
 * adds a scrolling strip of sticker thumbnails and two buttons below it. This activity handles
 * every click in onClick; thumbnails carry their image URL as the view tag, which is how onClick
 * tells them from the buttons. savePhoto later reads _photo, _photoFrame and the sticker's
 * on-screen position to map the sticker back onto the photo's own pixels.
 */
package com.fenbevel.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.PhotoOverlayImage;
import com.fenbevel.models.Venue;
import com.mk.library.ui.ImageViewDelayLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Sticker screen after the camera. It shows the photo ("cameraFile" turned by "angle", or the
 * gallery image "cameraDataUri") cropped square, lets the user place one of the venue's
 * PhotoOverlayImage stickers on it and drag it, then returns 98 with the combined picture in the
 * "file" extra. Retake returns 88; back returns RESULT_CANCELED.
 */
public class CameraPropActivity extends Activity implements View.OnClickListener {

	Bitmap _photo;
	FrameLayout _photoFrame;
	ImageViewDelayLoad _sticker;
	String _stickerUrl;
	Button _retake;
	Button _usePhoto;
	/**
	 * Distance from the sticker's top-left corner to the finger at touch-down, so a drag moves the
	 * sticker without snapping its corner to the finger.
	 */
	float _touchOffsetX, _touchOffsetY;

	// Longest side a photo is decoded to.
	static final int MAX_SIDE = 1280;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_photo = loadPhoto();
		// An unreadable photo ends the screen before any view is built, so onClick and savePhoto
		// never run without a photo.
		if (_photo == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		// Screen width sets every size here; on a 1080 px wide screen the photo frame is
		// 1080x1080, the sticker 360x360 and each thumbnail 216x216.
		int width = size.x;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		// The photo, with the sticker on top of it.
		_photoFrame = new FrameLayout(this);
		ImageView photoView = new ImageView(this);
		photoView.setScaleType(ImageView.ScaleType.FIT_XY);
		photoView.setImageBitmap(_photo);
		_photoFrame.addView(photoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		_sticker = new ImageViewDelayLoad(this);
		_sticker.setScaleType(ImageView.ScaleType.FIT_CENTER);
		_sticker.setVisibility(View.GONE);
		_sticker.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// getRawX is in screen coordinates and getX in the frame's, so this offset
					// stays constant during the drag; touching at raw 500 with the sticker at x
					// 400 gives 100, and moving to 650 puts the sticker at 550.
					_touchOffsetX = event.getRawX() - v.getX();
					_touchOffsetY = event.getRawY() - v.getY();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					v.setX(event.getRawX() - _touchOffsetX);
					v.setY(event.getRawY() - _touchOffsetY);
				}
				// Returning true consumes ACTION_DOWN, which the view needs in order to keep
				// receiving the MOVE events.
				return true;
			}
		});
		// The sticker starts at the frame's top-left corner and stays hidden until a thumbnail is
		// tapped.
		_photoFrame.addView(_sticker, new FrameLayout.LayoutParams(width / 3, width / 3));
		root.addView(_photoFrame, new LinearLayout.LayoutParams(width, width));

		// One thumbnail per sticker of the venue.
		HorizontalScrollView stickerScroll = new HorizontalScrollView(this);
		LinearLayout stickerStrip = new LinearLayout(this);
		stickerStrip.setOrientation(LinearLayout.HORIZONTAL);
		int thumbSize = width / 5;
		Venue venue = DataManager.getInstance().getVenue();
		if (venue != null && venue.PhotoOverlayImage != null) {
			for (PhotoOverlayImage overlay : venue.PhotoOverlayImage) {
				ImageViewDelayLoad thumb = new ImageViewDelayLoad(this);
				thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
				thumb.setPadding(8, 8, 8, 8);
				thumb.setContentDescription(overlay.name);
				// onClick reads this URL back to load the same image into the shared sticker view.
				thumb.setTag(overlay.image);
				thumb.setOnClickListener(this);
				thumb.reloadDisplay(overlay.image);
				stickerStrip.addView(thumb, new LinearLayout.LayoutParams(thumbSize, thumbSize));
			}
		}
		stickerScroll.addView(stickerStrip);
		root.addView(stickerScroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(this);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		_retake = new Button(this);
		_retake.setText("Retake");
		_retake.setOnClickListener(this);
		_usePhoto = new Button(this);
		_usePhoto.setText("Use Photo");
		_usePhoto.setOnClickListener(this);
		buttons.addView(_retake, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(_usePhoto, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		// The buttons are matched by identity first; they carry no String tag, so only thumbnails
		// reach the tag branch.
		if (v == _retake) {
			setResult(AppConstants.IMAGE_OVERLAY_CANCELLED);
			finish();
		} else if (v == _usePhoto) {
			File file = savePhoto();
			if (file != null) {
				Intent intent = new Intent();
				intent.putExtra("file", file);
				setResult(AppConstants.IMAGE_OVERLAY_CODE, intent);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
		} else if (v.getTag() instanceof String) {
			// A sticker thumbnail: show it on the photo, or take it off when it is already shown.
			String url = (String) v.getTag();
			if (url.equals(_stickerUrl) && _sticker.getVisibility() == View.VISIBLE) {
				_sticker.setVisibility(View.GONE);
				_stickerUrl = null;
			} else {
				_stickerUrl = url;
				_sticker.reloadDisplay(url);
				_sticker.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Decodes the photo from the "cameraFile" extra (turned by "angle") or from the
	 * "cameraDataUri" extra, scaled so its longest side is at most MAX_SIDE, and crops the centre
	 * square. Returns null when it cannot be read.
	 */
	Bitmap loadPhoto() {
		Intent intent = getIntent();
		File file = (File) intent.getSerializableExtra("cameraFile");
		Uri uri = (Uri) intent.getParcelableExtra("cameraDataUri");
		int angle = intent.getIntExtra("angle", 0);

		Bitmap bitmap = null;
		try {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// This first pass reads only the image size, without allocating pixels, so the sample
			// size can be chosen before the real decode.
			bounds.inJustDecodeBounds = true;
			if (file != null) {
				BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
			} else {
				InputStream in = getContentResolver().openInputStream(uri);
				BitmapFactory.decodeStream(in, null, bounds);
				in.close();
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// inSampleSize doubles until the longest side fits; a 4000x3000 image fails at 1
			// (4000) and 2 (2000) and stops at 4, decoding to about 1000x750.
			while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
				options.inSampleSize *= 2;
			}
			if (file != null) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			} else {
				InputStream in = getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			return null;
		}

		// The centre square is cut and rotated in one call, and rotating a square keeps it square;
		// from 1000x750 the square side is 750, taken from x 125, y 0.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side, matrix, true);
	}

	/**
	 * Draws the sticker onto the photo where it stands on screen and writes the result as a JPEG.
	 * Returns null when the file cannot be written.
	 */
	File savePhoto() {
		Bitmap result = Bitmap.createBitmap(_photo.getWidth(), _photo.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(_photo, 0, 0, null);
		// A zero frame width means the frame was never laid out, and it would break the scale
		// division below.
		if (_sticker.getVisibility() == View.VISIBLE && _photoFrame.getWidth() > 0) {
			// Maps view pixels to photo pixels; because translate comes after scale, the sticker's
			// view position is scaled too, so with a 750 px photo in a 1080 px frame a sticker at
			// x 300 lands at about 208.
			float scale = (float) _photo.getWidth() / _photoFrame.getWidth();
			canvas.save();
			canvas.scale(scale, scale);
			canvas.translate(_sticker.getX(), _sticker.getY());
			_sticker.draw(canvas);
			canvas.restore();
		}

		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		// The timestamp keeps each saved picture in a separate file.
		File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			result.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}
}
