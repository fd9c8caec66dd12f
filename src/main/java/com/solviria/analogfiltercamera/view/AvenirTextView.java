/*
 * TextView that loads the Avenir collection from the app's assets in each constructor and applies
 * it at normal style.
 */
package com.solviria.analogfiltercamera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AvenirTextView extends TextView {
    public AvenirTextView(Context context) {
        super(context);
        setTypeFace(context);
    }

    public AvenirTextView(Context context, AttributeSet attr) {
        super(context, attr);
        setTypeFace(context);
    }

    public AvenirTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeFace(context);
    }

    /**
     * Runs after super in every constructor, so it overrides any typeface from XML or a style. The
     * asset is read again for each view.
     */
    private void setTypeFace(Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "fonts/Avenir.ttc");
        setTypeface(font);
    }
}
