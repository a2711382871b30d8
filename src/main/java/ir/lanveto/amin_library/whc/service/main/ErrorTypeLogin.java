/*
 * Gson fills both fields by their field names; toString is meant for logging.
 */
package ir.lanveto.amin_library.whc.service.main;

/**
 * Body of a 401 answer: {"message":"...","status":401}.
 */
public class ErrorTypeLogin {

    private String message;
    /**
     * Apart from toString, nothing here reads this field.
     */
    private int status;

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorTypeLogin{status=" + status + ", message=" + message + "}";
    }
}
