// Stand-in for CameraX's androidx.camera.core.ImageProxy (CameraX is not served by any registry; a
// device): one frame handed to an ImageAnalysis.Analyzer.
package androidx.camera.core;

public final class ImageProxy {

    private final ImageInfo imageInfo;

    ImageProxy(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }
}
