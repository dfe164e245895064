/*
 * Writes bitmaps as JPEG at quality 100, either under a name in the app's files folder or at a
 * given path. saveCameraBitmap builds its path with loadCameraBitmapPath, so both give the same
 * location for a name.
 */
package com.velnelia.aip.fl.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaveUtil {
    /** Saves the bitmap as a JPEG named name in the app's files folder and returns its path. */
    public static String saveCameraBitmap(Context context, Bitmap bitmap, String name) {
        return saveCameraBitmap2(context, bitmap, loadCameraBitmapPath(context, name));
    }

    /** Saves the bitmap as a JPEG at path, making missing folders, and returns path; null when it can't be written. */
    public static String saveCameraBitmap2(Context context, Bitmap bitmap, String path) {
        File file = new File(path);
        // A bare file name has no parent, so no folders are made for it.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure is printed and returned as null instead of thrown.
            return null;
        }
    }

    /** The path saveCameraBitmap uses for name. */
    public static String loadCameraBitmapPath(Context context, String name) {
        return new File(context.getFilesDir(), name).getAbsolutePath();
    }
}
