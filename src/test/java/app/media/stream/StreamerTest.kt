package app.media.stream

import android.media.AudioRecord
import android.media.MediaFormat
import errors.StreamException
import frames.Frame
import frames.OutputEvent
import kotlinx.coroutines.runBlocking
import listeners.StreamErrorListener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLog
import player.StreamMuxer
import player.VideoPlayer
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [InputSurfaceCodec::class])
class StreamerTest {
    private lateinit var player: VideoPlayer
    private lateinit var file: File

    @Before
    fun setUp() {
        file = File(RuntimeEnvironment.getApplication().cacheDir, "s.mp4")
        player = newPlayer(file.parentFile!!)
    }

    private fun startedMuxer(): StreamMuxer = StreamMuxer(file.path).also {
        it.addStream(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1))
        it.start()
        player.muxer = it
    }

    private fun frame(pts: Long, dts: Long?) = Frame(ByteBuffer.allocateDirect(100), pts, dts, true, "x")

    @Test
    fun audioFramesGoToTheMuxerUnderTheAudioIdOrAreDropped() {
        val muxer = startedMuxer()
        val streamer = AudioStreamer(player)
        player.audioStreamId = 0
        streamer.onOutputFrame(frame(5, null))
        muxer.stop()
        assertEquals(100L, file.length())
        player.audioStreamId = null
        streamer.onOutputFrame(frame(6, null))
        player.audioStreamId = 0
        assertThrows(StreamException::class.java) { streamer.onOutputFrame(frame(7, null)) }
    }

    @Test
    fun inputFramesReadTheMicrophoneOrSilenceWhenMuted() {
        val streamer = AudioStreamer(player)
        assertThrows(IllegalStateException::class.java) { streamer.getInputFrame(ByteBuffer.allocateDirect(8)) }
        player.audioConsumer.start(44100, android.media.AudioFormat.CHANNEL_IN_MONO)
        val frame = streamer.getInputFrame(ByteBuffer.allocateDirect(8))
        assertArrayEquals(ByteArray(8) { 7 }, ByteArray(8).also { frame.buffer.get(it) })
        player.audioConsumer.muted = true
        val muted = streamer.getInputFrame(ByteBuffer.allocateDirect(8))
        assertArrayEquals(ByteArray(8), ByteArray(8).also { muted.buffer.get(it) })
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInDirectBuffer(b: ByteBuffer, size: Int, blocking: Boolean) = AudioRecord.ERROR_DEAD_OBJECT
        })
        assertThrows(IllegalArgumentException::class.java) { streamer.getInputFrame(ByteBuffer.allocateDirect(8)) }
    }

    @Test
    fun anErrorStopsTheStreamThenTellsTheListenerEvenWhenStoppingFails() {
        val errors = mutableListOf<StreamException>()
        player.errorListener = StreamErrorListener { errors += it }
        runBlocking { player.start() }
        val error = StreamException(RuntimeException("codec"))
        AudioStreamer(player).onError(error)
        assertFalse(player.streaming)
        // Stopping again fails: the muxer is already stopped.
        player.streaming = true
        AudioStreamer(player).onError(error)
        assertEquals("onStreamError: Can't stop stream", ShadowLog.getLogsForTag("BaseStreamer").single().msg)
        assertEquals(listOf(error, error), errors)
    }

    @Test
    fun cameraFramesAreShiftedByTheOffsetAndEventsGoToTheSink() {
        val muxer = startedMuxer()
        val streamer = CameraStreamer(player)
        player.videoStreamId = 0
        player.cameraController.timestampOffset = 50
        val withDts = frame(1000, 900).also { streamer.onOutputFrame(it) }
        val noDts = frame(2000, null).also { streamer.onOutputFrame(it) }
        muxer.stop()
        assertEquals(listOf(1050L, 950L, 2050L, null), listOf(withDts.pts, withDts.dts, noDts.pts, noDts.dts))
        assertEquals(200L, file.length())
        assertThrows(UnsupportedOperationException::class.java) { streamer.getInputFrame(ByteBuffer.allocate(1)) }

        val events = mutableListOf<OutputEvent>()
        player.eventSink = java.util.function.Consumer { events += it }
        val event = OutputEvent(MediaFormat())
        streamer.onOutputEvent(event)
        assertSame(event, events.single())
        player.eventSink = java.util.function.Consumer { error("sink") }
        assertThrows(StreamException::class.java) { streamer.onOutputEvent(event) }
    }
}
