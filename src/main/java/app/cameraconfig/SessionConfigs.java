package app.cameraconfig;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.os.Build;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Regular capture session configurations, whose callbacks run on the given executor.
 */
public final class SessionConfigs {

    private SessionConfigs() {
    }

    /**
     * Session configurations exist from API 28 on.
     */
    public static void init() {
        // SessionConfiguration exists only from API 28, so calling init first fails early with a
        // clear message.
        if (Build.VERSION.SDK_INT < 28) {
            throw new UnsupportedOperationException("SessionConfiguration needs API 28");
        }
    }

    public static SessionConfiguration create(List<OutputConfiguration> outputs, Executor executor, CameraCaptureSession.StateCallback callback) {
        // SESSION_REGULAR is a normal session, not high speed, and its callback runs on executor.
        return new SessionConfiguration(SessionConfiguration.SESSION_REGULAR, outputs, executor, callback);
    }
}
