package com.example.gpuimagefilter;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class GPUImageNativeLibraryTest {

    /**
     * A 6x2 NV21 frame of three 2x2 blocks: white (Y=255), black (Y=0) and a saturated
     * colour (Y=128, U=0, V=255). For the colour, R = 128 + 1.402*127 = 306 -> clamped to 255,
     * G = 128 + 0.344136*128 - 0.714136*127 = 81.35 -> 81, B = 128 - 1.772*128 = -98.8 ->
     * clamped to 0. Swapping V and U would give R=0, B=255 instead.
     */
    @Test
    public void convertsNv21ToArgbAndRgba() {
        // NV21 layout: first the full 6x2 Y plane, then one interleaved V,U byte pair for each 2x2
        // block.
        byte[] nv21 = {
                (byte) 255, (byte) 255, 0, 0, (byte) 128, (byte) 128,
                (byte) 255, (byte) 255, 0, 0, (byte) 128, (byte) 128,
                // V, U per block: white, black, colour
                (byte) 128, (byte) 128, (byte) 128, (byte) 128, (byte) 255, 0,
        };
        // Opaque white and opaque black.
        int w = 0xFFFFFFFF, k = 0xFF000000;

        int[] argb = new int[12];
        GPUImageNativeLibrary.YUVtoARBG(nv21, 6, 2, argb);
        // Alpha is in the top byte, then R 0xFF, G 0x51 (81), B 0x00.
        int c = 0xFFFF5100;
        assertArrayEquals(new int[] {w, w, k, k, c, c, w, w, k, k, c, c}, argb);

        int[] rgba = new int[12];
        GPUImageNativeLibrary.YUVtoRBGA(nv21, 6, 2, rgba);
        // The same colour with red in the low byte and blue in bits 16 to 23. Alpha stays on top.
        c = 0xFF0051FF;
        assertArrayEquals(new int[] {w, w, k, k, c, c, w, w, k, k, c, c}, rgba);
    }
}
