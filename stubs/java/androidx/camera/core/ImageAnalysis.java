// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (CameraX is not served by any registry; a
// device): hands the analyzer one frame each time the use case is bound to a lens.
package androidx.camera.core;

import android.util.Size;

import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private final int targetRotation;
    @Nullable
    private Executor executor;
    @Nullable
    private Analyzer analyzer;

    private ImageAnalysis(Builder builder) {
        this.targetRotation = builder.targetRotation;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
        onCameraChanged();
    }

    @Override
    void onCameraChanged() {
        final Analyzer analyzer = this.analyzer;
        if (getCamera() == null || analyzer == null || executor == null) {
            return;
        }
        final ImageProxy image = new ImageProxy(new ImageInfo(StandInCamera.degrees(targetRotation)));
        // Only one frame per bind or setAnalyzer call goes to the analyzer, unlike CameraX, which
        // keeps handing frames over while the use case is bound and active.
        executor.execute(() -> analyzer.analyze(image));
    }

    public static final class Builder {

        private int targetRotation;

        /** The stand-in's analysed frames carry no pixels, so their size is not kept. */
        public Builder setTargetResolution(Size resolution) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
