/*
 * Sorts a thrown error into one of four kinds and turns that kind into a localized message.
 * fromException picks the kind and getMessage reads the matching string resource through the
 * application context.
 */
package ir.lanveto.amin_library.whc.content;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import ir.lanveto.amin_library.whc.MyApplication;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

public enum ErrorType {

    UNKOWN_ERROR(Exception.class),
    NETWORK_ERROR(UnknownHostException.class),
    CONNECTION_TIME_OUT(TimeoutException.class, SocketTimeoutException.class),
    DATA_INVALID(JsonSyntaxException.class, MalformedJsonException.class);

    /**
     * The exact exception classes this kind stands for. A subclass does not match.
     */
    private Class<? extends Exception>[] exceptions;

    ErrorType(Class<? extends Exception>... exceptions) {
        this.exceptions = exceptions;
    }


    /**
     * Walks the kinds in declaration order and returns the first whose list holds e's exact
     * runtime class. UNKOWN_ERROR matches only a plain Exception. Any other class that matches
     * nothing falls through to UNKOWN_ERROR.
     */
    public static ErrorType fromException(Throwable e) {
        for (ErrorType type : ErrorType.values()) {
            for (Class aClass : type.exceptions) {
                if (aClass.equals(e.getClass()))
                    return type;
            }
        }
        // An ExecutionException matches no entry, so its cause is classified instead. For example,
        // a TimeoutException wrapped in one gives CONNECTION_TIME_OUT.
        if (e instanceof ExecutionException) {
            return fromException(e.getCause());
        }
        return UNKOWN_ERROR;
    }


    /**
     * Starts from the unknown-error string and replaces it by kind. The string is read from the
     * context that MyApplication.getContext returns.
     */
    public String getMessage() {
        Context context = MyApplication.getContext();
        int messageId = ir.lanveto.amin_library.R.string.message_unkonwn_error;
        switch (this) {
            case NETWORK_ERROR:
                messageId = ir.lanveto.amin_library.R.string.message_network_error;
                break;
            case DATA_INVALID:
                messageId = ir.lanveto.amin_library.R.string.message_data_invalid;
                break;
            case UNKOWN_ERROR:
                messageId = ir.lanveto.amin_library.R.string.message_unkonwn_error;
                break;
            case CONNECTION_TIME_OUT:
                messageId = ir.lanveto.amin_library.R.string.message_connection_timeout;
                break;
        }
        return context.getString(messageId);
    }

}
