// Part of the androidx.camera stand-in (CameraX is not served by any registry; a device): the camera
// device itself. Each lens "sees" a plain scene in one colour with a white mark in the sensor's
// top-left corner (so mirroring shows); the flash lightens the scene. The colours are settings: the
// system properties camera.standin.front.color and camera.standin.back.color ("#RRGGBB").
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicInteger;

public final class StandInCamera {

    public static final String FRONT_COLOR_PROPERTY = "camera.standin.front.color";
    public static final String BACK_COLOR_PROPERTY = "camera.standin.back.color";

    /** Frames handed to analyzers and not closed yet. */
    static final AtomicInteger OPEN_FRAMES = new AtomicInteger();

    private StandInCamera() {
    }

    /** How many analysed frames are still open. */
    public static int openFrames() {
        return OPEN_FRAMES.get();
    }

    /** The scene colour that the given lens sees. */
    public static int sceneColor(CameraSelector lens) {
        if (lens.getLensFacing() == CameraSelector.LENS_FACING_FRONT) {
            return Color.parseColor(System.getProperty(FRONT_COLOR_PROPERTY, "#C8A08C"));
        }
        return Color.parseColor(System.getProperty(BACK_COLOR_PROPERTY, "#50789C"));
    }

    static Bitmap frame(CameraSelector lens, int width, int height, boolean flash, boolean mirrored) {
        int color = sceneColor(lens);
        if (flash) {
            color = Color.rgb((Color.red(color) + 255) / 2, (Color.green(color) + 255) / 2,
                    (Color.blue(color) + 255) / 2);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        int mark = Math.max(1, Math.min(width, height) / 8);
        int left = mirrored ? width - 2 * mark : mark;
        canvas.drawRect(left, mark, left + mark, 2 * mark, paint);
        return bitmap;
    }

    static int degrees(int surfaceRotation) {
        switch (surfaceRotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
