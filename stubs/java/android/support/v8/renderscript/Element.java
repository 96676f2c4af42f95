/*
 * Replacement for the support library's renderscript Element (android.support.v8.renderscript
 * came with the Android build tools, never from a registry): the pixel type; only four 8-bit
 * channels, as in ARGB_8888 bitmaps, are known.
 */
package android.support.v8.renderscript;

public class Element {
    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
