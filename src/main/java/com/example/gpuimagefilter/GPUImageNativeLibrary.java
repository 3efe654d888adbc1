/*
 * Loads the native library when the class is initialized and declares two static native methods
 * over a byte array.
 */
package com.example.gpuimagefilter;

public class GPUImageNativeLibrary {
    static {
		System.loadLibrary("gpuimage-library");
    }

    public native static void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);
    public native static void YUVtoARBG(byte[] yuv, int width, int height, int[] out);
}
