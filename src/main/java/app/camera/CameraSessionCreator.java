package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;

import java.util.ArrayList;
import java.util.List;

/** Opens cameras and their capture sessions; the callbacks report the results. */
public interface CameraSessionCreator {
    void openCamera(CameraManager cameraManager, String cameraId, OpenCameraCallback callback);

    /** outputs: OutputConfiguration of each output surface. */
    void createSession(CameraDevice camera, ArrayList outputs, CaptureSessionCallback callback);

    /** targets: the output Surfaces. */
    void createSessionFromTargets(CameraDevice camera, List targets, CaptureSessionCallback callback);

    int setRepeatingRequest(CameraCaptureSession session, CaptureRequest request, CameraCaptureSession.CaptureCallback callback);
}
