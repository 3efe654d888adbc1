/*
 * Stand-in for the GPUImage library's native code ("gpuimage-library"),
 * built for this machine by the Maven build so that unit tests can load it.
 *
 * Converts an NV21 camera preview frame (Y plane of width*height bytes, then
 * interleaved V/U pairs, V first, one pair per 2x2 block) to RGB using the
 * full-range JPEG/JFIF BT.601 formulas, in 16.16 fixed point:
 *   R = Y + 1.402 (V-128)
 *   G = Y - 0.344136 (U-128) - 0.714136 (V-128)
 *   B = Y + 1.772 (U-128)
 * clamped to 0..255.
 */
#include <jni.h>

static int clamp(int x) { return x < 0 ? 0 : x > 255 ? 255 : x; }

static void convert(JNIEnv *env, jbyteArray yuv, jint width, jint height,
                    jintArray out, int rgba)
{
    unsigned char *src = (*env)->GetPrimitiveArrayCritical(env, yuv, NULL);
    jint *dst = (*env)->GetPrimitiveArrayCritical(env, out, NULL);
    const unsigned char *uv = src + width * height;
    int row, col;

    for (row = 0; row < height; row++) {
        for (col = 0; col < width; col++) {
            int y = src[row * width + col];
            int i = (row / 2) * width + (col & ~1);
            int v = uv[i] - 128;
            int u = uv[i + 1] - 128;
            int r = clamp(y + ((91881 * v + 32768) >> 16));
            int g = clamp(y + ((-22554 * u - 46802 * v + 32768) >> 16));
            int b = clamp(y + ((116130 * u + 32768) >> 16));
            dst[row * width + col] = (jint)(rgba
                ? 0xFF000000u | (unsigned)b << 16 | (unsigned)g << 8 | (unsigned)r
                : 0xFF000000u | (unsigned)r << 16 | (unsigned)g << 8 | (unsigned)b);
        }
    }

    (*env)->ReleasePrimitiveArrayCritical(env, out, dst, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, yuv, src, JNI_ABORT);
}

/* Pixels as 0xAABBGGRR ints, i.e. RGBA bytes in little-endian memory. */
JNIEXPORT void JNICALL
Java_com_example_gpuimagefilter_GPUImageNativeLibrary_YUVtoRBGA(
    JNIEnv *env, jclass cls, jbyteArray yuv, jint width, jint height, jintArray out)
{
    (void)cls;
    convert(env, yuv, width, height, out, 1);
}

/* Pixels as Android ARGB colour ints, 0xAARRGGBB. */
JNIEXPORT void JNICALL
Java_com_example_gpuimagefilter_GPUImageNativeLibrary_YUVtoARBG(
    JNIEnv *env, jclass cls, jbyteArray yuv, jint width, jint height, jintArray out)
{
    (void)cls;
    convert(env, yuv, width, height, out, 0);
}
