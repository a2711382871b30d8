/*
 * Background task that posts the Login given to its constructor through loginRaw with a
 * synchronous Retrofit call. It returns the raw response, or null when the call throws.
 */
package ir.lanveto.amin_library.whc.service.content;

import ir.lanveto.amin_library.whc.service.domain.Login;
import ir.lanveto.amin_library.whc.service.domain.LoginRes;
import ir.lanveto.amin_library.whc.service.main.CommonAsyncTask;
import ir.lanveto.amin_library.whc.service.main.RestClient;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class LoginTask extends CommonAsyncTask<LoginRes> {

    private Login login;

    /**
     * The Login is kept by reference and is read only when doInBackground runs.
     */
    public LoginTask(Login login) {
        this.login = login;
    }

    @Override
    protected Response<ResponseBody> doInBackground(Void... params) {
        try {
            return RestClient.getIService().loginRaw(login).execute();
        } catch (Exception e) {
            return null;
        }
    }
}
