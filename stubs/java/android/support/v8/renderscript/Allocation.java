/*
 * Replacement for the support library's renderscript Allocation (android.support.v8.renderscript
 * came with the Android build tools, never from a registry): a copy of a bitmap's pixels that a
 * script reads or writes, copied back with copyTo.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    final int width;
    final int height;
    final int[] pixels;

    private Allocation(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation allocation = new Allocation(bitmap.getWidth(), bitmap.getHeight());
        bitmap.getPixels(allocation.pixels, 0, allocation.width, 0, 0, allocation.width, allocation.height);
        return allocation;
    }

    public void copyTo(Bitmap bitmap) {
        if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
            throw new IllegalArgumentException("bitmap size does not match the allocation");
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
