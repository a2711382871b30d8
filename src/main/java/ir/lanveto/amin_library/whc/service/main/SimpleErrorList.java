package ir.lanveto.amin_library.whc.service.main;

/**
 * One entry of a plain error array: {"message":"..."}.
 */
public class SimpleErrorList {

    private String message;

    public String getMessage() {
        return message;
    }
}
