package app.camera

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes the waiting coroutine with the opened device, or with the failure. */
class OpenCameraCallback(private val cont: CancellableContinuation<CameraDevice>) : CameraDevice.StateCallback() {
    override fun onOpened(camera: CameraDevice) {
        // A device opened after cancellation has no receiver, so it is closed at once.
        if (cont.isActive) cont.resume(camera) else camera.close()
    }

    override fun onDisconnected(camera: CameraDevice) {
        // The device is closed before resuming, so it is released whether or not anyone still
        // waits.
        camera.close()
        if (cont.isActive) {
            cont.resumeWithException(CameraAccessException(CameraAccessException.CAMERA_DISCONNECTED))
        }
    }

    override fun onError(camera: CameraDevice, error: Int) {
        camera.close()
        // The message carries the camera id and the raw error code.
        if (cont.isActive) cont.resumeWithException(IllegalStateException("Camera ${camera.id} error $error"))
    }
}
