// Stand-in for CameraX's androidx.camera.core.CameraSelector (CameraX is not served by any registry; a
// device): picks the front or the back lens of the stand-in camera (StandInCamera).
package androidx.camera.core;

public final class CameraSelector {

    static final int LENS_FACING_FRONT = 0;
    static final int LENS_FACING_BACK = 1;

    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(LENS_FACING_FRONT);
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector(LENS_FACING_BACK);

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }

    int getLensFacing() {
        return lensFacing;
    }
}
