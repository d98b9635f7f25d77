package app.camera

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.OutputConfiguration
import android.os.Build
import android.view.Surface
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Opens the camera, then creates a capture session on it, suspending until each callback reports;
 * holder fields are set only after both steps succeed, and the device is closed if the session is
 * not made.
 */
internal suspend fun openCaptureSessionCoroutine(
    holder: CameraHolder,
    cameraId: String,
    outputs: List<Surface>,
    dynamicRangeProfile: Long,
) {
    val cameraManager =
        holder.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    val device =
        suspendCancellableCoroutine<CameraDevice> { cont ->
            holder.cameraApi.openCamera(
                cameraManager,
                cameraId,
                OpenCameraCallback(cont),
            )
        }

    val session = try {
        suspendCancellableCoroutine<CameraCaptureSession> { cont ->
            val sessionCreator = holder.cameraApi
            // OutputConfiguration exists only from API 24, so older devices pass the raw surfaces
            // instead.
            if (Build.VERSION.SDK_INT >= 24) {
                val configList =
                    outputs.map { surface ->
                        OutputConfiguration(surface).apply {
                            // The dynamic range profile can only be set from API 33 on.
                            if (Build.VERSION.SDK_INT >= 33) {
                                // The given profile is passed straight through as the value for
                                // every output surface.
                                this.dynamicRangeProfile = dynamicRangeProfile
                            }
                        }
                    }
                sessionCreator.createSession(
                    device,
                    ArrayList(configList),
                    CaptureSessionCallback(cont),
                )
            } else {
                sessionCreator.createSessionFromTargets(device, outputs, CaptureSessionCallback(cont))
            }
        }
    } catch (e: Throwable) {
        // A failed or cancelled session leaves no camera held: the device opened above is closed.
        device.close()
        throw e
    }

    // Session and device are stored together so a later close sees both or neither from this call.
    holder.session = session
    holder.device = device
}
