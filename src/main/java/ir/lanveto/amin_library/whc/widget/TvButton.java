/*
 * Button-like text view whose init, run only by the constructors taking attributes, applies the
 * IranSans.ttf asset font, the tv_button_selector background, a text colour from resources and
 * centred gravity. onTouchEvent searches up to 9 pixels either side of the touch for a
 * ClickableSpan on the touched line. It fires that span on release and claims both press and
 * release, so a link tap never reaches the default TextView click handling. Anything else goes to
 * that default handling.
 */
package ir.lanveto.amin_library.whc.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import ir.lanveto.amin_library.R;

public class TvButton extends TextView {

    private static final int HYPERLINK_POSITION_THRESHOLD = 10;

    public TvButton(final Context context) {
        super(context);
    }

    public TvButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public TvButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/IranSans.ttf"));
        // A selector drawable swaps its image with view state such as pressed, and a background
        // drawable's own padding may replace the view's padding.
        this.setBackgroundResource(R.drawable.tv_button_selector);
        this.setTextColor(context.getResources().getColor(R.color.TvButton_text_color));
        this.setGravity(Gravity.CENTER);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        CharSequence charSequence = getText();
        if (charSequence instanceof Spanned) {
            Spanned spanText = (Spanned) charSequence;
            int action = event.getAction();

            if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_DOWN)) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // To shift into Layout coordinates, subtract total padding, which includes
                // compound drawables, then add the scroll offsets.
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();

                x += getScrollX();
                y += getScrollY();

                Layout layout = getLayout();
                if (layout != null) {
                    int line = layout.getLineForVertical(y);

                    int index;
                    for (int i = 0; i < HYPERLINK_POSITION_THRESHOLD; i++) {
                        index = layout.getOffsetForHorizontal(line, x + i);
                        ClickableSpan[] spanLinks = spanText.getSpans(index, index, ClickableSpan.class);
                        if (spanLinks.length != 0) {
                            // The span's onClick receives this view; on the press nothing fires,
                            // but true is still returned so the release is delivered here.
                            if (action == MotionEvent.ACTION_UP) {
                                spanLinks[0].onClick(this);
                            }
                            return true;
                        }

                        index = layout.getOffsetForHorizontal(line, x - i);
                        spanLinks = spanText.getSpans(index, index, ClickableSpan.class);
                        if (spanLinks.length != 0) {
                            if (action == MotionEvent.ACTION_UP) {
                                spanLinks[0].onClick(this);
                            }
                            return true;
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

}
