/*
 * Tests the camera screen through a Camera shadow whose focus answers at once and whose shutter
 * yields a 64x48 JPEG. One run registers a back camera, tries a touch focus that fails, captures
 * and confirms. It then checks that the file named by EXTRA_OUTPUT is a JPEG 64 pixels wide. A
 * second run, with no output path, captures and confirms and must end with RESULT_CANCELED.
 */
package com.caltarel.meishi.ui;

import static com.caltarel.meishi.ui.Meishi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.caltarel.eat.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Config installs SensorCamera for Camera in this class, and NATIVE graphics lets Bitmap encode
 * and decode real JPEG bytes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TakePhotoActivityTest.SensorCamera.class)
public class TakePhotoActivityTest {

	/** Robolectric's camera, whose sensor focuses at once (or fails to, as asked) and gives a 64x48 JPEG. */
	@Implements(Camera.class)
	public static class SensorCamera extends ShadowCamera {
		/**
		 * Static so the test can change it between calls; each autoFocus reports this value as its
		 * success flag. The test sets it false around the touch and back to true before capturing.
		 */
		static boolean focuses = true;

		@RealObject
		Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}

		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			// Answers synchronously with the current focuses value.
			callback.onAutoFocus(focuses, camera);
		}
	}

	@Test
	public void capturesAndReturnsAJpeg() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera 0 is registered as back-facing, which is why the front preview surface is
		// expected to be INVISIBLE.
		ShadowCamera.addCameraInfo(0, back);
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
		// The output is a file URI in the cache dir, and the confirmed photo is read back from
		// there below.
		Intent intent = new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + out.getPath()));
		final TakePhotoActivity a = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().get();
		assertEquals(View.INVISIBLE, a.findViewById(R.id.surfaceView_front).getVisibility());

		// a touch focus that fails once does not block the capture
		SensorCamera.focuses = false;
		// A down event at (10, 10) on the preview surface starts a touch focus, which reports
		// failure because focuses is false.
		a.findViewById(R.id.surfaceView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		SensorCamera.focuses = true;
		a.findViewById(R.id.iv_capture).performClick();
		// The confirm button turns visible only after the picture has been handled, possibly via
		// the main looper, hence waitFor.
		waitFor(() -> a.findViewById(R.id.iv_ok).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.iv_ok).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Drawing iv_photo into a bitmap of the picture's size makes the test fail if the shown
		// image can't be rendered.
		a.findViewById(R.id.iv_photo).draw(new Canvas(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		BitmapFactory.Options size = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the header, filling outMimeType and outWidth without
		// decoding pixels.
		size.inJustDecodeBounds = true;
		byte[] jpeg = Files.readAllBytes(out.toPath());
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, size);
		assertEquals("image/jpeg", size.outMimeType);
		// A width of 64 matches the shadow's picture, so the saved file holds the captured image.
		assertEquals(64, size.outWidth);

		// no output path: nothing is saved, so no RESULT_OK
		final TakePhotoActivity none = Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
		none.findViewById(R.id.iv_capture).performClick();
		waitFor(() -> none.findViewById(R.id.iv_ok).getVisibility() == View.VISIBLE);
		none.findViewById(R.id.iv_ok).performClick();
		waitFor(() -> none.isFinishing());
		// This screen was built with no intent at all and ends with RESULT_CANCELED, the code an
		// activity reports when no other result was set.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(none).getResultCode());
	}
}
