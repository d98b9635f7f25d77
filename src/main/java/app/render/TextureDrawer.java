package app.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Size;

import geometry.MatrixFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Draws an external (camera) texture over a viewport, turned and mirrored as configured. */
public final class TextureDrawer {
    private static final String VERTEX_SHADER =
            "uniform mat3 uTransform;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute vec2 aPosition;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = vec4((uTransform * vec3(aPosition, 1.0)).xy, 0.0, 1.0);\n"
            + "  vTexCoord = (uTexMatrix * vec4((aPosition + 1.0) * 0.5, 0.0, 1.0)).xy;\n"
            + "}\n";
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
            + "}\n";
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    public final GlProgram program;
    public final MatrixFactory matrixFactory;
    public float[] transform;
    public Size viewport;
    private final FloatBuffer vertices;

    public TextureDrawer(MatrixFactory matrixFactory) {
        this.matrixFactory = matrixFactory;
        this.program = new GlProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        this.transform = matrixFactory.create(0, false);
        vertices = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(QUAD).position(0);
    }

    public void configureViewport(int level, Size size, boolean mirror) {
        viewport = size;
        transform = matrixFactory.create(level, mirror);
    }

    public void draw(int textureId, float[] texMatrix) {
        GLES20.glViewport(0, 0, viewport.getWidth(), viewport.getHeight());
        GLES20.glUseProgram(program.id);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(program.id, "uTransform"), 1, false, transform, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program.id, "uTexMatrix"), 1, false, texMatrix, 0);
        int position = GLES20.glGetAttribLocation(program.id, "aPosition");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        CompatUtils.checkGlError("glDrawArrays");
    }
}
