package gl.recorder;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.view.Surface;

import app.render.EglCore;
import app.render.TextureDrawer;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Work for a recorder's executor. Kind 0 draws the frame that arg (the SurfaceTexture) holds onto
 * the encoder surface; kind 1 sets up EGL on arg (the encoder's input Surface) and the input side.
 */
public final class FrameTask implements Runnable, Function1<Object, Object> {
    public final int kind;
    public final GlRecorder recorder;
    public final Object arg;

    public FrameTask(int kind, GlRecorder recorder, Object arg) {
        this.kind = kind;
        this.recorder = recorder;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 1) {
            // The EglCore is created on the executor thread, which also draws later.
            // RecorderAction 1 then runs under that context.
            recorder.eglCore = new EglCore((Surface) arg, recorder.highProfile);
            GlRecorder.withEglContext(recorder.eglCore, new RecorderAction(recorder, 1));
        } else {
            // Kinds other than 1 draw through invoke under the recorder's EGL context.
            GlRecorder.withEglContext(recorder.eglCore, this);
        }
    }

    @Override
    public Object invoke(Object core) {
        EglCore eglCore = (EglCore) core;
        SurfaceTexture surfaceTexture = (SurfaceTexture) arg;
        new RecorderAction(recorder, 2).invoke(eglCore);
        // RecorderAction 2 runs first, and the transform matrix is read after it.
        surfaceTexture.getTransformMatrix(recorder.transformMatrix);
        TextureDrawer renderer = recorder.renderer;
        // With no renderer the frame is still timestamped and swapped, just not drawn.
        if (renderer != null) {
            renderer.draw(recorder.textureId, recorder.transformMatrix);
        }
        // Both values are nanoseconds. The time is set before the swap, so the encoded frame
        // carries the texture's timestamp.
        EGLExt.eglPresentationTimeANDROID(eglCore.display, eglCore.eglSurface, surfaceTexture.getTimestamp());
        EGL14.eglSwapBuffers(eglCore.display, eglCore.eglSurface);
        return Unit.INSTANCE;
    }
}
