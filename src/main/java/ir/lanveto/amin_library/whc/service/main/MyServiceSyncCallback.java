/*
 * Default handling of service task outcomes. Each error path shows a long error toast through the
 * application context and writes a log line, while onResponseRequest only logs and is the method a
 * subclass normally overrides. Every handler catches its own exceptions and falls back to the
 * generic service_error text, so a malformed error object still produces a toast.
 */
package ir.lanveto.amin_library.whc.service.main;

import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.service.domain.ErrorsList;
import ir.lanveto.amin_library.whc.service.domain.GetMessageFromErrors;
import ir.lanveto.amin_library.whc.service.domain.ToastTime;
import ir.lanveto.amin_library.whc.service.domain.ToastType;
import ir.lanveto.amin_library.whc.util.UiCommons;

import java.util.List;

public abstract class MyServiceSyncCallback<R> implements ServiceSyncCallback<R> {

    @Override
    public void onResponseRequest(R o) {
        UiCommons.log("MyServiceSyncCallback onResponseRequest: " + o);
    }

    @Override
    public void onFailureRequest(Throwable throwable) {
        try {
            // The throwable is mapped to an ExceptionType, so the user sees one of four fixed
            // messages rather than the exception's own text.
            ExceptionType exceptionType = ExceptionType.fromException(throwable);
            String errorMessage = exceptionType.getMessage();

            UiCommons.showToast(MyApplication.getContext(), ToastType.Error, errorMessage, ToastTime.Long);
            UiCommons.log("MyServiceSyncCallback onFailureRequest: " + errorMessage);
        } catch (Exception ex) {
            UiCommons.showToast(MyApplication.getContext(), ToastType.Error, MyApplication.getContext().getString(ir.lanveto.amin_library.R.string.service_error), ToastTime.Long);
        }
    }

    @Override
    public void onErrorRequest(List<SimpleErrorList> list) {
        try {
            String errorMessage = "";
            // Messages are joined with newlines, so "a" and "b" give "a\nb".
            for (int i = 0; i < list.size(); i++) {
                String m = list.get(i).getMessage();
                errorMessage += ((i == 0) ? "" : "\n") + m;
            }
            // The fallback text is used only when the joined text is empty, as with an empty list
            // or a single empty message; two empty messages join to a newline and are shown as is.
            if (errorMessage.equalsIgnoreCase("")) {
                errorMessage = MyApplication.getContext().getString(ir.lanveto.amin_library.R.string.connection_fail);
            }
            UiCommons.showToast(MyApplication.getContext(), ToastType.Error, errorMessage, ToastTime.Long);
            UiCommons.log("MyServiceSyncCallback onErrorRequest list: " + list);
        } catch (Exception ex) {
            UiCommons.showToast(MyApplication.getContext(), ToastType.Error, MyApplication.getContext().getString(ir.lanveto.amin_library.R.string.service_error), ToastTime.Long);
        }
    }

    @Override
    public void onErrorRequest(List<ErrorsList> list, boolean message) {
        try {
            // An empty combined message shows no toast, but the list is still logged.
            String errorMessage = GetMessageFromErrors.getAll(list);
            if (!errorMessage.equals(""))
                UiCommons.showToast(MyApplication.getContext(), ToastType.Error, errorMessage, ToastTime.Long);
            UiCommons.log("MyServiceSyncCallback onErrorRequest: " + list);
        } catch (Exception ex) {
            UiCommons.showToast(MyApplication.getContext(), ToastType.Error, MyApplication.getContext().getString(ir.lanveto.amin_library.R.string.service_error), ToastTime.Long);
        }
    }

    @Override
    public void onErrorRequest(ErrorTypeLogin errorTypeLogin) {
        try {
            // Shows the message that CommonAsyncTask parsed from a 401 response body.
            UiCommons.showToast(MyApplication.getContext(), ToastType.Error, errorTypeLogin.getMessage(), ToastTime.Long);
            UiCommons.log("MyServiceSyncCallback onErrorRequest: " + errorTypeLogin);
        } catch (Exception ex) {
            UiCommons.showToast(MyApplication.getContext(), ToastType.Error, MyApplication.getContext().getString(ir.lanveto.amin_library.R.string.service_error), ToastTime.Long);
        }
    }

    @Override
    public void onErrorRequest(List<GradeErrorList> list, int i) {
        try {
            // Same rule as the ErrorsList handler: no toast for an empty message, and a log line
            // either way.
            String errorMessage = GetMessageFromErrors.getAllGradeErrorList(list);
            if (!errorMessage.equals(""))
                UiCommons.showToast(MyApplication.getContext(), ToastType.Error, errorMessage, ToastTime.Long);
            UiCommons.log("MyServiceSyncCallback onErrorRequest: " + list);
        } catch (Exception ex) {
            UiCommons.showToast(MyApplication.getContext(), ToastType.Error, MyApplication.getContext().getString(ir.lanveto.amin_library.R.string.service_error), ToastTime.Long);
        }
    }
}
