package player;

import android.media.MediaFormat;

import app.camera.CameraController;
import app.media.stream.AudioStreamer;
import app.media.stream.CameraStreamer;
import app.media.stream.StartStreamContinuation;
import app.media.stream.StopStreamContinuation;

import audio.Consumer;

import encoder.AudioEncoderConfig;
import encoder.VideoConfig;

import filter.FrameFilter;

import frames.OutputEvent;

import gl.recorder.BaseEncoder;
import gl.recorder.SurfaceEncoder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

import listeners.StreamErrorListener;

import media.Streamer;

import java.io.IOException;

/**
 * Records camera video (through SurfaceEncoder) and microphone audio (through audioConsumer) into
 * an MP4 file. startStream and stopStream are suspend functions: they wait for the player's mutex.
 */
public class VideoPlayer {
    public final Mutex mutex = MutexKt.Mutex(false);
    public final String outputPath;
    public final AudioEncoderConfig audioConfig;
    public final VideoConfig videoConfig;
    public final CameraController cameraController;
    public final Consumer audioConsumer = new Consumer();
    public final BaseEncoder audioEncoder;
    public final SurfaceEncoder surfaceEncoder;
    public StreamErrorListener errorListener;
    public java.util.function.Consumer<OutputEvent> eventSink = this::addTrack;
    public StreamMuxer muxer;
    public Number audioStreamId;
    public Number videoStreamId;
    public boolean streaming;
    private int audioTrack;
    private int videoTrack;

    public VideoPlayer(CameraController cameraController, String outputPath, AudioEncoderConfig audioConfig,
            VideoConfig videoConfig, FrameFilter filter) {
        this.cameraController = cameraController;
        this.outputPath = outputPath;
        this.audioConfig = audioConfig;
        this.videoConfig = videoConfig;
        AudioStreamer audioStreamer = new AudioStreamer(this);
        this.audioEncoder = new BaseEncoder(audioStreamer) {
            @Override
            public Streamer getErrorListener() {
                return audioStreamer;
            }
        };
        this.surfaceEncoder = new SurfaceEncoder(new CameraStreamer(this), audioStreamer, true, filter);
    }

    public static Object startStream(VideoPlayer player, Continuation<? super Unit> completion) {
        StartStreamContinuation frame;
        if (completion instanceof StartStreamContinuation
                && (((StartStreamContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (StartStreamContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new StartStreamContinuation(player, (ContinuationImpl) completion);
        }
        Object result = frame.result;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                frame.savedValue = player.mutex;
                frame.label = 1;
                if (player.mutex.lock(null, frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        Mutex mutex = (Mutex) frame.savedValue;
        try {
            if (!player.streaming) {
                player.startEncoding();
            }
        } finally {
            mutex.unlock(null);
        }
        return Unit.INSTANCE;
    }

    public static Object stopStream(VideoPlayer player, Continuation<? super Unit> completion) {
        StopStreamContinuation frame;
        if (completion instanceof StopStreamContinuation
                && (((StopStreamContinuation) completion).label & Integer.MIN_VALUE) != 0) {
            frame = (StopStreamContinuation) completion;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new StopStreamContinuation(player, (ContinuationImpl) completion);
        }
        Object result = frame.result;
        switch (frame.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                frame.cachedStreamer = player;
                frame.label = 1;
                if (player.mutex.lock(null, frame) == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return IntrinsicsKt.getCOROUTINE_SUSPENDED();
                }
                break;
            case 1:
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        VideoPlayer streamer = frame.cachedStreamer;
        try {
            if (streamer.streaming) {
                streamer.stopEncoding();
            }
        } finally {
            streamer.mutex.unlock(null);
        }
        return Unit.INSTANCE;
    }

    private void startEncoding() {
        StreamMuxer newMuxer;
        try {
            audioEncoder.configure(audioConfig);
            surfaceEncoder.configure(videoConfig);
            newMuxer = new StreamMuxer(outputPath);
        } catch (IOException e) {
            throw VideoPlayer.<RuntimeException>sneakyThrow(e);
        }
        // The tracks are added when the started encoders report their formats (addTrack).
        muxer = newMuxer;
        audioTrack = -1;
        videoTrack = -1;
        audioConsumer.start(audioConfig.sampleRate, audioConfig.channelMask());
        streaming = true;
        audioEncoder.start();
        surfaceEncoder.start();
    }

    /**
     * Adds the track of an encoder's output format, which holds its codec config data once the
     * encoder started, and starts the muxer when both tracks are in. Frames before that are
     * dropped: no stream ids.
     */
    private synchronized void addTrack(OutputEvent event) {
        if (!streaming) {
            return;
        }
        int id = muxer.addStream(event.format);
        if (event.format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
            audioTrack = id;
        } else {
            videoTrack = id;
        }
        if (audioTrack >= 0 && videoTrack >= 0) {
            muxer.start();
            audioStreamId = audioTrack;
            videoStreamId = videoTrack;
        }
    }

    private void stopEncoding() {
        // Frames that still come out after this are dropped: no stream ids.
        synchronized (this) {
            streaming = false;
            audioStreamId = null;
            videoStreamId = null;
        }
        try {
            audioConsumer.stop();
            audioEncoder.stop();
            surfaceEncoder.stop();
        } finally {
            muxer.stop();
        }
    }

    // Passes checked exceptions on unchanged, as suspend functions do.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
