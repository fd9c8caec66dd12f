/*
 * TextView that loads the Avenir collection from the app's assets in each constructor and applies
 * it with the bold style.
 */
package com.solviria.analogfiltercamera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class AvenirBoldTextView extends TextView {
    public AvenirBoldTextView(Context context) {
        super(context);
        setTypeFace(context);
    }

    public AvenirBoldTextView(Context context, AttributeSet attr) {
        super(context, attr);
        setTypeFace(context);
    }

    public AvenirBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeFace(context);
    }

    /**
     * Runs after super in every constructor, so it replaces any typeface that XML attributes or a
     * style have set. A new Typeface is created for every view.
     */
    private void setTypeFace(Context context) {
        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "fonts/Avenir.ttc");
        setTypeface(font, Typeface.BOLD);
    }
}
