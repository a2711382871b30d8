/*
 * Fetches lessons from the REST service, either filtered by section and field or all of them, and
 * returns the raw Retrofit response for the shared callback handling.
 */
package ir.lanveto.amin_library.whc.content;

import ir.lanveto.amin_library.whc.database.model.Lesson;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTask;
import ir.lanveto.amin_library.whc.service.main.GeneralWebResult;
import ir.lanveto.amin_library.whc.service.main.RestClient;

import retrofit2.Response;

public class GetLessonsTask extends CommonAsyncTask<GeneralWebResult<Lesson>> {

    private int forWomen;
    private int forMen;
    private int forWhc;
    private int forJz;
    private int sectionId;
    private int baseId;
    private int fieldId;


    /**
     * Leaves every filter at 0, so doInBackground takes the getAllLessons branch.
     */
    public GetLessonsTask() {
    }

    /**
     * Passing 0 for both arguments behaves like the no-argument constructor.
     */
    public GetLessonsTask(int sectionId, int fieldId) {
        this.sectionId = sectionId;
        this.fieldId = fieldId;
    }

    public GetLessonsTask(int forWomen, int forMen, int forWhc, int forJz, int sectionId, int baseId, int fieldId) {
        this.forWomen = forWomen;
        this.forMen = forMen;
        this.forWhc = forWhc;
        this.forJz = forJz;
        this.sectionId = sectionId;
        this.baseId = baseId;
        this.fieldId = fieldId;
    }


    /**
     * Calls getLessons with the section and field when either is set, else getAllLessons; the other
     * filters are not sent. Exceptions yield a null response and are kept for onFailureRequest.
     */
    @Override
    protected Response<okhttp3.ResponseBody> doInBackground(Void... params) {
        try {
            // Zero means "not set". With sectionId 0 and fieldId 5 the call is getLessons(0, 5),
            // and the 0 is sent as it is. Only when both are 0 does the code fall through to
            // getAllLessons.
            if (sectionId != 0 || fieldId != 0)
                return RestClient.getIService().getLessons(sectionId, fieldId).execute();
            return RestClient.getIService().getAllLessons().execute();
        } catch (Exception e){
            mException = e;
            return null;
        }
    }

}
