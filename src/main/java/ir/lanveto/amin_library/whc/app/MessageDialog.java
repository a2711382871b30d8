/*
 * Message dialog built on the app's AlertDialog with the alert_dialog_message layout. Its message
 * TextView is looked up by id on every access.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import ir.lanveto.amin_library.R;

public class MessageDialog extends AlertDialog {

    public MessageDialog(Context context) {
        super(context);
        setContentView(R.layout.alert_dialog_message);
    }

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.alert_dialog_message);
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

        // Visibility is decided only when the dialog is shown, so call setMessage beforehand. An
        // empty message hides the view, and text set afterwards stays hidden until the next show.
        getMessageView().setVisibility(getMessageView().length() > 0 ? View.VISIBLE : View.GONE);

        if (getTypeface() != null)
            getMessageView().setTypeface(getTypeface());
    }
}
