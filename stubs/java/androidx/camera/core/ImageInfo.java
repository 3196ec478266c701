// Stand-in for CameraX's androidx.camera.core.ImageInfo (CameraX is not served by any registry; a
// device): what is known about one analysed frame.
package androidx.camera.core;

public final class ImageInfo {

    private final int rotationDegrees;

    ImageInfo(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
