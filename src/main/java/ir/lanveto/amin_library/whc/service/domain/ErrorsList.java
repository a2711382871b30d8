/*
 * Gson target for one entry of an error response: an id plus an errors object whose status is a
 * list of value arrays, each later joined into one text line.
 */
package ir.lanveto.amin_library.whc.service.domain;

import java.util.List;

public class ErrorsList {

    private MError errors;
    private long id;

    public ErrorsList() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public MError getErrors() {
        return errors;
    }

    public void setErrors(MError errors) {
        this.errors = errors;
    }

    public class MError {
        private List<Object[]> status;

        public MError() {
        }

        public List<Object[]> getStatus() {
            return status;
        }

        public void setStatus(List<Object[]> status) {
            this.status = status;
        }
    }
}
