package ir.lanveto.amin_library.whc.service.main;

import ir.lanveto.amin_library.whc.service.model.Page;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class GetHomeTask extends CommonAsyncTask<GeneralWebResult<Page>> {
    @Override
    protected Response<ResponseBody> doInBackground(Void... params) {
        // Any exception yields a null response, and the exception itself is kept for the
        // callback's onFailureRequest.
        try {
            return RestClient.getIService().getPages().execute();
        } catch (Exception ex) {
            mException = ex;
            return null;
        }
    }
}
