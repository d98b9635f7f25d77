package app.camera

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest

/** The open camera device, its capture session and repeating request, and how to open them. */
class CameraHolder(val context: Context, val cameraApi: CameraSessionCreator) {
    /**
     * All three stay null until opened; CameraController reads device and session with !!.
     */
    var device: CameraDevice? = null
    var session: CameraCaptureSession? = null
    var request: CaptureRequest? = null
}
