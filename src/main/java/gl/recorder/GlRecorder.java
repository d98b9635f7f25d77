/*
 * Routes frames into an encoder's input surface through an OpenGL external texture. A
 * SurfaceTexture bound to that texture receives frames. Once started is true, onFrameAvailable
 * queues a FrameTask on a single-thread executor, and RecorderAction steps run GL work while the
 * EglCore context is current. release first detaches the texture and deletes the shader program,
 * then tears down the EGL display, context and surface and drops the core and renderer.
 */
package gl.recorder;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.view.Surface;

import filter.FrameFilter;
import app.render.EglCore;
import app.render.TextureDrawer;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import kotlin.jvm.functions.Function1;

public final class GlRecorder implements SurfaceTexture.OnFrameAvailableListener {
    public EglCore eglCore;

    public Surface encoderSurface;

    public Surface inputSurface;

    public boolean started;

    public final FrameFilter filter;

    public final ExecutorService executor;

    public int textureId;

    public SurfaceTexture surfaceTexture;

    public TextureDrawer renderer;

    public final float[] transformMatrix;

    public boolean highProfile;

    public GlRecorder(FrameFilter filter) {
        this.filter = filter;
        // The value -1 marks that no texture has been generated yet; RecorderAction mode 1
        // replaces it with a real texture name.
        this.textureId = -1;
        // One worker thread, so setup, frame and release tasks run in the order they are
        // submitted.
        this.executor = Executors.newSingleThreadExecutor();
        this.transformMatrix = new float[16];
        if (filter != null) {
            // With a null filter the recorder registers nowhere.
            filter.listeners.add(this);
        }
    }

    // Runs the callback with the core's context made current, then detaches it again.
    public static void withEglContext(EglCore eglCore, Function1 callback) {
        // With a null core the callback does not run at all.
        if (eglCore != null) {
            if (!EGL14.eglMakeCurrent(eglCore.display, eglCore.eglSurface, eglCore.eglSurface, eglCore.context)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
            callback.invoke(eglCore);
            // Unbinding leaves no context current on the calling thread; if the callback throws,
            // this step is skipped.
            if (!EGL14.eglMakeCurrent(eglCore.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)) {
                throw new RuntimeException("eglMakeCurrent failed");
            }
        }
    }

    public final void release() {
        // Mode 0 detaches the SurfaceTexture and deletes the program while the context is still
        // current, before that context is destroyed below.
        withEglContext(eglCore, new RecorderAction(this, 0));
        EglCore core = eglCore;
        if (core != null) {
            // The destroy calls run only while the display is still valid.
            if (!Objects.equals(core.display, EGL14.EGL_NO_DISPLAY)) {
                EGL14.eglDestroySurface(core.display, core.eglSurface);
                EGL14.eglDestroyContext(core.display, core.context);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(core.display);
            }
            core.surface.release();
            // Resetting the handles marks the core as torn down for any code that still holds it.
            core.display = EGL14.EGL_NO_DISPLAY;
            core.context = EGL14.EGL_NO_CONTEXT;
            core.eglSurface = EGL14.EGL_NO_SURFACE;
        }
        eglCore = null;
        renderer = null;
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        /*
         * Frame isn't required to be processed for non-recording state.
         */
        if (started == false) {
            return;
        }
        // Each frame is handled on the executor thread as a mode 0 FrameTask, not on the thread
        // that delivers the callback.
        executor.execute(new FrameTask(0, this, surfaceTexture));
    }
}
