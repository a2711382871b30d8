/*
 * Builds the app's progress, message and confirmation dialogs, all with one alert style and the
 * app-wide typeface. The progress builders return the dialog without showing it, so the caller
 * shows it, while every message builder calls show() before returning. Buttons either close the
 * dialog through the shared dismissListener or send the press to a listener the caller passes in.
 * closeApplicationListener and closeApplication end the app's process outright.
 */
package ir.lanveto.amin_library.whc.app;

import android.content.Context;
import android.content.DialogInterface;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.MyApplication;

public class DialogUtils {

    /**
     * The resource overload resolves the string and delegates. An unknown id makes getString throw
     * before any dialog exists.
     */
    public static ProgressDialog createProgressDialog(Context context, int resId) {
        return createProgressDialog(context, context.getString(resId));
    }

    public static ProgressDialog createProgressDialog(Context context, CharSequence msg) {
        ProgressDialog pd = new ProgressDialog(context, R.style.Theme_Kowsarnet_Dialog_Alert, true);
        pd.setMessage(msg);
        // Indeterminate because no progress value is ever passed here; the bar only shows that
        // work is running.
        pd.getProgressBar().setIndeterminate(true);
        pd.setTypeface(MyApplication.typeFace);
        // Not cancelable and not shown: the caller decides when it appears and must close it from
        // code.
        pd.setCancelable(false);
        return pd;
    }

    public static ProgressDialog createCancelableProgressDialog(Context context, int resId, final DialogInterface.OnDismissListener onDismiss) {
        return createCancelableProgressDialog(context, context.getString(resId), onDismiss);
    }

    /**
     * Cancel goes through the shared dismissListener, so the press itself carries no callback; the
     * caller learns of it only through onDismiss, which is set as the dialog's dismiss listener.
     */
    public static ProgressDialog createCancelableProgressDialog(Context context, CharSequence msg, DialogInterface.OnDismissListener onDismiss) {
        ProgressDialog pd = new ProgressDialog(context, R.style.Theme_Kowsarnet_Dialog_Alert, true);
        pd.setMessage(msg);
        pd.getProgressBar().setIndeterminate(true);
        pd.setTypeface(MyApplication.typeFace);
        pd.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), dismissListener, context.getResources().getColor(R.color.alert_dialog_btn_color));
        pd.setOnDismissListener(onDismiss);
        pd.setCancelable(false);
        return pd;
    }

    /**
     * Has no title and a single OK button that only dismisses, so nothing reaches the caller.
     */
    public static MessageDialog createNotifyDialog(Context context, CharSequence msg) {
        MessageDialog mDialog = new MessageDialog(context, R.style.Theme_Kowsarnet_Dialog_Alert);

        mDialog.setMessage(msg);
        mDialog.setTypeface(MyApplication.typeFace);
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), dismissListener, context.getResources().getColor(R.color.alert_dialog_btn_color));

        mDialog.show();
        return mDialog;
    }

    public static MessageDialog createWarningDialog(Context context, int resId) {
        return createWarningDialog(context, context.getString(resId));
    }

    /**
     * Same as the notify dialog, plus the warning title.
     */
    public static MessageDialog createWarningDialog(Context context, CharSequence msg) {
        MessageDialog mDialog = new MessageDialog(context, R.style.Theme_Kowsarnet_Dialog_Alert);

        mDialog.setTitle(R.string.warning);
        mDialog.setMessage(msg);
        mDialog.setTypeface(MyApplication.typeFace);
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), dismissListener, context.getResources().getColor(R.color.alert_dialog_btn_color));

        mDialog.show();
        return mDialog;
    }

    public static MessageDialog createConfirmCancelDialog(Context context, int resId, DialogInterface.OnClickListener onClickListener) {
        return createConfirmCancelDialog(context, context.getString(resId), onClickListener);
    }

    /**
     * Both buttons share one listener, so it has to read its which argument to tell OK from
     * Cancel.
     */
    public static MessageDialog createConfirmCancelDialog(Context context, CharSequence msgConfirm, DialogInterface.OnClickListener onClickListener) {
        MessageDialog mDialog = new MessageDialog(context, R.style.Theme_Kowsarnet_Dialog_Alert);
        mDialog.setMessage(msgConfirm);
        mDialog.setTypeface(MyApplication.typeFace);
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), onClickListener, context.getResources().getColor(R.color.alert_dialog_btn_color));

        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), onClickListener, context.getResources().getColor(R.color.alert_dialog_btn_color));
        mDialog.show();
        return mDialog;
    }

    /**
     * A single static instance serves every dialog. It ignores which, so any button bound to it
     * just dismisses.
     */
    public static DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * The lone neutral Close button goes to the caller's listener rather than to dismissListener.
     */
    public static RightMessageDialog createAlertDialog(Context context, CharSequence msg, DialogInterface.OnClickListener
            onClickListener) {
        RightMessageDialog mDialog = new RightMessageDialog(context, R.style.Theme_Kowsarnet_Dialog_Alert);

        mDialog.setMessage(msg);
        mDialog.setTypeface(MyApplication.typeFace);
        mDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.close), onClickListener, context.getResources().getColor(R.color.alert_dialog_btn_color));

        mDialog.show();
        return mDialog;
    }

    /**
     * The OK and Cancel buttons share the caller's listener, so which tells them apart.
     */
    public static RightMessageDialog createAlertNewGroupDialog(Context context, CharSequence msg, DialogInterface.OnClickListener
            onClickListener) {
        RightMessageDialog mDialog = new RightMessageDialog(context, R.style.Theme_Kowsarnet_Dialog_Alert);

        mDialog.setMessage(msg);
        mDialog.setTypeface(MyApplication.typeFace);
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), onClickListener, context.getResources().getColor(R.color.alert_dialog_btn_color));
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), onClickListener, context.getResources().getColor(R.color.alert_dialog_btn_color));

        mDialog.show();
        return mDialog;
    }

    /**
     * Same layout as the new-group alert, with a Delete button in the positive slot.
     */
    public static RightMessageDialog createAlertDeleteMalekDialog(Context context, CharSequence msg, DialogInterface.OnClickListener
            onClickListener) {
        RightMessageDialog mDialog = new RightMessageDialog(context, R.style.Theme_Kowsarnet_Dialog_Alert);

        mDialog.setMessage(msg);
        mDialog.setTypeface(MyApplication.typeFace);
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.delete), onClickListener, context.getResources().getColor(R.color.alert_dialog_btn_color));
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), onClickListener, context.getResources().getColor(R.color.alert_dialog_btn_color));

        mDialog.show();
        return mDialog;
    }

    /**
     * Has no buttons, so setCancelable(true) is what lets the user close it; closing it otherwise
     * is left to the caller.
     */
    public static RightMessageDialog createAlertLikeMenu(Context context, CharSequence msg, DialogInterface.OnClickListener
            onClickListener) {
        RightMessageDialog mDialog = new RightMessageDialog(context, R.style.Theme_Kowsarnet_Dialog_Alert);

        mDialog.setMessage(msg);
        mDialog.setTypeface(MyApplication.typeFace);
        mDialog.setCancelable(true);

        mDialog.show();
        return mDialog;
    }

    /**
     * Dismisses first, then ends the process. Because the kill follows at once, nothing after the
     * dismiss gets to run.
     */
    public static DialogInterface.OnClickListener closeApplicationListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            closeApplication();
        }
    };

    public static void closeApplication() {
        // Kills the app's own process by its pid at once, without finishing its activities.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
