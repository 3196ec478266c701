// Stand-in for CameraX's androidx.camera.core.Preview (CameraX is not served by any registry; a
// device): while bound to a lens, hands the surface provider (a PreviewView) a frame of what the lens
// of StandInCamera sees; null once unbound.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

import androidx.annotation.Nullable;

public final class Preview extends UseCase {

    /** Where the preview frames go (PreviewView.getSurfaceProvider()); called on the main thread. */
    public interface SurfaceProvider {
        void showFrame(@Nullable Bitmap frame);
    }

    private static final int PREVIEW_SCALE = 4;

    private final Size targetResolution;
    @Nullable
    private SurfaceProvider surfaceProvider;

    private Preview(Builder builder) {
        this.targetResolution = builder.targetResolution != null ? builder.targetResolution : new Size(480, 640);
    }

    public void setSurfaceProvider(@Nullable SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        onCameraChanged();
    }

    @Override
    void onCameraChanged() {
        SurfaceProvider provider = surfaceProvider;
        if (provider == null) {
            return;
        }
        CameraSelector camera = getCamera();
        // One still frame, a quarter of the target size on each side (480x640 gives 120x160), goes
        // to the provider on each bind, unbind or provider change, where CameraX streams frames
        // into a surface it requests.
        provider.showFrame(camera == null ? null : StandInCamera.frame(camera,
                Math.max(1, targetResolution.getWidth() / PREVIEW_SCALE),
                Math.max(1, targetResolution.getHeight() / PREVIEW_SCALE), false, false));
    }

    public static final class Builder {

        @Nullable
        private Size targetResolution;

        /** The stand-in's preview frames are upright whatever the rotation, so it is not kept. */
        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview(this);
        }
    }
}
