/*
 * Replacement for the support library's RenderScript (android.support.v8.renderscript came with
 * the Android build tools, never from a registry): the context of the Java blur below; there is
 * no native engine.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
    }
}
