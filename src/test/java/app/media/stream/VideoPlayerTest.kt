package app.media.stream

import android.graphics.SurfaceTexture
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Looper
import android.util.Size
import android.view.Surface
import app.camera.CameraController
import app.camera.CameraHolder
import app.camera.CameraSessionCreator
import encoder.AudioEncoderConfig
import encoder.VideoConfig
import errors.StreamException
import frames.Frame
import frames.OutputEvent
import java.io.File
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import listeners.StreamErrorListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaMuxer
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import player.StreamMuxer
import player.VideoPlayer

/** Robolectric's codec, plus the input surface that its native side would give. */
@Implements(MediaCodec::class)
class InputSurfaceCodec : ShadowMediaCodec() {
    /**
     * Supplies a real Surface so the video encoder can take surface input under the shadow codec.
     */
    @Implementation
    protected fun createInputSurface() = Surface(SurfaceTexture(0))
}

/** Robolectric's muxer, keeping each track's format. */
@Implements(MediaMuxer::class)
class TrackMuxer : ShadowMediaMuxer() {
    /**
     * Injected by Robolectric: the MediaMuxer instance behind this shadow.
     */
    @RealObject private lateinit var muxer: MediaMuxer

    @Implementation
    protected fun addTrack(format: MediaFormat): Int = reflector(Real::class.java, muxer).addTrack(format).also { tracks += format }

    @ForType(MediaMuxer::class)
    interface Real { @Direct fun addTrack(format: MediaFormat): Int }

    /**
     * Shared by every muxer and kept across tests, so a test that reads it clears it first.
     */
    companion object { val tracks = mutableListOf<MediaFormat>() }
}

/** A player wired as the program wires it, on Robolectric's codec, microphone and muxer. */
fun newPlayer(dir: File, camera: CameraSessionCreator = Proxy.newProxyInstance(CameraSessionCreator::class.java.classLoader,
    arrayOf(CameraSessionCreator::class.java)) { _, _, _ -> error("no camera") } as CameraSessionCreator): VideoPlayer {
    // Buffers are 512 bytes in and out, and output is a plain copy of input, so the muxed bytes
    // are the bytes fed in. Both encoders share this config.
    val codec = ShadowMediaCodec.CodecConfig(512, 512) { input, output -> output.put(input) }
    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, codec)
    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, codec)
    ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        override fun readInDirectBuffer(buffer: ByteBuffer, size: Int, blocking: Boolean): Int {
            // Absolute puts leave the buffer position alone. Every byte read from the microphone
            // is 7, which the input test checks.
            repeat(size) { buffer.put(buffer.position() + it, 7) }
            return size
        }
    })
    // The default camera creator fails every call with "no camera", so a test that reaches the
    // camera fails.
    return VideoPlayer(CameraController(CameraHolder(RuntimeEnvironment.getApplication(), camera)),
        File(dir, "out.mp4").path, AudioEncoderConfig(MediaFormat.MIMETYPE_AUDIO_AAC, 64000, 44100, 1),
        VideoConfig(MediaFormat.MIMETYPE_VIDEO_AVC, 1000000, Size(640, 480), 30, profile.ProfileTable.DEFAULT), null)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InputSurfaceCodec::class, TrackMuxer::class])
class VideoPlayerTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own player writing out.mp4 in
     * the cache dir.
     */
    private val player = newPlayer(RuntimeEnvironment.getApplication().cacheDir)
    private val file = File(player.outputPath)

    /**
     * Swaps in a started muxer holding one audio track at index 0, so frames can be written
     * without the encoders running.
     */
    private fun startedMuxer(): StreamMuxer = StreamMuxer(file.path).also {
        it.addStream(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1))
        it.start()
        player.muxer = it
    }

    /**
     * Frames are 100 bytes. Under the shadow muxer each written frame adds 100 bytes to the file,
     * which the length checks count.
     */
    private fun frame(pts: Long, dts: Long?) = Frame(ByteBuffer.allocateDirect(100), pts, dts, true, "x")

    @Test
    fun audioFramesGoToTheMuxerUnderTheAudioIdOrAreDropped() {
        val muxer = startedMuxer()
        val streamer = AudioStreamer(player)
        player.audioStreamId = 0
        streamer.onOutputFrame(frame(5, null))
        muxer.stop()
        assertEquals(100L, file.length())
        // A null audio id drops the frame before it reaches the muxer, so there is no error even
        // though the muxer is stopped.
        player.audioStreamId = null
        streamer.onOutputFrame(frame(6, null))
        player.audioStreamId = 0
        // With an id set again, writing to the stopped muxer surfaces as StreamException.
        assertThrows(StreamException::class.java) { streamer.onOutputFrame(frame(7, null)) }
    }

    @Test
    fun inputFramesReadTheMicrophoneOrSilenceWhenMuted() {
        val streamer = AudioStreamer(player)
        // No AudioRecord exists before audioConsumer.start, so reading fails.
        assertThrows(IllegalStateException::class.java) { streamer.getInputFrame(ByteBuffer.allocateDirect(8)) }
        player.audioConsumer.start(44100, android.media.AudioFormat.CHANNEL_IN_MONO)
        val frame = streamer.getInputFrame(ByteBuffer.allocateDirect(8))
        assertArrayEquals(ByteArray(8) { 7 }, ByteArray(8).also { frame.buffer.get(it) })
        player.audioConsumer.muted = true
        val muted = streamer.getInputFrame(ByteBuffer.allocateDirect(8))
        // Muted input is all zeros, although the source still yields 7s.
        assertArrayEquals(ByteArray(8), ByteArray(8).also { muted.buffer.get(it) })
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInDirectBuffer(b: ByteBuffer, size: Int, blocking: Boolean) = AudioRecord.ERROR_DEAD_OBJECT
        })
        // A negative read result such as ERROR_DEAD_OBJECT is rejected rather than returned as a
        // length.
        assertThrows(IllegalArgumentException::class.java) { streamer.getInputFrame(ByteBuffer.allocateDirect(8)) }
    }

    @Test
    fun anErrorStopsTheStreamThenTellsTheListenerEvenWhenStoppingFails() {
        val errors = mutableListOf<StreamException>()
        player.errorListener = StreamErrorListener { errors += it }
        runBlocking { player.start() }
        // Runs twelve queued main-looper tasks. The checks that follow rely on the encoders'
        // callbacks having run by then.
        repeat(12) { shadowOf(Looper.getMainLooper()).runOneTask() }
        val error = StreamException(RuntimeException("codec"))
        AudioStreamer(player).onError(error)
        assertFalse(player.streaming)
        // the muxer is already stopped: stopping fails
        player.streaming = true
        AudioStreamer(player).onError(error)
        // The failed stop is only logged under BaseStreamer. The listener still gets both errors.
        assertEquals("onStreamError: Can't stop stream", ShadowLog.getLogsForTag("BaseStreamer").single().msg)
        assertEquals(listOf(error, error), errors)
    }

    @Test
    fun cameraFramesAreShiftedByTheOffsetAndEventsGoToTheSink() {
        val muxer = startedMuxer()
        val streamer = CameraStreamer(player)
        player.videoStreamId = 0
        player.cameraController.timestampOffset = 50
        // Offset 50 moves pts 1000 to 1050 and dts 900 to 950. A null dts stays null.
        val withDts = frame(1000, 900).also(streamer::onOutputFrame)
        val noDts = frame(2000, null).also(streamer::onOutputFrame)
        muxer.stop()
        assertEquals(listOf(1050L, 950L, 2050L, null), listOf(withDts.pts, withDts.dts, noDts.pts, noDts.dts))
        assertEquals(200L, file.length())
        // This streamer takes no input frames.
        assertThrows(UnsupportedOperationException::class.java) { streamer.getInputFrame(ByteBuffer.allocate(1)) }

        val event = OutputEvent(MediaFormat())
        // The sink must get this very event. Clearing videoStreamId proves the sink ran.
        player.eventSink = java.util.function.Consumer { assertSame(event, it); player.videoStreamId = null }
        streamer.onOutputEvent(event)
        assertNull(player.videoStreamId)
        player.eventSink = java.util.function.Consumer { error("sink") }
        // A sink failure is wrapped in StreamException.
        assertThrows(StreamException::class.java) { streamer.onOutputEvent(event) }
    }

    @Test
    fun startAndStopSuspendOnTheMutexThenResumeAndRecord() = runBlocking {
        // stopped before the encoders report their formats: nothing muxed, all stopped
        player.start()
        player.pause()
        assertNull(player.audioConsumer.audioRecord)
        assertNull(player.surfaceEncoder.codec)
        // Cleared so the track checks below see only the tracks from the second start.
        TrackMuxer.tracks.clear()

        // With the mutex held, start suspends at its lock. UNDISPATCHED runs it up to that point
        // at once, so streaming is still false.
        player.mutex.lock()
        val started = launch(start = CoroutineStart.UNDISPATCHED) { player.start() }
        assertFalse(player.streaming)
        player.mutex.unlock()
        started.join()
        assertTrue(player.streaming)
        // The audio track id stays null until its encoder reports a format.
        assertNull(player.audioStreamId)
        assertTrue(player.surfaceEncoder.recorder.started)

        repeat(12) { shadowOf(Looper.getMainLooper()).runOneTask() }
        // each track took its encoder's reported format, with the codec config data
        assertEquals(listOf(0, 1), listOf(player.audioStreamId, player.videoStreamId))
        assertEquals(listOf("audio/mp4a-latm", "video/avc"), TrackMuxer.tracks.map { it.getString("mime") })
        assertTrue(TrackMuxer.tracks.all { it.containsKey("csd-0") && it.containsKey("csd-1") })
        player.pause()
        assertFalse(player.streaming)
        assertNull(player.audioStreamId)
        assertNull(player.audioConsumer.audioRecord)
        assertTrue(File(player.outputPath).length() >= 512)
    }
}
