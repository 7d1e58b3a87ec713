// Replacement for the loading-indicator library, which is not served here (see README): a busy
// indicator for layouts, the platform's indeterminate progress wheel.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    /**
     * Style attributes are ignored; the library draws the named animation.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
