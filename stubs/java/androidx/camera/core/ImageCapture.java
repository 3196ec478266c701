// Stand-in for CameraX's androidx.camera.core.ImageCapture (CameraX is not served by any registry; a
// device): takePicture has the bound lens of StandInCamera take a real picture (a JPEG of the target
// resolution, mirrored as the metadata says, lighter with the flash on), writes it to the
// OutputFileOptions file and reports it on the given executor.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {

    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int FLASH_MODE_ON = 1;
    public static final int FLASH_MODE_OFF = 2;

    private final int captureMode;
    private final Size targetResolution;
    private volatile int flashMode;
    private volatile int targetRotation;

    private ImageCapture(Builder builder) {
        this.captureMode = builder.captureMode;
        this.flashMode = builder.flashMode;
        this.targetRotation = builder.targetRotation;
        // With no target resolution the picture is a fixed 480x640, where CameraX picks from the
        // sizes the camera supports.
        this.targetResolution = builder.targetResolution != null ? builder.targetResolution : new Size(480, 640);
    }

    public int getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    public void setTargetRotation(int rotation) {
        this.targetRotation = rotation;
    }

    public void takePicture(final OutputFileOptions outputFileOptions, final Executor executor,
                            final OnImageSavedCallback imageSavedCallback) {
        final CameraSelector camera = getCamera();
        final boolean flash = flashMode == FLASH_MODE_ON;
        executor.execute(() -> {
            if (camera == null) {
                imageSavedCallback.onError(new ImageCaptureException("Not bound to a valid Camera", null));
                return;
            }
            File file = outputFileOptions.file;
            // The target rotation is not applied to the saved picture, unlike CameraX, which
            // records it as the JPEG's orientation.
            Bitmap picture = StandInCamera.frame(camera, targetResolution.getWidth(), targetResolution.getHeight(),
                    flash, outputFileOptions.metadata.isReversedHorizontal());
            try (OutputStream out = new FileOutputStream(file)) {
                int quality = captureMode == CAPTURE_MODE_MAXIMIZE_QUALITY ? 95 : 85;
                if (!picture.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    throw new IOException("JPEG encoding failed");
                }
            } catch (IOException e) {
                imageSavedCallback.onError(new ImageCaptureException("Failed to write " + file, e));
                return;
            } finally {
                picture.recycle();
            }
            imageSavedCallback.onImageSaved(new OutputFileResults(Uri.fromFile(file)));
        });
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class Metadata {

        private boolean reversedHorizontal;

        public boolean isReversedHorizontal() {
            return reversedHorizontal;
        }

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }
    }

    public static final class OutputFileOptions {

        final File file;
        final Metadata metadata;

        private OutputFileOptions(File file, Metadata metadata) {
            this.file = file;
            this.metadata = metadata;
        }

        public static final class Builder {

            private final File file;
            private Metadata metadata = new Metadata();

            public Builder(File file) {
                this.file = file;
            }

            public Builder setMetadata(Metadata metadata) {
                this.metadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file, metadata);
            }
        }
    }

    public static final class OutputFileResults {

        @Nullable
        private final Uri savedUri;

        OutputFileResults(@Nullable Uri savedUri) {
            this.savedUri = savedUri;
        }

        @Nullable
        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static final class Builder {

        private int captureMode = CAPTURE_MODE_MAXIMIZE_QUALITY;
        private int flashMode = FLASH_MODE_OFF;
        private int targetRotation;
        @Nullable
        private Size targetResolution;

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public Builder setFlashMode(int flashMode) {
            this.flashMode = flashMode;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            this.targetRotation = rotation;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            this.targetResolution = resolution;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(this);
        }
    }
}
