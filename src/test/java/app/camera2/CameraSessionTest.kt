package app.camera2

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.OutputConfiguration
import android.media.MediaFormat
import android.util.Size
import android.view.Surface
import app.camera.CameraController
import app.camera.CameraHolder
import app.camera.CaptureSessionCallback
import app.camera.OpenCameraCallback
import app.camera.openCaptureSessionCoroutine
import app.media.stream.PlayerException
import app.media.stream.setSurface
import encoder.AudioEncoderConfig
import encoder.VideoConfig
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
import org.robolectric.shadows.ShadowMediaCodec
import player.VideoPlayer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraSessionTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private val camera = CallbackAdapter(18)
    private val surface = Surface(SurfaceTexture(0))

    @Before
    fun addCamera() = shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())

    private suspend fun open(id: String) =
        suspendCancellableCoroutine<CameraDevice> { camera.openCamera(manager, id, OpenCameraCallback(it)) }

    @Test
    fun cameraCallsRunOnTheAdaptersExecutor() = runBlocking {
        val device = open("0")
        assertEquals("0", device.id)
        val fromTargets = suspendCancellableCoroutine<CameraCaptureSession> {
            camera.createSessionFromTargets(device, listOf(surface), CaptureSessionCallback(it))
        }
        val session = suspendCancellableCoroutine<CameraCaptureSession> {
            camera.createSession(device, arrayListOf(OutputConfiguration(surface)), CaptureSessionCallback(it))
        }
        assertNotSame(fromTargets, session)
        val request = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply { addTarget(surface) }.build()
        assertTrue(camera.setRepeatingRequest(session, request, object : CameraCaptureSession.CaptureCallback() {}) >= 0)
    }

    @Test
    fun openCaptureSessionCoroutineFillsTheHolder() = runBlocking {
        val holder = CameraHolder(context, camera)
        openCaptureSessionCoroutine(holder, "0", listOf(surface), 1L)
        assertEquals("0", holder.device!!.id)
        assertNotNull(holder.session)
    }

    @Test
    fun setSurfaceBindsTheCameraAndFailsAsPlayerException() = runBlocking {
        val codec = ShadowMediaCodec.CodecConfig(512, 512) { input, output -> output.put(input) }
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, codec)
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, codec)
        val holder = CameraHolder(context, camera)
        val player = VideoPlayer(CameraController(holder), File(context.cacheDir, "out.mp4").path,
            AudioEncoderConfig(MediaFormat.MIMETYPE_AUDIO_AAC, 64000, 44100, 1),
            VideoConfig(MediaFormat.MIMETYPE_VIDEO_AVC, 1000000, Size(640, 480), 30, profile.ProfileTable.DEFAULT), null)
        player.setSurface(surface, "0")
        assertEquals("0", player.cameraController.cameraId)
        assertNotNull(holder.session)
        assertNotNull(holder.request)
        val failure = runCatching { player.setSurface(surface, "9") }.exceptionOrNull()
        assertTrue(failure is PlayerException)
        assertNull(holder.device)
    }
}
