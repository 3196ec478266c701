// Stand-in for CameraX's androidx.camera.core.ImageCaptureException (CameraX is not served by any
// registry; a device): why a capture failed.
package androidx.camera.core;

import androidx.annotation.Nullable;

public class ImageCaptureException extends Exception {

    /**
     * Unlike CameraX's exception, it carries no error code.
     */
    public ImageCaptureException(String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}
