package encoding;

import errors.StreamException;

import frames.Frame;
import frames.OutputEvent;

import java.nio.ByteBuffer;

/** Feeds an encoder with input frames and takes its output. */
public interface EncoderListener {
    void onOutputFrame(Frame frame) throws StreamException;

    Frame getInputFrame(ByteBuffer buffer);

    /** Output events are optional for a listener. */
    default void onOutputEvent(OutputEvent event) throws StreamException {
    }
}
