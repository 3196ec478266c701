/*
 * Static helpers for image files: resolving a Uri to a path, reading a file whole, saving a Bitmap
 * as a JPEG in app storage and decoding bytes into a Bitmap. Null input gives null instead of an
 * exception. In reading and saving, I/O failures are printed and returned as null.
 */
package com.jh.sq.beauty.camera.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * The file-system path behind a file:// Uri or a media content:// Uri; null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is treated as a bare path, so "/sdcard/a.jpg" parsed as a Uri comes
        // back unchanged.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Asks the provider for the DATA column, which holds the file path behind a media
            // entry.
            String[] projection = {MediaStore.Images.Media.DATA};
            // try-with-resources closes the cursor on every path and accepts a null cursor.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                // An empty result falls through to null.
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            }
        }
        // Any other scheme, such as http, ends here.
        return null;
    }

    public static File getFileByPath(String filePath) {
        // Blank or whitespace-only paths give null instead of a File.
        if (filePath == null || filePath.trim().isEmpty()) {
            return null;
        }
        return new File(filePath);
    }

    /**
     * The whole file's bytes, or null when it cannot be read.
     */
    public static byte[] readFileByBytes(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        // A missing file throws FileNotFoundException, an IOException, so the method returns null.
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length up front, so the file must fit in an
            // int-sized array.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked, so the loop keeps filling the rest of the
            // buffer until it is full or the stream ends with -1.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes bitmap as a JPEG into the app's pictures folder and returns its path, or null when it
     * could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return null;
        }
        // getExternalFilesDir returns null when shared storage is unavailable; the fallback is a
        // Pictures folder in internal storage.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is System.currentTimeMillis() followed by ".jpg".
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting. JPEG stores no transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap bytes2Bitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // decodeByteArray returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
