// Stand-in for CameraX's androidx.camera.core.ImageProxy (CameraX is not served by any registry; a
// device): one frame handed to an ImageAnalysis.Analyzer; the camera's buffer stays taken until close().
package androidx.camera.core;

/**
 * Carries no pixels or planes, unlike CameraX's ImageProxy.
 */
public final class ImageProxy {

    private final ImageInfo imageInfo;
    private boolean closed;

    ImageProxy(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
        StandInCamera.OPEN_FRAMES.incrementAndGet();
    }

    public synchronized void close() {
        if (!closed) {
            closed = true;
            StandInCamera.OPEN_FRAMES.decrementAndGet();
        }
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }
}
