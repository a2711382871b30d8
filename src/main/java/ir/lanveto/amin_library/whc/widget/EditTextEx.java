/*
 * Gives an EditText the app font from assets/fonts/IranSans.ttf when a layout inflates it, the
 * same way ButtonEx does.
 */
package ir.lanveto.amin_library.whc.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText in the app font (IranSans), like TextViewEx.
 */
public class EditTextEx extends AppCompatEditText {

    /**
     * Built from code with only a context, the field skips init and shows the theme's default
     * typeface.
     */
    public EditTextEx(final Context context) {
        super(context);
    }

    public EditTextEx(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public EditTextEx(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        // Each call reads the asset anew, so every field gets a separate Typeface.
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/IranSans.ttf"));
    }

}
