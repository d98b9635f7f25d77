/*
 * Implements the GL steps of a GlRecorder as one Kotlin function object, with the mode chosen at
 * construction. The steps are teardown, first-time setup of the external texture and drawer, a
 * viewport refresh that cycles one frame, and a plain frame update. release uses mode 0 and
 * SurfaceEncoder.start uses mode 3. Each case reads and writes the recorder's fields directly.
 * Until setup has stored a renderer and a SurfaceTexture, the other steps only query the surface
 * size or do nothing.
 */
package gl.recorder;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Size;
import android.view.Surface;

import geometry.MatrixFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.render.CompatUtils;
import app.render.EglCore;
import app.render.TextureDrawer;

// One step of GL work for a recorder, run while its EGL context is current; the mode picks the step.
public final class RecorderAction extends Lambda implements Function1 {
    /**
     * Mode 0 tears down, mode 1 creates the texture and drawer, mode 2 refreshes the viewport and
     * cycles a frame, and any other value only latches the newest frame.
     */
    public final int mode;
    public final GlRecorder recorder;

    public RecorderAction(GlRecorder recorder, int mode) {
        super(1);
        this.mode = mode;
        this.recorder = recorder;
    }

    /**
     * The argument is the EglCore whose context is current; mode 0 and the default case ignore it.
     */
    @Override
    public final Object invoke(Object core) {
        switch (mode) {
            case 0: {
                // Detaching lets the SurfaceTexture outlive the context; mode 1 later reattaches
                // it instead of creating a new one.
                SurfaceTexture surfaceTexture = recorder.surfaceTexture;
                if (surfaceTexture != null) {
                    surfaceTexture.detachFromGLContext();
                }
                TextureDrawer renderer = recorder.renderer;
                if (renderer != null) {
                    GLES20.glDeleteProgram(renderer.program.id);
                }
                return Unit.INSTANCE;
            }

            case 1: {
                EglCore eglCore = (EglCore) core;
                int[] gWidth = new int[1];
                // The size of the current EGL surface drives both the viewport and the buffer
                // size.
                EGL14.eglQuerySurface(eglCore.display, eglCore.eglSurface, EGL14.EGL_WIDTH, gWidth, 0);
                int width = gWidth[0];
                int[] gHeight = new int[1];
                EGL14.eglQuerySurface(eglCore.display, eglCore.eglSurface, EGL14.EGL_HEIGHT, gHeight, 0);
                int height = gHeight[0];
                Size previewSize;
                if (recorder.filter != null) {
                    // The filter may change the size; without a filter the surface size is used as
                    // it is.
                    previewSize = recorder.filter.fit(new Size(width, height));
                } else {
                    previewSize = new Size(width, height);
                }
                // Without a filter, level 0 and an unsupported tag are the defaults.
                int level = (recorder.filter != null) ? recorder.filter.getLevel() : 0;
                TextureDrawer resRenderer = new TextureDrawer(new MatrixFactory(3));
                int[] textures = new int[1];
                // A single external texture on unit 0 receives the frames that the SurfaceTexture
                // delivers.
                GLES20.glGenTextures(1, textures, 0);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
                CompatUtils.checkGlError("glBindTexture mTextureID");
                // The texture gets linear filtering and edges clamped on both axes.
                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                CompatUtils.checkGlError("glTexParameter");
                // The texture name is stored before the SurfaceTexture below is created or
                // attached with it.
                recorder.textureId = textures[0];
                // The viewport gets the filter level, the fitted size and whether the filter
                // supports its own tag string.
                resRenderer.configureViewport(level, previewSize, (recorder.filter != null) ? recorder.filter.supports((String) recorder.filter.tag) : false);
                recorder.renderer = resRenderer;
                Size renderSize;
                // For example, a fitted size of 720 by 1280 gives a 1280 by 720 buffer, and 1280
                // by 720 stays as it is.
                if (recorder.filter != null) {
                    // The buffer takes the longer side as its width
                    renderSize = new Size((previewSize.getHeight() > previewSize.getWidth() ? previewSize.getHeight() : previewSize.getWidth()), (previewSize.getHeight() > previewSize.getWidth() ? previewSize.getWidth() : previewSize.getHeight()));
                } else {
                    // Without a filter the buffer keeps the surface's own width and height, in
                    // either orientation.
                    renderSize = new Size(width, height);
                }
                SurfaceTexture surfaceTexture = recorder.surfaceTexture;
                // The first setup creates the SurfaceTexture and the input Surface that wraps it;
                // later setups reattach the one that mode 0 detached.
                if (surfaceTexture == null) {
                    surfaceTexture = new SurfaceTexture(recorder.textureId);
                    recorder.inputSurface = new Surface(surfaceTexture);
                } else {
                    surfaceTexture.attachToGLContext(recorder.textureId);
                }
                // Producers that write into the SurfaceTexture get buffers of this size.
                surfaceTexture.setDefaultBufferSize(renderSize.getWidth(), renderSize.getHeight());
                // The recorder is the listener, so each new frame reaches onFrameAvailable.
                surfaceTexture.setOnFrameAvailableListener(recorder);
                recorder.surfaceTexture = surfaceTexture;
                return Unit.INSTANCE;
            }

            case 2: {
                EglCore eglCore = (EglCore) core;
                // The surface size is read again, so the viewport follows any change since setup.
                int[] gWidth = new int[1];
                EGL14.eglQuerySurface(eglCore.display, eglCore.eglSurface, EGL14.EGL_WIDTH, gWidth, 0);
                int width = gWidth[0];
                int[] gHeight = new int[1];
                EGL14.eglQuerySurface(eglCore.display, eglCore.eglSurface, EGL14.EGL_HEIGHT, gHeight, 0);
                int height = gHeight[0];
                TextureDrawer renderer = recorder.renderer;
                if (renderer != null) {
                    // The same three viewport arguments as in setup, recomputed from the current
                    // size and filter.
                    renderer.configureViewport((recorder.filter != null) ? recorder.filter.getLevel() : 0, (recorder.filter != null) ? recorder.filter.fit(new Size(width, height)) : new Size(width, height), (recorder.filter != null) ? recorder.filter.supports((String) recorder.filter.tag) : false);
                }
                SurfaceTexture surfaceTexture1 = recorder.surfaceTexture;
                if (surfaceTexture1 != null) {
                    // The newest frame is latched and then released, which frees the buffer for
                    // the producer.
                    surfaceTexture1.updateTexImage();
                }

                SurfaceTexture surfaceTexture2 = recorder.surfaceTexture;
                if (surfaceTexture2 != null) {
                    surfaceTexture2.releaseTexImage();
                }
                return Unit.INSTANCE;
            }

            default: {
                // Only latches the newest frame into the texture; start runs this mode before
                // recording begins.
                SurfaceTexture surfaceTexture = recorder.surfaceTexture;
                if (surfaceTexture != null) {
                    surfaceTexture.updateTexImage();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
