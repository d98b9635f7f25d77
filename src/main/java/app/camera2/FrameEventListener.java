package app.camera2;

/**
 * Receives the frame events that a WorkerRunnable delivers.
 */
public interface FrameEventListener {

    /**
     * Neither event carries data; each only signals that it happened.
     */
    void notifyRenderedFrame();

    void onRendererReset();
}
