package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import ir.lanveto.amin_library.R;

/**
 * Alert dialog with a progress bar, a message and a percent label. The horizontal flag picks the
 * layout.
 */
public class ProgressDialog extends AlertDialog {

    Handler handler;

    public ProgressDialog(Context context, boolean horizontal) {
        super(context);
        // Both layouts must provide the message, progress and progress_percent ids looked up
        // below.
        setContentView(horizontal ? R.layout.alert_dialog_progress_horizontal :
                R.layout.alert_dialog_progress);
        handler = new Handler();
    }

    /**
     * Creates a dialog window that uses the given theme.
     * <p/>
     * The supplied {@code context} is used to obtain the window manager.
     *
     * @param context The {@link Context} in which the dialog should run.
     */
    public ProgressDialog(Context context, int theme, boolean horizontal) {
        super(context, theme);
        setContentView(horizontal ? R.layout.alert_dialog_progress_horizontal :
                R.layout.alert_dialog_progress);
        handler = new Handler();
    }

    private TextView getMessageView() {
        return (TextView) findViewById(R.id.message);
    }

    /**
     * Sets the message to display.
     *
     * @param message The message to display.
     */
    public void setMessage(CharSequence message) {
        getMessageView().setText(message);
    }

    /**
     * Gets whether the progress bar is indeterminate.
     *
     * @return Whether the progress bar is indeterminate.
     */
    public boolean isIndeterminate() {
        return getProgressBar().isIndeterminate();
    }

    /**
     * Sets whether the progress bar is indeterminate.
     *
     * @param indeterminate Whether the progress bar is indeterminate.
     */
    public void setIndeterminate(boolean indeterminate) {
        // Changes the bar only when the mode actually differs.
        if (indeterminate != isIndeterminate()) {
            getProgressBar().setIndeterminate(indeterminate);
        }
    }

    /**
     * Ignored while the dialog is not showing. For example, 42 sets the bar to 42 and the label to
     * "42%".
     */
    public void setProgressPercent(final int percent) {
        if (isShowing()) {
            getProgressBar().setProgress(percent);
            TextView progressPercent = (TextView) findViewById(R.id.progress_percent);
            progressPercent.setText(String.valueOf(percent) + "%");
        }
    }

    public ProgressBar getProgressBar() {
        return (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    public void onShow() {
        super.onShow();

        // An empty message hides the view rather than leaving a blank gap.
        getMessageView().setVisibility(getMessageView().length() > 0 ? View.VISIBLE : View.GONE);

        // When a typeface is set, the percent label uses it as well as the message, so both texts
        // match.
        if (getTypeface() != null) {
            getMessageView().setTypeface(getTypeface());
            ((TextView) findViewById(R.id.progress_percent)).setTypeface(getTypeface());
        }
    }
}
