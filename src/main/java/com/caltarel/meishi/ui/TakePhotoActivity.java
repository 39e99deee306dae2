/*
 * Runs a full-screen camera screen that saves one JPEG to the path given in the
 * MediaStore.EXTRA_OUTPUT extra. A CameraController created in initViews owns the camera and its
 * preview. Its open callback sets cameraReady, and the flash, switch and capture buttons are
 * ignored while that flag is false. Touching the preview sets focus and metering areas and runs
 * auto focus. Capture runs auto focus first unless the mode is continuous picture; the picture
 * callback then decodes the bytes into capturedBitmap and swaps in the confirm and cancel buttons.
 * Confirm writes that bitmap to the output file off the UI thread and finishes the activity, while
 * cancel restarts the preview.
 */
package com.caltarel.meishi.ui;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.meishi.stats.Analytics;
import com.caltarel.meishi.common.CameraOpenCallback;
import com.caltarel.meishi.util.CameraController;
import com.caltarel.meishi.util.StringUtils;
import com.lib.tracking.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoActivity extends BaseActivity implements OnClickListener {
    private View frontSurfaceView;
    private CheckBox ledCheckBox;
    private CheckBox switchCameraCheckBox;
    private ImageView captureButton;
    private ImageView okButton;
    private ImageView cancelButton;
    private ImageView photoView;
    /**
     * Self reference that the anonymous listeners and threads use as a Context and to post work
     * back to the UI thread.
     */
    private TakePhotoActivity activity;
    private CameraController cameraController;
    private Tracker tracker;
    private String pageName = "takePhoto";
    private View titleBar;
    String outputPath = "";
    /**
     * Written by the picture callback's worker thread, then read on the UI thread and on the save
     * thread; it is recycled and set to null just before the activity finishes.
     */
    private Bitmap capturedBitmap;
    /**
     * True from a touch ACTION_DOWN until its auto focus callback runs or an exception is caught;
     * onClick reads it only to decide whether to show the focusing toast.
     */
    private boolean focusing = false;
    private boolean canCapture = true;
    /**
     * Mirrors the last result passed to the camera-open callback.
     */
    private boolean cameraReady = false;
    /**
     * Set on the preview surface, removed while a capture is in progress and set again by cancel.
     * Every event is consumed by returning true, and only ACTION_DOWN starts a focus run.
     */
    View.OnTouchListener touchFocusListener = new OnTouchListener() {
        private int touchX;
        private int touchY;

        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                focusing = true;
                try {
                    touchX = (int) event.getX() - 100;
                    touchY = (int) event.getY() - 100;
                    // Focus area around the touched point
                    Rect focusRect = buildFocusRect(event.getRawX(), event.getRawY(), 1.0f);
                    // Larger metering area around the same point
                    Rect meteringRect = buildFocusRect(event.getRawX(), event.getRawY(), 1.5f);
                    // Parameters are read, edited and written back as a whole. Any exception on
                    // this path, such as one from a camera that is not open, is caught below and
                    // only clears focusing.
                    Camera.Parameters parameters = cameraController.camera.getParameters();
                    List<String> supportedFocusModes = parameters
                            .getSupportedFocusModes();
                    System.out.println("支持的变焦模式" + supportedFocusModes);

                    // Auto mode replaces whatever mode the controller had set, so a later capture
                    // no longer sees continuous picture mode and runs its own auto focus first.
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                    // Areas are set only when the device reports that it supports them; the
                    // weights 600 and 1000 lie within Camera.Area's 1 to 1000 range.
                    if (parameters.getMaxNumFocusAreas() > 0) {
                        List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                        focusAreas.add(new Camera.Area(focusRect, 600));
                        parameters.setFocusAreas(focusAreas);
                    }
                    if (parameters.getMaxNumMeteringAreas() > 0) {
                        List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                        meteringAreas.add(new Camera.Area(meteringRect, 1000));
                        parameters.setMeteringAreas(meteringAreas);
                    }
                    // Cancels any focus run left from an earlier touch before the new parameters
                    // are applied.
                    cameraController.camera.cancelAutoFocus();
                    cameraController.camera.setParameters(parameters);

                    cameraController.camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                canCapture = true;
                                focusing = false;
                            } else {
                                // A failed touch focus does not block capture: capture focuses again
                                canCapture = true;
                                focusing = false;
                            }
                        }
                    });

                } catch (Exception error) {
                    focusing = false;
                }
                return true;
            }
            return true;
        }
    };
    /**
     * Decodes the full-size JPEG on a new thread so the UI thread is not blocked, then posts the
     * view changes back to it. The preview is not restarted here; cancel restarts it.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(final byte[] data, Camera camera) {
            new Thread() {
                public void run() {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Default options decode at full resolution; decodeByteArray returns null when
                    // the bytes cannot be decoded.
                    capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            photoView.setImageBitmap(capturedBitmap);
                            captureButton.setVisibility(View.GONE);
                            okButton.setVisibility(View.VISIBLE);
                            titleBar.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }.start();
        }
    };
    private SurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSwipeBackEnable(false);
        setContentView(R.layout.activity_take_photo);
        // Keeps the screen on for as long as this window is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Uri uri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (uri != null && !StringUtils.isEmpty(uri.toString())) {
            outputPath = uri.toString().replace("file://", "");
        }
        activity = this;
        tracker = new Tracker();
        initViews();
    }

    private void initViews() {
        this.findViewById(R.id.ll_title_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.onEvent(activity, pageName, "top_left_back");
                onBackPressed();
            }
        });

        // Consuming every touch on the bar stops those touches from passing through to the views
        // beneath it.
        this.findViewById(R.id.bar).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.setOnTouchListener(touchFocusListener);
        frontSurfaceView = findViewById(R.id.surfaceView_front);
        // Made visible only while the camera-open callback reports failure.
        frontSurfaceView.setVisibility(View.INVISIBLE);
        captureButton = (ImageView) findViewById(R.id.iv_capture);
        captureButton.setOnClickListener(this);
        okButton = (ImageView) findViewById(R.id.iv_ok);
        cancelButton = (ImageView) findViewById(R.id.iv_cancel);
        photoView = (ImageView) findViewById(R.id.iv_photo);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        titleBar = findViewById(R.id.title);

        SurfaceHolder holder = surfaceView.getHolder();
        // Push-buffer type and a surface fixed at the display size prepare the holder before the
        // controller uses it for the preview.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.setFixedSize(displayWidth, displayHeight);
        switchCameraCheckBox = (CheckBox) findViewById(R.id.img_switch_camera);
        switchCameraCheckBox.setOnClickListener(this);
        ledCheckBox = (CheckBox) findViewById(R.id.img_switch_led);
        ledCheckBox.setOnClickListener(this);
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            ledCheckBox.setVisibility(View.VISIBLE);
        } else {
            ledCheckBox.setVisibility(View.INVISIBLE);
        }
        // Height over width, for example 1920 / 1080 ≈ 1.78 on a portrait 1080x1920 display.
        aspectRatio = (float) displayHeight / displayWidth;
        cameraController = new CameraController(this, aspectRatio, holder, new CameraOpenCallback() {

            // Flips to false after the first failure toast, so later failures reported to this
            // callback show no toast.
            private boolean showToast = true;

            @Override
            public void onCameraOpened(boolean result, Throwable error) {
                cameraReady = result;
                if (showToast && !cameraReady) {
                    Toast.makeText(activity, "打开摄像头失败，请检查您的设置是否允许使用摄像头", Toast.LENGTH_SHORT).show();
                    showToast = !showToast;
                }
                if (!cameraReady) {
                    frontSurfaceView.setVisibility(View.VISIBLE);
                } else {
                    frontSurfaceView.setVisibility(View.INVISIBLE);
                }
            }

        });

        // The switch button stays visible only when both a back and a front camera exist.
        if (!cameraController.hasBackCamera() || !cameraController.hasFrontCamera()) {
            switchCameraCheckBox.setVisibility(View.GONE);
        }
    }

    float aspectRatio;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_switch_led:
                if (cameraReady) {
                    Analytics.onEvent(activity, pageName, "camera_led_click");
                    cameraController.setFlashOn(ledCheckBox.isChecked());
                }
                break;
            case R.id.img_switch_camera:
                if (cameraReady) {
                    Analytics.onEvent(activity, pageName, "camera_change_click");
                    cameraController.switchCamera(ledCheckBox);
                }
                break;
            case R.id.iv_capture:
                if (cameraReady) {
                    if (canCapture) {
                        Analytics.onEvent(activity, pageName, "camera_capture_click");
                        //在取景的时候不允许触屏对焦
                        surfaceView.setOnTouchListener(null);
                        // Disabled so that a second tap cannot start another capture; only cancel
                        // enables it again.
                        captureButton.setEnabled(false);
                        //如果不是自动聚焦则拍摄前先聚焦再处理
                        if (!cameraController.camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                            // The picture is taken whatever the focus result is.
                            cameraController.camera.autoFocus(new AutoFocusCallback() {
                                @Override
                                public void onAutoFocus(boolean success, Camera camera) {
                                    cameraController.takePicture(pictureCallback);
                                }
                            });
                        } else {
                            cameraController.takePicture(pictureCallback);
                        }
                    } else {
                        if (focusing) {
                            Toast.makeText(this, "正在聚焦，请稍等", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case R.id.iv_ok:
            	showLoading();
                // Compressing and writing run off the UI thread. RESULT_OK is set only when the
                // write and close both succeed; otherwise the activity finishes without RESULT_OK.
                new Thread() {
                    @Override
                    public void run() {
                        File file = new File(outputPath);
                        if (file != null) {
                            try {
                                FileOutputStream fos = new FileOutputStream(file);
                                // JPEG at quality 100, the highest setting.
                                capturedBitmap.compress(CompressFormat.JPEG, 100, fos);
                                fos.close();
                                setResult(RESULT_OK);
                            } catch (FileNotFoundException e) {
                            } catch (IOException e) {
                            }

                            // Posted whether saving succeeded or not, so the loading indicator
                            // always closes and the screen always finishes.
                            activity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                	closeLoading();
                                    // Recycled only once the photo view no longer shows it
                                    photoView.setImageBitmap(null);
                                    capturedBitmap.recycle();
                                    capturedBitmap = null;
                                    activity.finish();
                                }
                            });
                        }
                    }
                }.start();
                break;
            case R.id.iv_cancel:
                // Undoes the capture state: touch focus is restored, the preview restarts, and the
                // capture button and title bar replace the confirm and cancel pair.
                surfaceView.setOnTouchListener(touchFocusListener);
                cameraController.startPreview();
                captureButton.setEnabled(true);
                captureButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.GONE);

                titleBar.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        Analytics.onPageStart(pageName);
        Analytics.onEvent(this, pageName, "page_show");
        super.onResume();
        // Each return to the foreground restarts the preview that onPause stopped.
        cameraController.startPreview();

    }

    @Override
    protected void onPause() {
        Analytics.onPageEnd(pageName);
        cameraController.stopPreview();

        // The flash is turned off and unchecked on every pause, so the screen always comes back
        // with the flash off.
        if (ledCheckBox != null) {
            ledCheckBox.setChecked(false);
            cameraController.setFlashOn(false);
        }
        super.onPause();
    }

    /**
     * Build the focus area based on (x,y) and coefficient,
     */
    private Rect buildFocusRect(float x, float y, float coefficient) {

        // Maps a raw screen point into the camera area space of -1000 to 1000. Example on a
        // 1080x1920 display with a touch at (540, 960) and coefficient 1.5: areaSize is 300, the
        // centre is (0, 0), left and top both become -150, and the result is Rect(-150, -150, 150,
        // 150).
        float focusAreaSize = 200;
        int areaSize = Float.valueOf(focusAreaSize * coefficient).intValue();// The default length 200 of screen focal area
        // For an on-screen point x / displayWidth lies between 0 and 1, so multiplying by 2000 and
        // subtracting 1000 spans -1000 to 1000.
        int centerX = (int) (x / displayWidth * 2000 - 1000);
        int centerY = (int) (y / displayHeight * 2000 - 1000);
        int left = clamp(centerX - areaSize / 2, -1000, 1000);
        int top = clamp(centerY - areaSize / 2, -1000, 1000);
        RectF rectF = new RectF(left, top, left + areaSize, top + areaSize);
        return new Rect(Math.round(rectF.left), Math.round(rectF.top), Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * 把坐标限制在 min 与 max 之间
     */
    private int clamp(int x, int min, int max) {
        // Example: clamp(1100, -1000, 1000) returns 1000, clamp(-1200, -1000, 1000) returns -1000,
        // and in-range values come back unchanged.
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }
}
