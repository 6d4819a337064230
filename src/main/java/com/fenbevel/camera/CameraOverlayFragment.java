/*
 * Builds the camera screen's overlay on top of a separately hosted CameraFragment: a square
 * preview area, venue sponsor and cap logos, a team-tinted watermark bar, and shutter, flash,
 * gallery and switch-camera buttons. onCreateView sets up these views. onResume looks up the
 * CameraFragment by tag. Click handling then delegates photo capture, camera switching and flash
 * changes to that fragment, and keeps the returned flash mode in _flashMode.
 */
package com.fenbevel.camera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenbevel.R;
import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;
import com.fenbevel.models.Venue;
import com.mk.library.ui.ImageViewDelayLoad;

public class CameraOverlayFragment extends Fragment implements View.OnClickListener{
	
	public static final String TAG = "CameraOverlayFragment";
	private CameraFragment mCamera;
	Drawable overlay_drawable;
	RelativeLayout _cameraView;
	ImageView _takePic;
	ImageView _flash;
	ImageView _gallery;
	ImageView _switchCamera;
	RelativeLayout _topContainer;
	/**
	 * Holds "Auto", "On" or "Off"; the icon choice and the flash click cycle compare against these
	 * exact strings, so any other value matches no branch.
	 */
	String _flashMode = "Auto";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// If the fragment already has a view, it is returned unchanged and none of the setup below
		// runs again.
		View result = getView();
		
		if (result == null) {
			result = inflater.inflate(R.layout.camera_overlay, container, false);
			_cameraView = (RelativeLayout) result.findViewById(R.id.camera_overlay_view);
			DataManager.getInstance().getFonts(AppConstants.HELVE_NUE_BOLD_CONDENSED);

			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			
			ViewTreeObserver vto = _cameraView.getViewTreeObserver();
			// The listener stays registered, so every layout pass sets the height to the measured
			// width again.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Keep the camera view square
					int width = _cameraView.getMeasuredWidth();
					_cameraView.getLayoutParams().width = width;
					_cameraView.getLayoutParams().height = width;
					
					@SuppressWarnings("unused")
					float y = _cameraView.getY();
					
					CameraFragment.getSurfaceView();
					
				}
			});
			
			Venue _venue = DataManager.getInstance().getVenue();
			
			ImageViewDelayLoad sponsorLogo = (ImageViewDelayLoad) result.findViewById(R.id.camera_overlay_sponsor_logo);
			// The sponsor logo shows the venue's photo_overlay, but only when a title sponsor is
			// set.
			if (_venue != null && _venue.title_sponsor != null) {
				sponsorLogo.reloadDisplay(_venue.photo_overlay);
			}
			
			float _scale = getResources().getDisplayMetrics().density;
			// The fixed logo size applies only at densities up to 1.5. The dp values are converted
			// to pixels with +0.5 for rounding: at 1.5, 30*1.5+0.5 = 45.5 gives 45 px high and
			// 150*1.5+0.5 = 225.5 gives 225 px wide.
			if (_scale < 1.5 || _scale == 1.5) {
				int pixels_h = (int) (30 * _scale + 0.5f);
				int pixels_w = (int) (150 * _scale + 0.5f);
				sponsorLogo.getLayoutParams().height = pixels_h;
				sponsorLogo.getLayoutParams().width = pixels_w;
			}
			
			ImageViewDelayLoad capLogo = (ImageViewDelayLoad) result.findViewById(R.id.camera_overlay_cap_logo);
			if (_venue != null) {
				capLogo.reloadDisplay(_venue.cap_logo);
			}
			
			int teamColor;
			// The navy fallback covers a null venue, where reading team_color throws
			// NullPointerException, and a null or unparsable color string, where parseColor
			// throws.
			try {
				teamColor = Color.parseColor(_venue.team_color);
			} catch (Exception e) {
				teamColor = getActivity().getResources().getColor(R.color.navy);
			}
			
			LinearLayout watermarkBar = (LinearLayout) result.findViewById(R.id.camera_overlay_watermark_bar);
			
			// Tint the watermark bar with the team color at half opacity
			int r = Color.red(teamColor);
			int g = Color.green(teamColor);
			int b = Color.blue(teamColor);
			// The matrix ignores the source RGB and gives every pixel the team color's channels as
			// constant offsets (0–255). Alpha becomes half the source alpha. For example, team
			// color #FF0000 turns a pixel with alpha 200 into pure red with alpha 100.
			float[] matrix = {
				    0, 0, 0, 0, r,
				    0, 0, 0, 0, g,
				    0, 0, 0, 0, b,
				    0, 0, 0, 0.5f, 0};
			 
			ColorMatrix cm = new ColorMatrix(matrix); 
		    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);

			Drawable watermarkImg = watermarkBar.getBackground();
			watermarkImg.setColorFilter(cf);

			_takePic = (ImageView) result.findViewById(R.id.camera_overlay_shutter);
			_takePic.setOnClickListener(this);
			
			_switchCamera = (ImageView) result.findViewById(R.id.camera_overlay_reverse_camera);
			_switchCamera.setOnClickListener(this);
			
			_gallery = (ImageView) result.findViewById(R.id.camera_overlay_gallery);
			_gallery.setOnClickListener(this);
			
			_flash = (ImageView) result.findViewById(R.id.camera_overlay_flash_button);
			_flash.setOnClickListener(this);
			if (_flashMode.equals("Auto")){
				_flash.setImageResource(R.drawable.flash_auto);
			} 
			else if (_flashMode.equals("On")) {
				_flash.setImageResource(R.drawable.flash_on);
			}
			else if (_flashMode.equals("Off")){
				_flash.setImageResource(R.drawable.flash_off);
			}
			
		}
		return result;
	}
	
	@Override
	public void onResume(){
		super.onResume();
        attachCameraFragment();
	}
	
	/**
	 * If no fragment is tagged "CameraFragment", or it has another type, mCamera keeps its earlier
	 * value. While that is null, shutter and flash clicks do nothing.
	 */
	private void attachCameraFragment() {
		Fragment frag = getFragmentManager().findFragmentByTag("CameraFragment");
		if ((frag != null) && (frag instanceof CameraFragment)) {
			mCamera = (CameraFragment) frag;
		}
	}	

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.camera_overlay_shutter){
			if (mCamera != null) {
				mCamera.takePhoto();
			}
		} else if(v.getId() == R.id.camera_overlay_reverse_camera){
			int cameraCount = Camera.getNumberOfCameras();
			// The switchCamera result is treated as true when the front camera is now active. The
			// flash is then disabled. Otherwise the stored mode is applied again and its returned
			// value is kept.
			if (cameraCount > 1)	{
				if (mCamera != null) {
					boolean frontFacingCamera = mCamera.switchCamera();
					if (frontFacingCamera ){
						_flash.setEnabled(false);
						_flash.setImageResource(R.drawable.flash_off_pressed);
					} else {
						_flash.setEnabled(true);
						_flashMode = mCamera.setFlashMode(_flashMode);
					}
				}
			} else {
				Toast.makeText(getActivity(), "Multiple Cameras not suppored by this device", Toast.LENGTH_LONG).show();
			}
			
		}else if(v.getId() == R.id.camera_overlay_gallery){
			
			// Below KitKat, ACTION_GET_CONTENT is used; from KitKat on, ACTION_OPEN_DOCUMENT with
			// CATEGORY_OPENABLE is used. Both use GALLERY_CODE, so the result arrives through
			// onActivityResult.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, AppConstants.GALLERY_CODE);
			} else {
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			    intent.addCategory(Intent.CATEGORY_OPENABLE);
			    intent.setType("image/*");
			    startActivityForResult(intent, AppConstants.GALLERY_CODE);
			}
		}else  if(v.getId() == R.id.camera_overlay_flash_button){
			if (mCamera != null) {
			    // Each click moves Auto → On → Off → Auto. Because _flashMode takes setFlashMode's
			    // return value, the next click starts from the mode the camera reported.
			    if (_flashMode.equals("Auto")){
			    	_flashMode = mCamera.setFlashMode("On");
			    	_flash.setImageResource(R.drawable.flash_on_selector);
			    }
			    else if (_flashMode.equals("On")) {
			    	_flashMode = mCamera.setFlashMode("Off");
			    	_flash.setImageResource(R.drawable.flash_off_selector);

			    }
			    else if (_flashMode.equals("Off")){
			    	_flashMode = mCamera.setFlashMode("Auto");
			    	_flash.setImageResource(R.drawable.flash_auto_selector);
			    }
			}
		}

	}
}
