package app.camera

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraManager
import android.view.Surface
import app.camera2.CallbackAdapter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class CameraControllerTest {
    @Test
    fun switchingSourceClosesSessionBeforeDeviceKeepsTheIdAndReopens() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Two cameras, so switching from 0 to 1 has a target.
        listOf("0", "1").forEach { shadowOf(manager).addCamera(it, ShadowCameraCharacteristics.newCameraCharacteristics()) }
        val controller = CameraController(CameraHolder(context, CallbackAdapter(18)))
        controller.recordSurface = Surface(SurfaceTexture(0))
        controller.bindSource("0", autoAudio = false)
        val holder = controller.holder
        val firstDevice = holder.device!!
        val firstSession = holder.session!!
        val deviceClosedAtSessionClose = mutableListOf<Boolean>()
        // Replaces the session's state callback to record whether the device was already closed
        // when the session closed.
        ReflectionHelpers.setField(firstSession, "mStateCallback", object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(session: CameraCaptureSession) {}
            override fun onConfigureFailed(session: CameraCaptureSession) {}
            override fun onClosed(session: CameraCaptureSession) {
                deviceClosedAtSessionClose += ReflectionHelpers.getField<Boolean>(Shadow.extract(firstDevice), "closed")
            }
        })

        controller.bindSource("1", autoAudio = false)
        // One false: the first session closed while its device was still open.
        assertEquals(listOf(false), deviceClosedAtSessionClose)
        assertTrue(ReflectionHelpers.getField<Boolean>(Shadow.extract(firstDevice), "closed"))
        assertEquals("1", controller.cameraId)
        assertEquals("1", holder.device!!.id)
        assertNotSame(firstSession, holder.session)
        // After the switch the controller is active again, with no reopen waiting.
        assertTrue(controller.wasActive && !controller.reopenPending)

        controller.close()
        assertEquals(listOf(null, null, null), listOf(holder.session, holder.device, holder.request))
        // Close clears session, device and request but keeps the camera id.
        assertEquals("1", controller.cameraId)
    }
}
