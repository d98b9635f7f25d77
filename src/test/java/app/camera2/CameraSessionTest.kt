package app.camera2

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.view.Surface
import app.camera.CameraHolder
import app.camera.CameraSessionCreator
import app.camera.CaptureSessionCallback
import app.camera.OpenCameraCallback
import app.camera.openCaptureSessionCoroutine
import app.media.stream.PlayerException
import app.media.stream.newPlayer
import app.media.stream.setSurface
import app.media.stream.start
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CameraSessionTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private val camera = CallbackAdapter(18)
    private val surface = Surface(SurfaceTexture(0))

    @Before
    fun addCamera() = shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())

    @Test
    fun cameraCallsRunOnTheAdaptersExecutor() = runBlocking {
        // The callback resumes the coroutine with the opened device.
        val device = suspendCancellableCoroutine<CameraDevice> { camera.openCamera(manager, "0", OpenCameraCallback(it)) }
        assertEquals("0", device.id)
        val session = suspendCancellableCoroutine<CameraCaptureSession> {
            camera.createSessionFromTargets(device, listOf(surface), CaptureSessionCallback(it))
        }
        assertSame(device, session.device)
    }

    @Test
    fun openCaptureSessionCoroutineFillsTheHolder() = runBlocking {
        val holder = CameraHolder(context, camera)
        openCaptureSessionCoroutine(holder, "0", listOf(surface), 1L)
        assertSame(holder.device, holder.session!!.device)
    }

    @Test
    fun aFailedSessionClosesTheOpenedCamera() = runBlocking<Unit> {
        var opened: CameraDevice? = null
        val failing = object : CameraSessionCreator by camera {
            override fun createSession(camera: CameraDevice, outputs: ArrayList<*>, callback: CaptureSessionCallback) {
                opened = camera
                // Fails after the device is open, so the device has to be closed on the failure
                // path.
                error("no session")
            }
        }
        assertTrue(runCatching { openCaptureSessionCoroutine(CameraHolder(context, failing), "0", listOf(surface), 1L) }.isFailure)
        // Creating a request on a closed device throws, which shows the camera was closed.
        assertThrows(IllegalStateException::class.java) { opened!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW) }
    }

    @Test
    fun setSurfaceBindsTheCameraAndFailsAsPlayerException() = runBlocking {
        val player = newPlayer(context.cacheDir, camera)
        val holder = player.cameraController.holder
        player.start() // the recorder's input surface exists once the stream runs
        player.setSurface(surface, "0")
        assertEquals("0", player.cameraController.cameraId)
        assertNotNull(player.cameraController.recordSurface)
        assertNotNull(holder.session)
        assertNotNull(holder.request)
        // Opening a missing camera fails as PlayerException and leaves no device in the holder.
        val failure = runCatching { player.setSurface(surface, "9") }.exceptionOrNull()
        assertTrue(failure is PlayerException)
        assertNull(holder.device)
    }
}
