/*
 * Fetches the field list from the REST service in doInBackground and returns the raw Retrofit
 * response.
 */
package ir.lanveto.amin_library.whc.content;

import ir.lanveto.amin_library.whc.service.domain.Field;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTask;
import ir.lanveto.amin_library.whc.service.main.GeneralWebResult;
import ir.lanveto.amin_library.whc.service.main.RestClient;

import retrofit2.Response;

public class GetFieldsTask extends CommonAsyncTask<GeneralWebResult<Field>> {

    private int sectionId;

    @Override
    protected Response<okhttp3.ResponseBody> doInBackground(Void... params) {
        try {
            return RestClient.getIService().getFields().execute();
        } catch (Exception e){
            // Any exception, network failures included, yields a null response instead of
            // propagating.
            return null;
        }
    }

}
