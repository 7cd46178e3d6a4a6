/*
 * Blurs the RGB channels of a bitmap with the stack blur method, optionally after shrinking it.
 * blur runs a horizontal pass that writes each pixel's averaged channels into r_, g_ and b_, then
 * a vertical pass over those arrays that writes the result back into pix, keeping each pixel's
 * alpha. Each pass slides a window of 2r+1 pixels whose weights rise from 1 at the edges to r+1 at
 * the centre. It updates running sums at each step instead of summing the whole window again.
 */
package com.media.util;

import android.graphics.Bitmap;

/**
 * Stack Blur
 * 功能:位图处理，模糊
 */

public class StackBlur {

    public static int maxSize = 2048;

    public static Bitmap downscaleAndBlur(Bitmap src, int ratioBase) {
        if (ratioBase <= 0)
            ratioBase = 10;
        // Integer division shrinks each side, e.g. 1080x1920 with ratioBase 10 gives 108x192;
        // scaling uses no filtering, and the blur then runs in place on this new bitmap.
        int destWidth = src.getWidth() / ratioBase;
        int destHeight = src.getHeight() / ratioBase;
        Bitmap bitmap = Bitmap.createScaledBitmap(src, destWidth, destHeight,
                false);
        int blurRadius = 8;
        return blur(bitmap, blurRadius, true);
    }

    public static Bitmap blur(Bitmap bitmap, int r, boolean canReuseInBitmap) {

        // With canReuseInBitmap true, the caller's bitmap itself is overwritten, so it must be
        // mutable; otherwise a mutable copy is blurred.
        Bitmap returnBitmap = canReuseInBitmap ? bitmap : bitmap.copy(
                bitmap.getConfig(), true);

        // A radius below 1 returns null, not the input.
        if (r < 1) {
            return null;
        }

        int w = returnBitmap.getWidth();
        int h = returnBitmap.getHeight();

        int[] pix = new int[w * h];
        returnBitmap.getPixels(pix, 0, w, 0, 0, w, h);

        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        int div = r + r + 1;

        int r_[] = new int[wh];
        int g_[] = new int[wh];
        int b_[] = new int[wh];

        int vmin[] = new int[Math.max(w, h)];

        // divsum is (r+1)^2, the total of the window weights; dv maps a weighted sum to its
        // average, e.g. r=1 gives weights 1,2,1 and divsum 4, so pixels 0,100,200 sum to 400 and
        // dv[400] is 100.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int dv[] = new int[256 * divsum];
        for (int i = 0; i < 256 * divsum; i++) {
            dv[i] = (i / divsum);
        }

        // mStack is a ring of the div channel triples in the current window; stackpos marks its
        // centre.
        int mStack[][] = new int[div][3];

        int rsum;
        int gsum;
        int bsum;
        int x;
        int y;
        int i;
        int p;
        int yi = 0;
        int yw = 0;

        int rbs;
        int r1 = r + 1;
        int routsum;
        int goutsum;
        int boutsum;
        int rinsum;
        int ginsum;
        int binsum;

        // horizontal pass
        for (y = 0; y < h; y++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            for (i = -r; i <= r; i++) {
                // Indexes outside the row are clamped to 0 or wm, so edge pixels are repeated to
                // fill the window.
                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int stackPointer[] = mStack[i + r];
                stackPointer[0] = (p & 0xff0000) >> 16;
                stackPointer[1] = (p & 0x00ff00) >> 8;
                stackPointer[2] = (p & 0x0000ff);

                rbs = r1 - Math.abs(i);
                rsum += stackPointer[0] * rbs;
                gsum += stackPointer[1] * rbs;
                bsum += stackPointer[2] * rbs;

                // routsum holds the left half and the centre, which lose weight as the window
                // moves on; rinsum holds the right half, which gains weight.
                if (i > 0) {
                    rinsum += stackPointer[0];
                    ginsum += stackPointer[1];
                    binsum += stackPointer[2];
                } else {
                    routsum += stackPointer[0];
                    goutsum += stackPointer[1];
                    boutsum += stackPointer[2];
                }
            }
            int stackpos = r;

            for (x = 0; x < w; x++) {

                r_[yi] = dv[rsum];
                g_[yi] = dv[gsum];
                b_[yi] = dv[bsum];

                // Each step subtracts outsum, drops the oldest triple from outsum, and adds the
                // entering pixel to insum and sum. It then moves the new centre from insum to
                // outsum, which keeps the weighted sum exact.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                int stackPointer[] = mStack[(stackpos - r + div) % div];
                routsum -= stackPointer[0];
                goutsum -= stackPointer[1];
                boutsum -= stackPointer[2];

                // The clamped index of the entering pixel depends only on x, so it is computed on
                // the first row and reused.
                if (y == 0) {
                    vmin[x] = Math.min(x + r + 1, wm);
                }
                p = pix[yw + vmin[x]];

                stackPointer[0] = (p & 0xff0000) >> 16;
                stackPointer[1] = (p & 0x00ff00) >> 8;
                stackPointer[2] = (p & 0x0000ff);

                rinsum += stackPointer[0];
                ginsum += stackPointer[1];
                binsum += stackPointer[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackpos = (stackpos + 1) % div;
                stackPointer = mStack[stackpos % div];

                routsum += stackPointer[0];
                goutsum += stackPointer[1];
                boutsum += stackPointer[2];

                rinsum -= stackPointer[0];
                ginsum -= stackPointer[1];
                binsum -= stackPointer[2];

                yi++;
            }
            yw += w;
        }
        // vertical pass
        for (x = 0; x < w; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            int yp = -r * w;
            for (i = -r; i <= r; i++) {
                yi = Math.max(0, yp) + x;

                int stackPointer[] = mStack[i + r];

                stackPointer[0] = r_[yi];
                stackPointer[1] = g_[yi];
                stackPointer[2] = b_[yi];

                rbs = r1 - Math.abs(i);

                rsum += r_[yi] * rbs;
                gsum += g_[yi] * rbs;
                bsum += b_[yi] * rbs;

                if (i > 0) {
                    rinsum += stackPointer[0];
                    ginsum += stackPointer[1];
                    binsum += stackPointer[2];
                } else {
                    routsum += stackPointer[0];
                    goutsum += stackPointer[1];
                    boutsum += stackPointer[2];
                }

                // yp stops advancing at the last row, so for short images the part of the window
                // below the bottom repeats row hm.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            int stackpos = r;
            for (y = 0; y < h; y++) {
                // Keeps the original alpha byte and replaces the colour bytes with the vertical
                // averages.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16)
                        | (dv[gsum] << 8) | dv[bsum];

                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                int stackPointer[] = mStack[(stackpos - r + div) % div];
                routsum -= stackPointer[0];
                goutsum -= stackPointer[1];
                boutsum -= stackPointer[2];

                if (x == 0) {
                    // vmin is reused here to cache row offsets (the clamped row times w), filled
                    // on the first column.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                p = x + vmin[y];

                stackPointer[0] = r_[p];
                stackPointer[1] = g_[p];
                stackPointer[2] = b_[p];

                rinsum += stackPointer[0];
                ginsum += stackPointer[1];
                binsum += stackPointer[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackpos = (stackpos + 1) % div;
                stackPointer = mStack[stackpos];

                routsum += stackPointer[0];
                goutsum += stackPointer[1];
                boutsum += stackPointer[2];

                rinsum -= stackPointer[0];
                ginsum -= stackPointer[1];
                binsum -= stackPointer[2];

                yi += w;
            }
        }
        returnBitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return returnBitmap;

    }

}
