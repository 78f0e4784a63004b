// Stand-in for the support library's text view base class, kept under the one-letter name that
// the game imports; no registry serves it under that name. It is a plain TextView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class q extends TextView {
    public q(Context context) {
        super(context);
    }

    public q(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public q(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
