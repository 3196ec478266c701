// Stand-in for CameraX's androidx.camera.view.PreviewView (CameraX is not served by any registry; a
// device): a FrameLayout that shows the stand-in camera's preview frame as its background.
package androidx.camera.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {

    /**
     * Frames are set as the background; CameraX's PreviewView draws into a SurfaceView or
     * TextureView child.
     */
    private final Preview.SurfaceProvider surfaceProvider =
            frame -> setBackground(frame == null ? null : new BitmapDrawable(getResources(), frame));

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
