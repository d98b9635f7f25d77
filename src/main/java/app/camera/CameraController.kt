package app.camera

import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.DynamicRangeProfiles
import android.os.SystemClock
import android.view.Surface

/**
 * Runs one camera with a preview and a record surface. Switching the source closes the open
 * session first and reopens on the new camera.
 */
class CameraController(@JvmField val holder: CameraHolder) {
    var previewSurface: Surface? = null
    var recordSurface: Surface? = null
    var cameraId: String? = null

    // Capture requests are repeating.
    var wasActive = false

    // Set when a closing session is to be reopened, on cameraId.
    var reopenPending = false
    var dynamicRangeProfile = DynamicRangeProfiles.STANDARD

    // Microseconds that move camera timestamps to the monotonic clock of the audio.
    @JvmField var timestampOffset = 0L

    @JvmField var captureCallback = object : CameraCaptureSession.CaptureCallback() {}

    suspend fun bindSource(source: String, autoAudio: Boolean) {
        if (holder.device != null) {
            reopenPending = true
            closeSessionCoroutine(this, source)
        } else {
            reopen(source, true)
        }
    }

    suspend fun reopen(cameraId: String, wasActive: Boolean) {
        val outputs = listOfNotNull(previewSurface, recordSurface)
        openCaptureSessionCoroutine(holder, cameraId, outputs, dynamicRangeProfile)
        this.cameraId = cameraId
        val manager = holder.context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val source = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE)
        timestampOffset =
            if (source == CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME) {
                (System.nanoTime() - SystemClock.elapsedRealtimeNanos()) / 1000
            } else {
                0L
            }
        if (wasActive) {
            val builder = holder.device!!.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)
            outputs.forEach(builder::addTarget)
            val request = builder.build()
            holder.request = request
            holder.cameraApi.setRepeatingRequest(holder.session!!, request, captureCallback)
        }
        this.wasActive = wasActive
    }

    suspend fun close() {
        reopenPending = false
        cameraId?.let { closeSessionCoroutine(this, it) }
        wasActive = false
    }
}
