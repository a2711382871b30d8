/*
 * Receives the outcome of a service request: the typed response on success, one of four
 * onErrorRequest overloads for each shape of error data, or a Throwable on failure.
 */
package ir.lanveto.amin_library.whc.service.main;

import ir.lanveto.amin_library.whc.service.domain.ErrorsList;

import java.util.List;

public interface ServiceSyncCallback<R> {

    void onResponseRequest(R response);

    void onErrorRequest(List<GradeErrorList> errors, int type);

    void onErrorRequest(List<SimpleErrorList> errorList);

    void onErrorRequest(List<ErrorsList> errorList, boolean isShow);

    void onErrorRequest(ErrorTypeLogin type);

    void onFailureRequest(Throwable t);
}
