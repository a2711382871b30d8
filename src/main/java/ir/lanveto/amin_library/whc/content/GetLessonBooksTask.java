/*
 * Fetches every lesson book from the REST service in doInBackground and returns the raw Retrofit
 * response. Any exception yields null.
 */
package ir.lanveto.amin_library.whc.content;

import ir.lanveto.amin_library.whc.database.model.LessonBook;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTask;
import ir.lanveto.amin_library.whc.service.main.GeneralWebResult;
import ir.lanveto.amin_library.whc.service.main.RestClient;

import retrofit2.Response;

public class GetLessonBooksTask extends CommonAsyncTask<GeneralWebResult<LessonBook>> {

    @Override
    protected Response<okhttp3.ResponseBody> doInBackground(Void... params) {
        try {
            return RestClient.getIService().getAllLessonBooks().execute();
        } catch (Exception e){
            return null;
        }
    }

}
