/*
 * Drives a camera preview on a SurfaceHolder. The first startPreview opens the camera lazily,
 * picks the preview size nearest the given aspect ratio, and reports success or the exception to
 * the CameraOpenCallback. stopPreview releases the camera and clears the field, so the next
 * startPreview opens it again; switchCamera uses that pair to reopen with the other facing.
 * surfaceCreated re-binds an already open camera to the new surface.
 */
package com.caltarel.meishi.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.CheckBox;

import com.caltarel.meishi.common.CameraOpenCallback;

import java.util.List;

/** Opens the back (or front) camera on the surface, previews and takes pictures. */
public class CameraController implements SurfaceHolder.Callback {

	public Camera camera;

	private final float aspectRatio;
	private final SurfaceHolder holder;
	private final CameraOpenCallback callback;
	private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

	public CameraController(Activity activity, float aspectRatio, SurfaceHolder holder, CameraOpenCallback callback) {
		this.aspectRatio = aspectRatio;
		this.holder = holder;
		this.callback = callback;
		holder.addCallback(this);
	}

	/**
	 * Returns the first camera id whose facing matches, or -1 when none does.
	 */
	private int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}

	public boolean hasBackCamera() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_BACK) >= 0;
	}

	public boolean hasFrontCamera() {
		return findCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
	}

	private void open() {
		try {
			camera = Camera.open(findCamera(facing));
			Camera.Parameters parameters = camera.getParameters();
			// The preview size whose shape is nearest to the screen's.
			Camera.Size best = null;
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			for (Camera.Size size : sizes) {
				// Ties keep the earlier size. With aspectRatio 1.78, the sizes 640x480 (1.33) and
				// 1280x720 (1.78) give 1280x720.
				if (best == null || Math.abs((float) size.width / size.height - aspectRatio) < Math.abs((float) best.width / best.height - aspectRatio)) {
					best = size;
				}
			}
			if (best != null) {
				parameters.setPreviewSize(best.width, best.height);
			}
			camera.setParameters(parameters);
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			callback.onCameraOpened(true, null);
		} catch (Exception e) {
			// Any exception while opening or configuring leaves camera null and is passed to the
			// callback with false.
			camera = null;
			callback.onCameraOpened(false, e);
		}
	}

	public void startPreview() {
		// Opening can fail and leave camera null, which is why the field is checked again before
		// the preview starts.
		if (camera == null) {
			open();
		}
		if (camera != null) {
			camera.startPreview();
		}
	}

	public void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
			// Releasing hands the camera back to the system, and the null field makes the next
			// startPreview reopen it.
			camera.release();
			camera = null;
		}
	}

	public void setFlashOn(boolean on) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			// Torch keeps the light on steadily; this does nothing while no camera is open.
			parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}

	/** Turns to the other camera; the flash goes off. */
	public void switchCamera(CheckBox ledCheckBox) {
		stopPreview();
		// The reopened camera starts with its default parameters, so the checkbox is cleared to
		// match the light being off.
		ledCheckBox.setChecked(false);
		facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		startPreview();
	}

	/** The JPEG comes to the callback. */
	public void takePicture(Camera.PictureCallback jpegCallback) {
		camera.takePicture(null, null, jpegCallback);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			} catch (Exception e) {
				callback.onCameraOpened(false, e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}
}
