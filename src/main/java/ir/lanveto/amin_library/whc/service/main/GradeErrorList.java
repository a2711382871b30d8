package ir.lanveto.amin_library.whc.service.main;

import java.util.List;

/**
 * One entry of the server's grade error array, shaped as ErrorsList with its messages under
 * errors.grade_list_status_id.
 */
public class GradeErrorList {

    private GradeError errors;

    public GradeError getErrors() {
        return errors;
    }

    public static class GradeError {
        /**
         * Each array is one message split into parts, as in ErrorsList.MError.status.
         */
        private List<Object[]> grade_list_status_id;

        public List<Object[]> getGrade_list_status_id() {
            return grade_list_status_id;
        }
    }
}
