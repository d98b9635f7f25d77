package app.media.stream

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Looper
import android.util.Size
import android.view.Surface
import app.camera.CameraController
import app.camera.CameraHolder
import app.camera.CameraSessionCreator
import encoder.AudioEncoderConfig
import encoder.VideoConfig
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaCodec
import player.VideoPlayer
import java.io.File
import java.lang.reflect.Proxy
import java.nio.ByteBuffer

/** Robolectric's codec, plus the input surface that its native side would give. */
@Implements(MediaCodec::class)
class InputSurfaceCodec : ShadowMediaCodec() {
    @Implementation
    protected fun createInputSurface() = Surface(SurfaceTexture(0))
}

/** A player wired as the program wires it, on Robolectric's codec, microphone and muxer. */
fun newPlayer(dir: File): VideoPlayer {
    val codec = ShadowMediaCodec.CodecConfig(512, 512) { input, output -> output.put(input) }
    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, codec)
    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, codec)
    ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInDirectBuffer(buffer: ByteBuffer, size: Int, blocking: Boolean): Int {
            repeat(size) { buffer.put(buffer.position() + it, 7) }
            return size
        }
    })
    val noCamera = Proxy.newProxyInstance(CameraSessionCreator::class.java.classLoader,
        arrayOf(CameraSessionCreator::class.java)) { _, _, _ -> error("no camera") } as CameraSessionCreator
    return VideoPlayer(CameraController(CameraHolder(RuntimeEnvironment.getApplication(), noCamera)),
        File(dir, "out.mp4").path, AudioEncoderConfig(MediaFormat.MIMETYPE_AUDIO_AAC, 64000, 44100, 1),
        VideoConfig(MediaFormat.MIMETYPE_VIDEO_AVC, 1000000, Size(640, 480), 30, profile.ProfileTable.DEFAULT), null)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InputSurfaceCodec::class])
class VideoPlayerTest {
    private lateinit var player: VideoPlayer

    @Before
    fun setUp() {
        player = newPlayer(RuntimeEnvironment.getApplication().cacheDir)
    }

    @Test
    fun startAndStopSuspendOnTheMutexThenResumeAndRecord() = runBlocking {
        player.mutex.lock()
        val started = launch(start = CoroutineStart.UNDISPATCHED) { player.start() }
        assertFalse(player.streaming)
        player.mutex.unlock()
        started.join()
        assertTrue(player.streaming)
        assertEquals(0, player.audioStreamId)
        assertEquals(1, player.videoStreamId)
        assertTrue(player.surfaceEncoder.recorder.started)

        // The encoder pulls microphone input and hands its output on, one callback a task.
        repeat(12) { shadowOf(Looper.getMainLooper()).runOneTask() }
        player.pause()
        assertFalse(player.streaming)
        assertNull(player.audioStreamId)
        assertNull(player.audioConsumer.audioRecord)
        assertTrue(File(player.outputPath).length() >= 512)
    }
}
