/*
 * Draws the character in black on a white 16x16 bitmap without anti-aliasing, then packs every
 * pixel into the byte layout described below.
 */
package com.meizu.smart.wristband.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Renders one character as a 16x16 dot-matrix glyph for the band's caller-name display.
 */
public class MatrixUtil {

    private static final int SIZE = 16;

    /**
     * 32 bytes: 16 rows of 2 bytes, the leftmost dot in the highest bit; a set bit is a lit dot.
     */
    public static byte[] unicode2Bytes(Context context, char c) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(false);
        paint.setTextSize(SIZE);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the glyph vertically, since top is negative: with top -15 and bottom 4 the
        // baseline is (16 - 4 + 15) / 2 = 13.5.
        float baseline = (SIZE - fm.bottom - fm.top) / 2f;
        canvas.drawText(String.valueOf(c), SIZE / 2f, baseline, paint);

        byte[] bytes = new byte[SIZE * SIZE / 8];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int pixel = bitmap.getPixel(x, y);
                // A pixel counts as lit when its RGB sum is below 384, that is, darker than mid
                // grey.
                if (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 3 * 128) {
                    // Row y fills bytes 2y and 2y+1; for example, x = 10 sets bit 0x80 >> 2 = 0x20
                    // of byte 2y + 1.
                    bytes[y * 2 + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        bitmap.recycle();
        return bytes;
    }
}
