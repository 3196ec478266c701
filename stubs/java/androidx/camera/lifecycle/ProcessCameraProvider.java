// Stand-in for CameraX's androidx.camera.lifecycle.ProcessCameraProvider (CameraX is not served by any
// registry; a device): binds use cases to a lens of the stand-in camera (androidx.camera.core
// .StandInCamera) until unbindAll or until the lifecycle owner is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ProviderFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ProviderFuture<>(INSTANCE);
    }

    /**
     * Returns nothing, where CameraX returns the bound Camera.
     */
    public void bindToLifecycle(LifecycleOwner lifecycleOwner, CameraSelector cameraSelector, UseCase... useCases) {
        final List<UseCase> cases = new ArrayList<>(Arrays.asList(useCases));
        for (UseCase useCase : cases) {
            useCase.bindCamera(cameraSelector);
        }
        bound.addAll(cases);
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // Only destroy unbinds here; CameraX also stops the camera when the owner stops
                // and restarts it when it starts again.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    for (UseCase useCase : cases) {
                        if (bound.remove(useCase)) {
                            useCase.unbindCamera();
                        }
                    }
                }
            }
        });
    }

    public void unbindAll() {
        for (UseCase useCase : bound) {
            useCase.unbindCamera();
        }
        bound.clear();
    }
}
