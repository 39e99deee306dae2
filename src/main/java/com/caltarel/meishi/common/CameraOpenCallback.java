/*
 * Receives a success flag for opening the camera, plus any Throwable.
 */
package com.caltarel.meishi.common;

public interface CameraOpenCallback {

	void onCameraOpened(boolean result, Throwable error);
}
