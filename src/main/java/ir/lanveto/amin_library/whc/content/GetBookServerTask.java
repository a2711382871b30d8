package ir.lanveto.amin_library.whc.content;

import ir.lanveto.amin_library.whc.service.domain.BookServer;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTask;
import ir.lanveto.amin_library.whc.service.main.GeneralWebResult;
import ir.lanveto.amin_library.whc.service.main.RestClient;

import retrofit2.Response;

public class GetBookServerTask extends CommonAsyncTask<GeneralWebResult<BookServer>> {

    private String id;

    public GetBookServerTask(String id) {
        this.id = id;
    }

    /**
     * Returns the raw response. Any exception, network failures included, yields null instead of
     * propagating, and is kept for the callback's onFailureRequest.
     */
    @Override
    protected Response<okhttp3.ResponseBody> doInBackground(Void... params) {
        try {
            return RestClient.getIService().getBook(id).execute();
        } catch (Exception e){
            mException = e;
            return null;
        }
    }

}
