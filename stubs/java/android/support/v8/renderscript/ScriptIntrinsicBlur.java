/*
 * Replacement for the support library's ScriptIntrinsicBlur (android.support.v8.renderscript came
 * with the Android build tools, never from a registry): a Gaussian blur of each of the four
 * channels done in Java, sigma 0.4 * radius + 0.6, radius in (0, 25] as the intrinsic takes it.
 */
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        if (input == null || input.width != output.width || input.height != output.height) {
            throw new IllegalStateException("input and output must be set and of the same size");
        }
        float[] kernel = kernel(radius);
        int w = input.width;
        int h = input.height;
        int[] across = new int[w * h];
        pass(input.pixels, across, w, h, kernel, 1, w);
        pass(across, output.pixels, h, w, kernel, w, 1);
    }

    private static float[] kernel(float radius) {
        int r = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        float[] k = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            k[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += k[i + r];
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        return k;
    }

    /**
     * One direction of the blur: lines of length n, count of them, step between pixels of a line
     * and between lines; edge pixels repeat past the border.
     */
    private static void pass(int[] src, int[] dst, int n, int count, float[] k, int step, int lineStep) {
        int r = k.length / 2;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                float a = 0, red = 0, g = 0, b = 0;
                for (int j = -r; j <= r; j++) {
                    int c = src[base + Math.max(0, Math.min(n - 1, i + j)) * step];
                    float f = k[j + r];
                    a += f * (c >>> 24);
                    red += f * ((c >> 16) & 0xFF);
                    g += f * ((c >> 8) & 0xFF);
                    b += f * (c & 0xFF);
                }
                dst[base + i * step] = (Math.round(a) << 24) | (Math.round(red) << 16)
                        | (Math.round(g) << 8) | Math.round(b);
            }
        }
    }
}
