package app.media.stream

import android.graphics.SurfaceTexture
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaFormat
import android.util.Size
import android.view.Surface
import app.render.EglCore
import encoder.VideoConfig
import filter.FrameFilter
import gl.recorder.GlRecorder
import gl.recorder.SurfaceEncoder
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import profile.ProfileTable

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InputSurfaceCodec::class])
class SurfaceEncoderTest {
    private val player = newPlayer(RuntimeEnvironment.getApplication().cacheDir)
    private val config = VideoConfig(MediaFormat.MIMETYPE_VIDEO_AVC, 1000000, Size(1280, 720), 30, ProfileTable.DEFAULT)

    private fun encoder(surfaceInput: Boolean, filter: FrameFilter?) =
        SurfaceEncoder(CameraStreamer(player), AudioStreamer(player), surfaceInput, filter)

    @Test
    fun colorFormatFollowsInputKindAndProfileAndTheFilterFitsTheSize() {
        fun color(encoder: SurfaceEncoder, profile: ProfileTable) = encoder.createFormat(
            VideoConfig(config.mimeType, config.bitrate, config.size, config.fps, profile), false,
        ).getInteger(MediaFormat.KEY_COLOR_FORMAT)
        // Surface input always uses COLOR_FormatSurface, even for HLG10. Buffer input uses
        // flexible YUV420 for DEFAULT and 54 for HLG10.
        assertEquals(CodecCapabilities.COLOR_FormatSurface, color(encoder(true, null), ProfileTable.HLG10))
        val buffers = encoder(false, FrameFilter(1, 3, 4))
        assertEquals(CodecCapabilities.COLOR_FormatYUV420Flexible, color(buffers, ProfileTable.DEFAULT))
        assertEquals(54, color(buffers, ProfileTable.HLG10))
        val format = buffers.createFormat(config, false)
        buffers.configureFormat(config, format)
        // Configuring with FrameFilter(1, 3, 4) turns the 1280×720 config into width 720 and
        // height 960.
        assertEquals(listOf(720, 960), listOf(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)))
    }

    @Test
    fun inputSurfaceStartAndStopRunThroughTheRecorder() {
        val encoder = player.surfaceEncoder
        encoder.configure(config)
        val recorder = encoder.recorder
        // configure creates the EGL core, both surfaces and a texture. stop releases the core, the
        // renderer and the codec.
        assertTrue(listOf(recorder.eglCore, recorder.encoderSurface, recorder.inputSurface).all { it != null })
        assertNotEquals(-1, recorder.textureId)
        encoder.start()
        assertTrue(recorder.started)
        encoder.stop()
        assertFalse(recorder.started)
        assertEquals(listOf(null, null, null), listOf(recorder.eglCore, recorder.renderer, encoder.codec))
    }

    @Test
    fun recorderRegistersAndDrawsFramesOnlyOnceStarted() {
        val filter = FrameFilter(0, 0, 0)
        val encoder = encoder(true, filter)
        val recorder = encoder.recorder
        assertTrue(recorder in filter.listeners)
        encoder.configure(config)
        val transform = recorder.renderer.transform
        // A frame arriving before start is not drawn. Waiting on an empty task on the recorder's
        // executor makes sure the frame task has run before the check.
        recorder.onFrameAvailable(recorder.surfaceTexture)
        recorder.executor.submit {}.get()
        assertSame(transform, recorder.renderer.transform)
        encoder.start()
        recorder.onFrameAvailable(recorder.surfaceTexture)
        recorder.executor.submit {}.get()
        assertNotSame(transform, recorder.renderer.transform)
    }

    @Test
    fun eglContextHelperRunsTheCallbackOnlyWithACore() {
        // With no core the callback never runs, so error() here would fail the test.
        GlRecorder.withEglContext(null) { error("no core, no call") }
        val core = EglCore(Surface(SurfaceTexture(0)), false)
        var seen: Any? = null
        GlRecorder.withEglContext(core) { seen = it }
        assertSame(core, seen)
    }
}
