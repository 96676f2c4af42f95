/*
 * Replacement for align-text-view's AlignTextView (me.codeboy.android, not served by any
 * registry): a TextView whose lines are justified to both edges. Inflates from XML.
 */
package me.codeboy.android.aligntextview;

import android.content.Context;
import android.text.Layout;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlignTextView extends TextView {
    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= 26) {
            setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }
    }
}
