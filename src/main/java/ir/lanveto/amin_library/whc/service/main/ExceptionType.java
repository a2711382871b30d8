/*
 * Sorts a failure into one of four kinds, each tied to a set of exception classes, and gives each
 * kind a user message from string resources. MyServiceSyncCallback uses it to turn a failed call
 * into a toast.
 */
package ir.lanveto.amin_library.whc.service.main;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.MyApplication;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public enum ExceptionType {
    UNKOWN_ERROR(Exception.class),
    NETWORK_ERROR(UnknownHostException.class),
    CONNECTION_TIME_OUT(TimeoutException.class, SocketTimeoutException.class),
    DATA_INVALID(JsonSyntaxException.class, MalformedJsonException.class);

    private Class<? extends Exception>[] exceptions;

    @SafeVarargs
    ExceptionType(Class<? extends Exception>... exceptions) {
        this.exceptions = exceptions;
    }

    public static ExceptionType fromException(Throwable th) {
        for (ExceptionType type : ExceptionType.values()) {
            for (Class<? extends Exception> exceptionClass : type.exceptions) {
                // Classes are compared exactly, not with instanceof, so a subclass of a listed
                // exception falls through to UNKOWN_ERROR, while a plain Exception matches it
                // directly.
                if (exceptionClass.equals(th.getClass())) {
                    return type;
                }
            }
        }
        // An ExecutionException is unwrapped and its cause classified the same way, repeating
        // through nested wrappers.
        if (th instanceof ExecutionException) {
            return fromException(th.getCause());
        }
        return UNKOWN_ERROR;
    }

    public String getMessage() {
        int message;
        switch (this) {
            case UNKOWN_ERROR:
            default:
                message = R.string.message_unkonwn_error;
                break;
            case NETWORK_ERROR:
                message = R.string.message_network_error;
                break;
            case CONNECTION_TIME_OUT:
                message = R.string.message_connection_timeout;
                break;
            case DATA_INVALID:
                message = R.string.message_data_invalid;
                break;
        }
        // The text comes from the application-wide context that MyApplication provides, not from a
        // caller's context.
        Context context = MyApplication.getContext();
        return context.getString(message);
    }
}
