// Part of the androidx.camera stand-in (CameraX is not served by any registry; a device): the future
// that ProcessCameraProvider.getInstance answers with (guava's ListenableFuture is not on the class
// path); only the two members the app calls. The stand-in provider is ready at once.
package androidx.camera.lifecycle;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class ProviderFuture<V> {

    private final V value;

    ProviderFuture(V value) {
        this.value = value;
    }

    public void addListener(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    public V get() throws InterruptedException, ExecutionException {
        return value;
    }
}
