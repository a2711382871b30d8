/*
 * Base task for work whose result is produced without a raw HTTP response. A subclass's
 * doInBackground returns any object, and onPostExecute closes the progress dialog and converts
 * that object into the type argument R before passing it to the callback. The execute methods and
 * dialog handling behave as in CommonAsyncTask, and they too must be called on the UI thread.
 */
package ir.lanveto.amin_library.whc.service.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import ir.lanveto.amin_library.whc.util.ProgressDialogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CommonAsyncTaskOffline<R> extends AsyncTask<Void, Void, Object> {
    protected ProgressDialog mProgressDialog;
    protected ServiceSyncCallback<R> mCallback;
    private Type responseType;
    private Type errorType;

    /**
     * Resolves R as CommonAsyncTask does, so a subclass must extend CommonAsyncTaskOffline<...>
     * directly with a concrete type argument.
     */
    protected CommonAsyncTaskOffline() {
        Type genericSuperclass = getClass().getGenericSuperclass();
        if (genericSuperclass != null) {
            Type[] types = ((ParameterizedType) genericSuperclass).getActualTypeArguments();
            if (types != null && types.length > 0) {
                responseType = ((ParameterizedType) getClass()
                        .getGenericSuperclass()).getActualTypeArguments()[0];
            }
            if (types != null && types.length > 1) {
                errorType = ((ParameterizedType) getClass()
                        .getGenericSuperclass()).getActualTypeArguments()[1];
            }
        }
    }

    //<editor-fold desc="// ----------------------------- Execute -----------------------------">
    public void executeWithProgress(Context context, int message, ServiceSyncCallback<R> callback) {
        executeWithProgress(context, context.getString(message), callback);
    }

    public void executeWithProgress(Context context, String message, ServiceSyncCallback<R> callback) {
        mProgressDialog = ProgressDialogUtils.createProgressDialog(context, message);    //ProgressDialog
        mProgressDialog.show();
        mCallback = callback;
        execute();
    }

    public void executeWithoutProgress(ServiceSyncCallback<R> callback) {
        mCallback = callback;
        execute();
    }

    public void executeWithProgress(Context context, int message) {
        executeWithProgress(context, context.getString(message));
    }

    public void executeWithProgress(Context context, String message) {
        executeWithProgress(context, message, null);
    }
    //</editor-fold>

    private void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Cancellation closes the dialog and notifies no callback.
     */
    @Override
    protected void onCancelled(Object resultObject) {
        super.onCancelled(resultObject);
        closeProgressDialog();
    }

    @Override
    protected void onPostExecute(Object object) {
        super.onPostExecute(object);
        try {
            closeProgressDialog();
            if (mCallback == null) return;
            // A null result calls no callback at all, so the caller receives neither a response
            // nor a failure.
            if (object != null) {
                // The result is written to JSON and read back as responseType. This turns, for
                // example, a map or another class with matching field names into R; a shape
                // mismatch throws, and the catch passes it to onFailureRequest.
                Gson gson = new Gson();
                String json = gson.toJson(object);
                R resultObject = gson.fromJson(json, responseType);
                mCallback.onResponseRequest(resultObject);
            }
        } catch (Exception e) {
            mCallback.onFailureRequest(e);
        }

    }
}
