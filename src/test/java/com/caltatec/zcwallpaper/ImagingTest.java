/*
 * Checks the imaging helpers on real pixel data. StackBlur is run on a half-transparent black and
 * white edge. BitmapUtils.compressToSize is checked as it picks between PNG and JPEG qualities.
 * Loading, decoding, PNG encoding and scaling are also covered. The edge helper builds the test
 * bitmaps, and jpeg encodes reference bytes straight through Bitmap.compress, so compressToSize's
 * output can be compared byte for byte.
 */
package com.caltatec.zcwallpaper;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.config.ApiConfig;
import com.media.util.BitmapUtils;
import com.media.util.StackBlur;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes setPixel, getPixel and compress work on real pixel buffers, which the
 * colour and byte comparisons below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagingTest {

    /** Left half black, right half white, half transparent. */
    private static Bitmap edge(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            // Both halves share alpha 0x80, so only the colour changes across column w/2. For w =
            // 40, columns 0 to 19 are black and 20 to 39 are white.
            for (int y = 0; y < h; y++) bitmap.setPixel(x, y, x < w / 2 ? 0x80000000 : 0x80ffffff);
        }
        return bitmap;
    }

    @Test
    public void blurSmoothsColourKeepsAlpha() {
        Bitmap src = edge(40, 20);
        Bitmap blurred = StackBlur.blur(src, 4, false);
        // The source still holds white at the edge column after blurring, so blur returned a new
        // bitmap and left src untouched.
        assertEquals(0x80ffffff, src.getPixel(20, 10));
        int near = blurred.getPixel(20, 10);
        // Column 20 is within radius 4 of the black half, so its red mixes to a grey strictly
        // between 0 and 255.
        assertTrue(Color.red(near) > 0 && Color.red(near) < 255);
        // Only the colour channels are blurred, so the uniform 0x80 alpha survives.
        assertEquals(0x80, Color.alpha(near));
        // Column 2 is farther than the radius from the white half, so it keeps the exact source
        // pixel.
        assertEquals(0x80000000, blurred.getPixel(2, 10));
        // A radius of 0 gives null, not a copy.
        assertNull(StackBlur.blur(src, 0, false));
        Bitmap small = StackBlur.downscaleAndBlur(edge(80, 160), 0);
        // An 80x160 source comes back as 8x16, a tenth per side, with its 1:2 shape kept.
        assertEquals(8 * 16, small.getWidth() * small.getHeight());
        assertEquals(8, small.getWidth());
    }

    @Test
    public void compressToSizeStepsDownToJpeg20() {
        Bitmap small = edge(120, 120), noise = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < 120 * 120; i++) noise.setPixel(i % 120, i / 120, random.nextInt() | 0xff000000);
        // The flat image's PNG fits within 1 MiB, so that PNG encoding is returned unchanged.
        assertArrayEquals(BitmapUtils.toPngBytes(small), BitmapUtils.compressToSize(small, 1 << 20));
        // Random noise compresses poorly, and with the limit set to exactly the JPEG-80 size,
        // quality 80 is what comes back.
        assertArrayEquals(jpeg(noise, 80), BitmapUtils.compressToSize(noise, jpeg(noise, 80).length));
        // Nothing fits in 30 bytes, so the search stops at JPEG quality 20 and returns that.
        assertArrayEquals(jpeg(noise, 20), BitmapUtils.compressToSize(noise, 30));
    }

    @Test
    public void loadDecodeScale() throws Exception {
        Ui.server();
        Bitmap image = BitmapUtils.loadFromUrl(ApiConfig.BASE_URL + "files/red.png");
        assertEquals(180, image.getWidth());
        assertNull(BitmapUtils.loadFromUrl(ApiConfig.BASE_URL + "files/none.png"));
        assertNull(BitmapUtils.decodeFile("/no/such.png"));
        assertEquals(0, BitmapUtils.toPngBytes(null).length);
        Bitmap scaled = BitmapUtils.scaleBitmap(image, 360, 400);
        assertEquals(360 * 400, scaled.getWidth() * scaled.getHeight());
        assertEquals(360, scaled.getWidth());

        // Each read closes its stream: no file descriptor is left open per call.
        File png = File.createTempFile("red", ".png");
        Files.write(png.toPath(), BitmapUtils.toPngBytes(image));
        int open = 0;
        for (int i = 0; i <= 100; i++) {
            if (i == 1) open = new File("/proc/self/fd").list().length;
            assertNotNull(BitmapUtils.decodeFile(png.getPath()));
            assertNotNull(BitmapUtils.loadFromUrl(png.toURI().toString()));
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 50);
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
