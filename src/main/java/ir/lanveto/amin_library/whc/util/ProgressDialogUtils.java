/*
 * Builds ready-made progress dialogs from a literal message or a string resource; the resource
 * overload resolves the text and delegates, so both give the same dialog.
 */
package ir.lanveto.amin_library.whc.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning, non-cancelable progress dialog; the caller shows and dismisses it.
 */
public class ProgressDialogUtils {

    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        // The back key and outside taps cannot close it, so the caller must dismiss it when its
        // work ends, on failure as well.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    public static ProgressDialog createProgressDialog(Context context, int messageId) {
        return createProgressDialog(context, context.getString(messageId));
    }
}
