/*
 * Runnable that calls one FrameEventListener method chosen by kind: kind 1 calls
 * notifyRenderedFrame, any kind other than 0 or 1 calls onRendererReset, and kind 0 only
 * dereferences the listener. The FrameSize constructor always uses kind 0.
 */
package app.camera2;

import app.media.FrameSize;

public final class WorkerRunnable implements Runnable {

    public final FrameEventListener owner;
    public final int kind;

    public WorkerRunnable(FrameSink sink, FrameEventListener listener, int kind) {
        this.owner = listener;
        this.kind = kind;
    }

    public WorkerRunnable(FrameSink sink, FrameEventListener listener, FrameSize frameSize) {
        this.owner = listener;
        this.kind = 0;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                owner.getClass();
                break;
            case 1:
                renderFirstFrame();
                break;
            default:
                processOutputConfig();
                break;
        }
    }

    private void processOutputConfig() {
        owner.onRendererReset();
    }

    private void renderFirstFrame() {
        owner.notifyRenderedFrame();
    }
}
