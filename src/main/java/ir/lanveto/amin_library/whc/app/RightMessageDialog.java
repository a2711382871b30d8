/*
 * Works like MessageDialog but inflates alert_dialog_right_message, so only the layout differs.
 * The message TextView is found by id on every access.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ir.lanveto.amin_library.R;

public class RightMessageDialog extends AlertDialog {

    public RightMessageDialog(Context context) {
        super(context);
        setContentView(R.layout.alert_dialog_right_message);
    }

    public RightMessageDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.alert_dialog_right_message);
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

    @Override
    public void onShow() {
        super.onShow();

        // An empty message hides the view. Because this runs only on show, text set afterwards
        // stays hidden until the dialog is shown again.
        getMessageView().setVisibility(getMessageView().length() > 0 ? View.VISIBLE : View.GONE);

        if (getTypeface() != null)
            getMessageView().setTypeface(getTypeface());
    }
}
