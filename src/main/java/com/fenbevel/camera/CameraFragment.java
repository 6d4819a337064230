package com.fenbevel.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevel.models.AppConstants;
import com.fenbevel.models.DataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Camera preview and shutter. CameraActivity shows it under CameraOverlayFragment, whose buttons
 * call takePhoto, switchCamera and setFlashMode. A shot is written to a JPEG file and the activity
 * returns 99 with the file in the "file" extra; the rotation the picture needs is left in
 * DataManager's angle.
 */
@SuppressWarnings("deprecation")
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {

	static SurfaceView _surfaceView;

	Camera _camera;
	int _cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	boolean _frontFacing = false;
	String _flashMode = "Auto";
	boolean _surfaceReady = false;
	boolean _takingPicture = false;

	public static SurfaceView getSurfaceView() {
		return _surfaceView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_surfaceView = new SurfaceView(getActivity());
		_surfaceView.getHolder().addCallback(this);
		return _surfaceView;
	}

	@Override
	public void onResume() {
		super.onResume();
		openCamera();
	}

	@Override
	public void onPause() {
		releaseCamera();
		super.onPause();
	}

	/**
	 * Opens the camera facing the current way. With no camera, or one that cannot be opened,
	 * _camera stays null and the shutter gives a blank picture.
	 */
	void openCamera() {
		releaseCamera();
		int cameraCount = Camera.getNumberOfCameras();
		for (int i = 0; i < cameraCount; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == _frontFacing) {
				try {
					_camera = Camera.open(i);
					_cameraId = i;
				} catch (RuntimeException e) {
					_camera = null;
				}
				break;
			}
		}
		if (_camera == null) {
			return;
		}
		_camera.setDisplayOrientation(getDisplayOrientation());
		applyFlashMode(_flashMode);
		if (_surfaceReady) {
			startPreview(_surfaceView.getHolder());
		}
	}

	void releaseCamera() {
		if (_camera != null) {
			_camera.stopPreview();
			_camera.release();
			_camera = null;
		}
	}

	void startPreview(SurfaceHolder holder) {
		try {
			_camera.setPreviewDisplay(holder);
			_camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int getDisplayDegrees() {
		int rotation = getActivity().getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	/**
	 * Rotation of the preview on screen; the front camera's preview is mirrored.
	 */
	int getDisplayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(_cameraId, info);
		int degrees = getDisplayDegrees();
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * Rotation the saved picture needs to stand upright.
	 */
	int getPictureAngle() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(_cameraId, info);
		int degrees = getDisplayDegrees();
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (info.orientation - degrees + 360) % 360;
		}
		return (info.orientation + degrees) % 360;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		_surfaceReady = true;
		if (_camera != null) {
			startPreview(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		_surfaceReady = false;
		if (_camera != null) {
			_camera.stopPreview();
		}
	}

	/**
	 * Takes the picture, writes it to a file and ends the activity with result 99. With no
	 * camera open, a white picture the size of the preview is written instead.
	 */
	public void takePhoto() {
		if (_takingPicture) {
			return;
		}
		_takingPicture = true;

		if (_camera == null) {
			int width = _surfaceView != null && _surfaceView.getWidth() > 0 ? _surfaceView.getWidth() : 640;
			int height = _surfaceView != null && _surfaceView.getHeight() > 0 ? _surfaceView.getHeight() : 640;
			Bitmap blank = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			blank.eraseColor(Color.WHITE);
			File file = newPhotoFile();
			try {
				FileOutputStream fos = new FileOutputStream(file);
				blank.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			DataManager.getInstance().setAngle(0);
			returnPhoto(file);
			return;
		}

		final int angle = getPictureAngle();
		_camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				File file = newPhotoFile();
				try {
					FileOutputStream fos = new FileOutputStream(file);
					fos.write(data);
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				DataManager.getInstance().setAngle(angle);
				returnPhoto(file);
			}
		});
	}

	File newPhotoFile() {
		File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = getActivity().getFilesDir();
		}
		dir.mkdirs();
		return new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
	}

	void returnPhoto(File file) {
		Activity act = getActivity();
		Intent intent = new Intent();
		intent.putExtra("file", file);
		act.setResult(AppConstants.CAMERA_CODE, intent);
		act.finish();
	}

	/**
	 * Switches between the back and front cameras. Returns true when the front camera is now in
	 * use.
	 */
	public boolean switchCamera() {
		_frontFacing = !_frontFacing;
		openCamera();
		return _frontFacing;
	}

	/**
	 * Takes "Auto", "On" or "Off" and returns the mode in use afterwards. A camera without that
	 * flash mode keeps "Off"; with no camera open the mode is kept for when one opens.
	 */
	public String setFlashMode(String mode) {
		_flashMode = mode;
		if (_camera == null) {
			return mode;
		}
		return applyFlashMode(mode);
	}

	String applyFlashMode(String mode) {
		String cameraMode = Camera.Parameters.FLASH_MODE_AUTO;
		if (mode.equals("On")) {
			cameraMode = Camera.Parameters.FLASH_MODE_ON;
		} else if (mode.equals("Off")) {
			cameraMode = Camera.Parameters.FLASH_MODE_OFF;
		}
		Camera.Parameters params = _camera.getParameters();
		List<String> supported = params.getSupportedFlashModes();
		if (supported == null || !supported.contains(cameraMode)) {
			return "Off";
		}
		params.setFlashMode(cameraMode);
		_camera.setParameters(params);
		return mode;
	}
}
