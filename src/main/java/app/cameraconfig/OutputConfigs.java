package app.cameraconfig;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

/**
 * Output configurations for capture sessions.
 */
public final class OutputConfigs {

    private OutputConfigs() {
    }

    /**
     * Each call makes a new configuration for this one surface.
     */
    public static OutputConfiguration fromSurface(Surface surface) {
        return new OutputConfiguration(surface);
    }
}
