package com.fenbevel.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenbevel.models.AppConstants;

/**
 * Camera screen: the CameraFragment preview with CameraOverlayFragment's controls on top, both in
 * this activity's FragmentManager. It returns 99 with a "file" extra after a shot (set by
 * CameraFragment), 97 with a "uri" extra after a gallery pick, or RESULT_CANCELED on back.
 */
public class CameraActivity extends FragmentActivity {

	// Fixed ids, so fragments restored after a re-creation find their containers again.
	static final int CAMERA_CONTAINER_ID = 1;
	static final int OVERLAY_CONTAINER_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout root = new FrameLayout(this);
		FrameLayout cameraContainer = new FrameLayout(this);
		cameraContainer.setId(CAMERA_CONTAINER_ID);
		FrameLayout overlayContainer = new FrameLayout(this);
		overlayContainer.setId(OVERLAY_CONTAINER_ID);
		root.addView(cameraContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(overlayContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(cameraContainer.getId(), new CameraFragment(), "CameraFragment")
					.add(overlayContainer.getId(), new CameraOverlayFragment(), CameraOverlayFragment.TAG)
					.commit();
		}
	}

	/**
	 * The overlay starts the gallery picker with request 97 from its fragment, so the code arrives
	 * here with the fragment index in the high bits. A picked image ends the activity with 97 and
	 * its Uri; a cancelled pick stays on the camera.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode & 0xffff) == AppConstants.GALLERY_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent intent = new Intent();
			intent.putExtra("uri", data.getData());
			setResult(AppConstants.GALLERY_CODE, intent);
			finish();
		}
	}
}
