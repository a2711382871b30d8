/*
 * Background task that fetches the profile with a synchronous Retrofit call and returns the raw
 * response. Any exception, from the network or elsewhere, becomes a null result instead of leaving
 * the background thread.
 */
package ir.lanveto.amin_library.whc.service.content;

import ir.lanveto.amin_library.whc.service.domain.Profile;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTask;
import ir.lanveto.amin_library.whc.service.main.GeneralWebResult;
import ir.lanveto.amin_library.whc.service.main.RestClient;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class GetProfileTask extends CommonAsyncTask<GeneralWebResult<Profile>> {

    @Override
    protected Response<ResponseBody> doInBackground(Void... params) {
        try {
            return RestClient.getIService().getProfile().execute();
        } catch (Exception e) {
            return null;
        }
    }
}
