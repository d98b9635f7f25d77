package app.media.stream;

import android.media.AudioRecord;
import android.util.Log;

import audio.Consumer;

import checks.NullChecks;

import coroutines.BlockingRunner;

import encoding.EncoderListener;

import errors.StreamException;

import frames.Frame;
import frames.OutputEvent;

import listeners.StreamErrorListener;

import player.VideoPlayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Passes encoded audio to the player's muxer and handles stream errors by stopping the stream,
 * then notifying the listener.
 */
public final class AudioStreamer implements EncoderListener, StreamErrorListener {

    public final VideoPlayer streamer;

    public AudioStreamer(VideoPlayer streamer) {
        this.streamer = streamer;
    }

    @Override
    public void onOutputFrame(Frame frame) throws StreamException {
        VideoPlayer player = this.streamer;
        Number audioStreamId = player.audioStreamId;
        // When there is no audio stream id, encoded frames are dropped without an error.
        if (audioStreamId != null) {
            int streamId = audioStreamId.intValue();
            try {
                player.muxer.write(frame, streamId);
            } catch (Exception e) {
                throw new StreamException(e);
            }
        }
    }

    @Override
    public Frame getInputFrame(ByteBuffer buffer) {
        Consumer consumer = this.streamer.audioConsumer;
        NullChecks.checkNotNull(consumer);

        AudioRecord audioRecord = consumer.audioRecord;
        if (audioRecord == null) {
            throw new IllegalStateException("AudioSource: getFrame: No audioRecorder");
        }

        // Reads at most the buffer's remaining bytes; a negative result is an AudioRecord error
        // code and aborts the frame.
        int available = buffer.remaining();
        int result = audioRecord.read(buffer, available);
        if (result < 0) {
            throw new IllegalArgumentException(Consumer.describeReadError(result));
        }

        // When muted, the samples just read are overwritten with consumer.audioBuffer. That array
        // is reallocated whenever the read size changes, and a new Java array is all zeros, so the
        // frame can carry silence of the same length.
        if (consumer.muted) {
            byte[] audioBuffer = consumer.audioBuffer;
            if (audioBuffer == null || result != audioBuffer.length) {
                consumer.audioBuffer = new byte[result];
            }

            audioBuffer = consumer.audioBuffer;
            NullChecks.checkNotNull(audioBuffer);

            buffer.put(audioBuffer, 0, result);
            ((Buffer) buffer).clear();

            return new Frame(buffer, Consumer.getTimestamp(audioRecord), null, false, Consumer.AUDIO_FORMAT);
        } else {
            return new Frame(buffer, Consumer.getTimestamp(audioRecord), null, false, Consumer.AUDIO_FORMAT);
        }
    }

    /** The encoder's output format goes to the player's event sink, as the camera's does. */
    @Override
    public void onOutputEvent(OutputEvent event) throws StreamException {
        try {
            streamer.eventSink.accept(event);
        } catch (Exception e) {
            throw new StreamException(e);
        }
    }

    @Override
    public void onError(StreamException error) {
        VideoPlayer streamer = this.streamer;
        StreamErrorListener listener = streamer.errorListener;
        // A failed stop is only logged; the finally block still notifies the listener, which was
        // read before stopping.
        try {
            StopStreamBlock stopBlock = new StopStreamBlock(streamer, null);
            BlockingRunner.runBlocking(stopBlock);
        } catch (Exception e) {
            Log.e("BaseStreamer", "onStreamError: Can't stop stream", null);
        } finally {
            if (listener != null) listener.onError(error);
        }
    }
}
