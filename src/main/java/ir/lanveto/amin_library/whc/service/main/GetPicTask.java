/*
 * Fetches a file by its hash through getFile on a background thread; if the call throws, the
 * exception is kept in mException and null is returned so that onPostExecute reports it.
 */
package ir.lanveto.amin_library.whc.service.main;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class GetPicTask extends CommonAsyncTask<ResponseBody> {

    private String hash;

    public GetPicTask(String hash) {
        this.hash = hash;
    }

    @Override
    protected Response<ResponseBody> doInBackground(Void... params) {
        try {
            return RestClient.getIService().getFile(hash).execute();
        } catch (Exception ex) {
            mException = ex;
            return null;
        }
    }

}
