// Stand-in for CameraX's androidx.camera.core.UseCase (CameraX is not served by any registry; a
// device): the base of Preview, ImageCapture and ImageAnalysis; knows the lens it is bound to.
package androidx.camera.core;

import androidx.annotation.Nullable;

public abstract class UseCase {

    @Nullable
    private volatile CameraSelector camera;

    UseCase() {
    }

    /** Called by the stand-in's ProcessCameraProvider when the use case is bound to a lens. */
    public void bindCamera(CameraSelector camera) {
        this.camera = camera;
        onCameraChanged();
    }

    /** Called by the stand-in's ProcessCameraProvider when the use case is unbound. */
    public void unbindCamera() {
        this.camera = null;
        onCameraChanged();
    }

    @Nullable
    CameraSelector getCamera() {
        return camera;
    }

    void onCameraChanged() {
    }
}
