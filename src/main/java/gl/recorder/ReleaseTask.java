package gl.recorder;

/** Work for a recorder's executor; kind 0 stops taking frames and releases EGL. */
public final class ReleaseTask implements Runnable {
    public final GlRecorder recorder;
    public final int kind;

    public ReleaseTask(GlRecorder recorder, int kind) {
        this.recorder = recorder;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // started is cleared before release. Other kinds do nothing.
            recorder.started = false;
            recorder.release();
        }
    }
}
