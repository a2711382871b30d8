/*
 * Gives a Button the app font from assets/fonts/IranSans.ttf whenever it is inflated from a
 * layout, which passes attributes.
 */
package ir.lanveto.amin_library.whc.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A Button in the app font (IranSans), like TextViewEx.
 */
public class ButtonEx extends AppCompatButton {

    /**
     * Made in code with only a context, the button skips init and keeps the theme's typeface.
     */
    public ButtonEx(final Context context) {
        super(context);
    }

    public ButtonEx(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public ButtonEx(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        // Each view reads the font file again and so gets its own Typeface object.
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/IranSans.ttf"));
    }

}
