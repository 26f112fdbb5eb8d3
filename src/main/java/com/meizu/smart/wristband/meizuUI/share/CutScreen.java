/*
 * getBitmappath renders a view's current drawing into an ARGB_8888 bitmap, writes it as a numbered
 * PNG and returns the file path or null.
 */
package com.meizu.smart.wristband.meizuUI.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.meizu.smart.wristband.utils.SdCardUtil;

import dolphin.tools.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a view into a PNG in the share cache folder and gives the file's path.
 */
public class CutScreen {

    /**
     * @param n numbers the file, so captures of different screens don't overwrite each other
     * @return the PNG's path, or null when it could not be written
     */
    public String getBitmappath(View view, int n) {
        // Sizes are clamped to at least 1 because createBitmap rejects zero, so a view not yet
        // laid out gives a 1x1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(SdCardUtil.getShareCacheDir(view.getContext()));
        if (!dir.exists()) {
            // The result of mkdirs is not checked; a directory that still doesn't exist shows up
            // as the IOException below, which returns null.
            dir.mkdirs();
        }
        // The same n always maps to the same name, so a new capture replaces the previous one with
        // that number.
        File file = new File(dir, "cut_screen_" + n + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.i("cut screen save failed " + e);
            return null;
        } finally {
            // finally runs after the stream is closed and recycles the bitmap whether or not the
            // write succeeded.
            bitmap.recycle();
        }
        return file.getPath();
    }
}
