/*
 * Asks the REST service for modifications tied to a date string and returns the raw Retrofit
 * response. Any exception yields null.
 */
package ir.lanveto.amin_library.whc.content;

import ir.lanveto.amin_library.whc.service.domain.ModifyChange;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTask;
import ir.lanveto.amin_library.whc.service.main.RestClient;

import java.util.List;

import retrofit2.Response;

public class GetModifyServerTask extends CommonAsyncTask<List<ModifyChange>> {

    private String date;

    public GetModifyServerTask(String date) {
        this.date = date;
    }

    @Override
    protected Response<okhttp3.ResponseBody> doInBackground(Void... params) {
        try {
            // The date string goes to getModify exactly as the caller passed it, with no
            // formatting or check here.
            return RestClient.getIService().getModify(date).execute();
        } catch (Exception e){
            return null;
        }
    }

}
