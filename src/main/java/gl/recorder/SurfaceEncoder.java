/*
 * Configures a video encoder that takes frames either through a GL input surface or through
 * buffers, as surfaceInput selects. With surface input it builds a GlRecorder and marks the format
 * for surface color. attachInputSurface then creates the codec's input surface and sets it up on
 * the recorder's thread. start latches a frame and enables recording before the base start. stop
 * waits for the recorder's release task before the base stop. A filter, when present, overrides
 * the exported width and height with its fitted size.
 */
package gl.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Size;
import android.view.Surface;

import codec.ProfileLookup;
import encoder.EncoderConfig;
import encoder.VideoConfig;
import filter.FrameFilter;
import media.Streamer;
import profile.ProfileTable;
import app.media.stream.AudioStreamer;
import app.media.stream.CameraStreamer;

public final class SurfaceEncoder extends BaseEncoder {
    public final AudioStreamer errorListener;
    public final boolean surfaceInput;
    public final FrameFilter filter;
    public final GlRecorder recorder;

    public SurfaceEncoder(CameraStreamer inputStreamer, AudioStreamer errorListener, boolean surfaceInput, FrameFilter filter) {
        super(inputStreamer);
        this.errorListener = errorListener;
        this.surfaceInput = surfaceInput;
        this.filter = filter;
        // The recorder exists only for surface input, and every later use checks it for null.
        this.recorder = surfaceInput ? new GlRecorder(filter) : null;
    }

    @Override
    public final Streamer getErrorListener() {
        return this.errorListener;
    }

    @Override
    public final MediaFormat createFormat(EncoderConfig config, boolean keyFrame) {
        // The base format comes from the config, and only the color format is overridden here.
        MediaFormat format = config.toMediaFormat(keyFrame);

        if (surfaceInput) {
            // Surface input tells the codec that frames arrive through its input Surface, not
            // through byte buffers.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        } else {
            // For buffer input, profile id 1 gets the flexible YUV format and every other profile
            // gets the 10-bit P010 format.
            int colorFormat = ((VideoConfig) config).profile.id != ProfileTable.DEFAULT.id ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUVP010 : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        }
        return format;
    }

    @Override
    public final void configureFormat(EncoderConfig config, MediaFormat mediaFormat) {
        // A config that is not a VideoConfig fails here with a ClassCastException.
        VideoConfig videoConfig = (VideoConfig) config;

        // Changing the exported video size, if filter enabled
        FrameFilter filter = this.filter;
        if (filter != null) {
            // Without a filter, the width and height in the format are left untouched.
            Size size = filter.fit(videoConfig.size);
            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, size.getWidth());
            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, size.getHeight());
        }
    }

    @Override
    public final void attachInputSurface(MediaCodec encoder) {
        try {
            try {
                // highProfile becomes true when the encoder's output profile maps to anything
                // other than the default profile.
                String mime = encoder.getOutputFormat().getString(MediaFormat.KEY_MIME);
                int profile = encoder.getOutputFormat().getInteger(MediaFormat.KEY_PROFILE);
                if (recorder != null) {
                    recorder.highProfile = ProfileLookup.find(profile, mime).id != ProfileTable.DEFAULT.id;
                }
            } catch (Exception exc) {
                // If the mime or profile key is missing, or the lookup throws, the recorder falls
                // back to highProfile false.
                if (recorder != null) {
                    recorder.highProfile = false;
                }
            }

            if (recorder != null) {
                Surface surface = encoder.createInputSurface();
                // get() blocks until the mode 1 setup task finishes on the recorder's thread; a
                // failure there arrives as an ExecutionException and is rethrown unchecked.
                recorder.executor.submit(new FrameTask(1, recorder, surface)).get();
                // encoderSurface is stored only after the setup task succeeds.
                recorder.encoderSurface = surface;
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public final void start() {
        if (recorder != null) {
            // Mode 3 latches the newest frame with the core's context bound on the calling thread,
            // before onFrameAvailable starts queuing frames.
            GlRecorder.withEglContext(recorder.eglCore, new RecorderAction(recorder, 3));
            // From here on, onFrameAvailable stops dropping frames.
            recorder.started = true;
        }
        super.start();
    }

    @Override
    public final void stop() {
        try {
            if (recorder != null) {
                // Blocks until the release task has run on the recorder's thread, before the base
                // encoder stops; interruption or a task failure propagates unchecked.
                recorder.executor.submit(new ReleaseTask(recorder, 0)).get();
            }
            super.stop();
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions from Future.get() without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
