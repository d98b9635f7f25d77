package app.camera

import android.hardware.camera2.CameraCaptureSession
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/** Resumes the waiting coroutine with the configured session, or with the failure. */
class CaptureSessionCallback(private val cont: CancellableContinuation<CameraCaptureSession>) :
    CameraCaptureSession.StateCallback() {
    override fun onConfigured(session: CameraCaptureSession) {
        // A session configured after the waiter was cancelled is closed so it is not left open.
        if (cont.isActive) cont.resume(session) else session.close()
    }

    override fun onConfigureFailed(session: CameraCaptureSession) {
        // After cancellation a failure is dropped, and the session is not closed here.
        if (cont.isActive) cont.resumeWithException(IllegalStateException("Capture session configuration failed"))
    }
}
