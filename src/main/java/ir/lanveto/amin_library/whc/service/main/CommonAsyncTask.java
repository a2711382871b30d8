/*
 * Runs one service call on a background thread and reports the outcome to a ServiceSyncCallback. A
 * subclass's doInBackground performs a Retrofit call and returns the raw response. onPostExecute
 * then runs on the UI thread, closes any progress dialog and parses the body with Gson. A success
 * body becomes the type argument R, which the constructor finds by reflection; an error body is
 * read into one of several error shapes chosen by HTTP status. The execute methods store the
 * callback, and some show a dialog, before the task starts.
 */
package ir.lanveto.amin_library.whc.service.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.lanveto.amin_library.whc.service.domain.ErrorsList;
import ir.lanveto.amin_library.whc.util.ProgressDialogUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public abstract class CommonAsyncTask<R> extends AsyncTask<Void, Void, Response<ResponseBody>> {

    protected ServiceSyncCallback<R> mCallback;
    protected ProgressDialog mProgressDialog;
    /**
     * Set by subclasses when their call throws; onPostExecute reports it in place of the exception
     * raised while handling the null response.
     */
    protected Exception mException;
    private Type responseType;
    private Type errorType;

    protected CommonAsyncTask() {
        // Reads R from the direct superclass declaration: GetPicTask extends
        // CommonAsyncTask<ResponseBody>, so its responseType is ResponseBody. A class that extends
        // a concrete subclass instead gets a plain Class here, and the cast to ParameterizedType
        // fails.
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
        // The dialog is created and shown before execute(), so these overloads must run on the UI
        // thread, where AsyncTask.execute must be called anyway.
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
        // Without a callback the task still runs, but onPostExecute returns right after closing
        // the dialog, so the result is dropped.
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
     * Cancellation only closes the dialog; no callback method is called.
     */
    @Override
    protected void onCancelled(Response<ResponseBody> response) {
        super.onCancelled(response);
        closeProgressDialog();
    }

    @Override
    protected void onPostExecute(Response<ResponseBody> response) {
        super.onPostExecute(response);
        try {
            closeProgressDialog();
            if (mCallback == null) return;
            if (response.isSuccessful()) {
                if (response == null || response.body() == null) {
                    mCallback.onResponseRequest(null);
                } else {
                    R res = null;
                    // A body that fails to read or parse is swallowed here, and null reaches
                    // onResponseRequest instead of onFailureRequest.
                    try {
                        Gson gson = new Gson();
                        String json = response.body().string();
                        res = gson.fromJson(json, responseType);
                    } catch (Exception e) {
                    }
                    mCallback.onResponseRequest(res);
                }
            } else {
                String json = response.errorBody().string();
                if (json != null) {
                    if (response.code() == 401) {
                        Gson gson = new Gson();
                        ErrorTypeLogin errorTypeLogin = gson.fromJson(json, ErrorTypeLogin.class);
                        mCallback.onErrorRequest(errorTypeLogin);
                    } else if (response.code() == 422) {
                        // A 422 body is tried against three list shapes in turn. It becomes
                        // ErrorsList when the first entry carries errors with a status, else
                        // SimpleErrorList when the first message is non-empty, else
                        // GradeErrorList. A body that is not a JSON array makes the first parse
                        // throw, and the catch sends it to onFailureRequest.
                        List<ErrorsList> errors = getErrorsList(json);
                        if (errors != null && errors.size() > 0 && errors.get(0).getErrors() != null && errors.get(0).getErrors().getStatus() != null) {
                            mCallback.onErrorRequest(errors, false);
                        } else {
                            List<SimpleErrorList> simpleErrorLists = getSimpleErrorList(json);
                            if (simpleErrorLists != null && simpleErrorLists.size() > 0 && simpleErrorLists.get(0).getMessage() != null && !simpleErrorLists.get(0).getMessage().equals("")) {
                                mCallback.onErrorRequest(simpleErrorLists);
                            } else {
                                List<GradeErrorList> gradeErrorLists = getGradeErrorList(json);
                                // The 0, like the false above, only picks the overload: the list
                                // parameter types erase to the same List, so the extra parameter
                                // is what lets these overloads coexist.
                                mCallback.onErrorRequest(gradeErrorLists, 0);
                            }
                        }
                    } else {
                        // Any other error status is read as a SimpleErrorList array.
                        mCallback.onErrorRequest(getSimpleErrorList(json));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception above, including IO or JSON errors on the error body, ends up here. An
            // exception a subclass kept from doInBackground is reported in its place.
            mCallback.onFailureRequest(mException != null ? mException : e);
        }
    }

    private List<ErrorsList> getErrorsList(String json) {
        // The anonymous TypeToken subclass keeps the List element type that erasure would lose, so
        // Gson builds ErrorsList objects rather than maps.
        Type type = new TypeToken<List<ErrorsList>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    private List<SimpleErrorList> getSimpleErrorList(String json) {
        Type type = new TypeToken<List<SimpleErrorList>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    private List<GradeErrorList> getGradeErrorList(String json) {
        Type type = new TypeToken<List<GradeErrorList>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

}
