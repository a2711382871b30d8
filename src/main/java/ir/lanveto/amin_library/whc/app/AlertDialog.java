package ir.lanveto.amin_library.whc.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.lanveto.amin_library.R;

/**
 * A subclass of Dialog that can display one, two or three buttons. Custom content
 * is placed in the content panel through setContentView().
 */
public abstract class AlertDialog extends Dialog implements DialogInterface {

    /**
     * Callbacks for each button, filled by setButton. A null callback means a click on that button
     * does nothing.
     */
    private OnClickListener mNegativeListener;
    private OnClickListener mNeutralListener;
    private OnClickListener mPositiveListener;

    private Typeface mTypeface;

    /**
     * One listener serves all three buttons. It maps the clicked view's id back to a BUTTON_*
     * constant and forwards to the stored callback. The dialog is not dismissed here, so a
     * callback must do that itself.
     */
    private View.OnClickListener mInternalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int source = getButtonById(v.getId());

            // getButtonById returns 0 for an unknown id. 0 is none of the BUTTON_* constants, so
            // getButton gives null and the click is dropped.
            if (getButton(source) != null) {
                OnClickListener l = getClickListener(source);
                if (l != null) l.onClick(AlertDialog.this, source);
            }
        }
    };

    /**
     * Creates an alert dialog with the given context
     *
     * @param context The context that this alert dialog will use
     */
    public AlertDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Creates an alert dialog with the given context
     *
     * @param context The context that this alert dialog will use
     */
    public AlertDialog(Context context, int themeId) {
        super(context, themeId);
        init();
    }

    private void init() {
        // This must call super, because the setContentView overrides below look up content_panel,
        // and that panel exists only once this layout is set.
        super.setContentView(R.layout.alert_dialog);

        // The internal listener is attached once, here. All three buttons must therefore exist in
        // alert_dialog, or construction throws.
        getButton(BUTTON_POSITIVE).setOnClickListener(mInternalClickListener);
        getButton(BUTTON_NEUTRAL).setOnClickListener(mInternalClickListener);
        getButton(BUTTON_NEGATIVE).setOnClickListener(mInternalClickListener);

    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    /**
     * Sets the title of the alert dialog
     *
     * @param title The title of the alert dialog
     */
    public void setTitle(CharSequence title) {
        getTitleView().setText(title);
    }

    /**
     * Sets the title of the alert dialog
     *
     * @param titleId The resource id of the title of the alert dialog
     */
    public void setTitle(int titleId) {
        getTitleView().setText(titleId);
    }

    private TextView getTitleView() {
        return (TextView) findViewById(R.id.title);
    }

    private ImageView getIconView() {
        return (ImageView) findViewById(R.id.header_icon);
    }

    private View getHeader() {
        return findViewById(R.id.top_panel);
    }

    /**
     * Gets one of the buttons used in the alert dialog.
     * <p>
     * If the given identifier is not a known button, null will be returned.
     *
     * @param whichButton The identifier of the button that should be returned.
     *                    For example, this can be AlertDialog.BUTTON_POSITIVE.
     * @return The button from the alert dialog, or null if the button does not exist.
     */
    public Button getButton(int whichButton) {
        switch (whichButton) {
            case BUTTON_POSITIVE:
                return (Button) findViewById(R.id.positive_btn);
            case BUTTON_NEGATIVE:
                return (Button) findViewById(R.id.negative_btn);
            case BUTTON_NEUTRAL:
                return (Button) findViewById(R.id.neutral_btn);
            default:
                return null;
        }
    }

    private int getButtonById(int id) {
        // Like init, this relies on all three buttons being present in the layout.
        if (id == getButton(BUTTON_POSITIVE).getId()) {
            return BUTTON_POSITIVE;
        } else if (id == getButton(BUTTON_NEUTRAL).getId()) {
            return BUTTON_NEUTRAL;
        } else if (id == getButton(BUTTON_NEGATIVE).getId()) {
            return BUTTON_NEGATIVE;
        }

        return 0;
    }

    private OnClickListener getClickListener(int whichButton) {
        switch (whichButton) {
            case BUTTON_POSITIVE:
                return mPositiveListener;
            case BUTTON_NEGATIVE:
                return mNegativeListener;
            case BUTTON_NEUTRAL:
                return mNeutralListener;
            default:
                return null;
        }
    }

    /**
     * Shows a button and sets the listener to be called when it is pressed.
     * <p>
     * You can only have one listener for a certain button press type (for example,
     * you cannot specify two listeners for BUTTON_POSITIVE).
     *
     * @param whichButton The identifier of the button that the listener is for.
     *                    For example, this can be AlertDialog.BUTTON_POSITIVE.
     * @param text        The text to display on a button.
     * @param listener    The listener to be called when the button is pressed.
     * @param color       The background color of the button.
     * @return The button from the alert dialog, or null if the button does not exist.
     */
    public Button setButton(int whichButton, CharSequence text, OnClickListener listener, int color) {
        Button b = getButton(whichButton);
        if (b != null) {
            // Setting any button also makes the shared button panel visible.
            findViewById(R.id.button_panel).setVisibility(View.VISIBLE);
            b.setVisibility(View.VISIBLE);

            b.setText(text);
            b.setBackgroundColor(color);

            // A later call for the same button replaces the earlier callback.
            switch (whichButton) {
                case BUTTON_POSITIVE:
                    mPositiveListener = listener;
                    break;
                case BUTTON_NEGATIVE:
                    mNegativeListener = listener;
                    break;
                case BUTTON_NEUTRAL:
                    mNeutralListener = listener;
                    break;
            }
        }

        return b;
    }

    /**
     * Sets the icon to be displayed in the icon area of the alert dialog
     *
     * @param drawable The drawable for the icon
     */
    public void setIcon(Drawable drawable) {
        getIconView().setImageDrawable(drawable);
    }

    /**
     * Sets the icon to be displayed in the icon area of the alert dialog
     *
     * @param resId The resource id of the icon
     */
    public void setIcon(int resId) {
        getIconView().setImageResource(resId);
    }

    /**
     * Gets the content view container of the alert dialog
     *
     * @return The content view container of the alert dialog
     */
    public ViewGroup getContentView() {
        return (ViewGroup) findViewById(R.id.content_panel);
    }

    /**
     * @see Dialog#setContentView(int)
     */
    @Override
    public final void setContentView(int resId) {
        // content_panel must be a LinearLayout. Old content is removed, so each call replaces the
        // content instead of adding to it.
        LinearLayout parent = (LinearLayout) findViewById(R.id.content_panel);
        parent.removeAllViews();

        getLayoutInflater().inflate(resId, parent, true);
    }

    /**
     * @see Dialog#setContentView(View)
     */
    @Override
    public final void setContentView(View view) {
        LinearLayout parent = (LinearLayout) findViewById(R.id.content_panel);
        parent.removeAllViews();

        parent.addView(view);
    }

    /**
     * @see Dialog#setContentView(View, ViewGroup.LayoutParams)
     */
    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        LinearLayout parent = (LinearLayout) findViewById(R.id.content_panel);
        parent.removeAllViews();

        parent.addView(view, params);
    }

    /**
     * Hook for subclasses that is called right before the dialog is actually
     * shown through a call to Dialog#show().
     */
    public void onShow() {

    }

    @Override
    public void show() {
        // Calling show() again while the dialog is showing returns early, so onShow and the
        // typeface setup do not run twice.
        if (isShowing()) return;

        // Hide the header if there's no text in the title.
        getHeader().setVisibility(getTitleView().getText().length() > 0 ? View.VISIBLE : View.GONE);

        // The typeface is applied only here, so it must be set before show(). Only the title and
        // the three buttons receive it.
        if (mTypeface != null) {
            getTitleView().setTypeface(mTypeface);
            getButton(BUTTON_POSITIVE).setTypeface(mTypeface);
            getButton(BUTTON_NEUTRAL).setTypeface(mTypeface);
            getButton(BUTTON_NEGATIVE).setTypeface(mTypeface);
        }

        // onShow runs before super.show(), so a subclass can still change views before they
        // appear.
        onShow();
        super.show();
    }
}
