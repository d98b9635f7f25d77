package app.media.stream;

import app.camera.CameraController;

import checks.NullChecks;

import encoding.EncoderListener;

import errors.StreamException;

import frames.Frame;
import frames.OutputEvent;

import player.VideoPlayer;

import java.nio.ByteBuffer;

/**
 * Sends encoded video to the muxer after shifting its timestamps by the camera controller's
 * offset.
 */
public final class CameraStreamer implements EncoderListener {
    public final VideoPlayer streamer;

    public CameraStreamer(VideoPlayer streamer) {
        this.streamer = streamer;
    }

    @Override
    public void onOutputFrame(Frame frame) throws StreamException {
        VideoPlayer player = this.streamer;
        CameraController cameraController = player.cameraController;
        Number videoStreamId = player.videoStreamId;
        if (videoStreamId != null) {
            int videoId = videoStreamId.intValue();
            try {
                long presentationTimeUs = frame.pts;
                NullChecks.checkNotNull(cameraController);
                long delayUs = cameraController.timestampOffset;
                // pts and dts are shifted by the same offset, so the gap between them stays the
                // same. For example, pts 1000 and dts 900 with an offset of 50 become 1050 and
                // 950. A null dts stays null.
                frame.pts = presentationTimeUs + delayUs;

                Long dts = frame.dts;
                if (dts != null) {
                    frame.dts = dts.longValue() + delayUs;
                } else {
                    frame.dts = null;
                }

                player.muxer.write(frame, videoId);
            } catch (Exception e) {
                throw new StreamException(e);
            }
        }
    }

    /**
     * Video input arrives through a Surface, so buffer-based pulls are always rejected after the
     * controller check.
     */
    @Override
    public Frame getInputFrame(ByteBuffer buffer) {
        NullChecks.checkNotNull(this.streamer.cameraController);
        throw new UnsupportedOperationException("Camera expects to run in Surface mode");
    }

    /**
     * Any failure from the event sink is rethrown as StreamException.
     */
    public void onOutputEvent(OutputEvent event) throws StreamException {
        VideoPlayer player = this.streamer;
        try {
            player.eventSink.accept(event);
        } catch (Exception e) {
            throw new StreamException(e);
        }
    }
}
