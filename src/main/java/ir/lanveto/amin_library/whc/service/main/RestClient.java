/*
 * Builds the Retrofit IService used for server calls, on an OkHttp client with fixed timeouts, an
 * interceptor that adds the token and an authenticator that logs in again. Every getIService call
 * builds a new client and Retrofit, and stores that Retrofit in a static field that getRetrofit
 * returns. While Configuration reports a login, each request carries the stored token as an
 * access-token query parameter. When authentication fails, the authenticator logs in with the
 * stored username and password, saves the new token and retries with it in the URL. Responses are
 * parsed with Gson, and an empty body yields null.
 */
package ir.lanveto.amin_library.whc.service.main;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.service.domain.Login;
import ir.lanveto.amin_library.whc.service.domain.LoginRes;

import java.io.EOFException;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {

    /**
     * Timeouts are in milliseconds, matching the TimeUnit passed in getClient: 60 seconds for read
     * and write, 30 seconds for connect.
     */
    private static int ReadTimeout = 60 * 1000;
    private static int WriteTimeout = 60 * 1000;
    private static int ConnectTimeout = 30 * 1000;
    /**
     * Pattern shared by generalGson and the Retrofit Gson; the trailing Z writes the zone as a
     * numeric offset such as +0000.
     */
    public static String Date_Format = "yyyy-MM-dd'T'HH:mm:ssZ";
    /**
     * The interceptor writes this query parameter name and replaceNewTokenInUrl matches it, so
     * both must use the same name for the retry to swap the token.
     */
    private static String KEY_TOKEN = "access-token";
    /**
     * Null until the first getClient call and overwritten by each later one.
     */
    private static Retrofit mRetrofit;
    /**
     * Kept apart from the Retrofit Gson: it has the date pattern but not UTCDateTypeAdapter.
     */
    private final static Gson generalGson = new GsonBuilder().setDateFormat(Date_Format).create();

    private RestClient() {

    }

    public static IService getIService(Context context) {
        return getClient(context);
    }

    public static IService getIService() {
        return getClient(MyApplication.getContext());
    }

    /**
     * The context is used only by the authenticator, which passes it back here to build a fresh
     * IService for the login call.
     */
    private static IService getClient(final Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(ConnectTimeout, TimeUnit.MILLISECONDS);
        builder.writeTimeout(WriteTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(ReadTimeout, TimeUnit.MILLISECONDS);
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                HttpUrl url;
                // When not logged in, the URL is rebuilt unchanged, so no token is sent.
                if (Configuration.getInstance().isLogin()) {
                    url = original.url().newBuilder().addQueryParameter(KEY_TOKEN, Configuration.getInstance().getUserToken()).build();
                } else {
                    url = original.url().newBuilder().build();
                }
                // Keeps the original method and body, so only the URL differs from the incoming
                // request.
                requestBuilder.method(original.method(), original.body());
                return chain.proceed(requestBuilder.url(url).build());
            }
        });
        // OkHttp calls this after a 401 reply; returning null gives up and hands that reply to the
        // caller.
        builder.authenticator(new Authenticator() {
            @Override
            public Request authenticate(Route route, Response response) throws IOException {
                if (Configuration.getInstance().isLogin()) {
                    Login login = new Login();
                    login.setUsername(Configuration.getInstance().getUserUserame());
                    login.setPassword(Configuration.getInstance().getUserPassword());
                    // A synchronous login through a new IService from getClient, which also
                    // replaces mRetrofit; this login request passes through the new client's
                    // interceptor like any other request.
                    retrofit2.Response<LoginRes> loginResponse = RestClient.getClient(context).login(login).execute();
                    // A retry happens only for a successful reply that holds a non-null token;
                    // otherwise the null below lets the original 401 stand.
                    if (loginResponse.isSuccessful() && loginResponse.body() != null && loginResponse.body().getToken() != null) {
                        String newToken = loginResponse.body().getToken();
                        Configuration.getInstance().setUserToken(newToken);
                        // The retry copies the failed request, swapping the token in its URL
                        // through replaceNewTokenInUrl.
                        return response.request().newBuilder().url(replaceNewTokenInUrl(response,newToken)).tag(null).build();
                    }
                }
                return null;
            }
        });
        Gson gson = new GsonBuilder()
                .setDateFormat(Date_Format)
                .registerTypeAdapter(Date.class, new UTCDateTypeAdapter())
                .create();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(IService.BASE_URL)
                .addConverterFactory(new EmptyJsonLenientConverterFactory(GsonConverterFactory.create(gson)))
                .client(builder.build())
                .build();
        return mRetrofit.create(IService.class);
    }

    private static OkHttpClient.Builder getOkHttpClient() {
        try {
            // Use the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);

            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Rebuilds the request url with the access-token parameter set to the new token
    private static String replaceNewTokenInUrl(Response response,String newToken){
        String url = response.request().url().uri().toString();
        // Example: a URL ending "?page=2&access-token=old" splits into a piece ending "?page=2"
        // and the piece "access-token=old"; the first is kept as it is and the second becomes
        // "access-token=new", so the URL ends "?page=2&access-token=new".
        String[] urlQuery = url.split("&");
        String newUrl = "";
        for(String s:urlQuery){
            String key = s.split("=")[0];
            // value keeps its leading "=", so a piece that is not the token is rejoined exactly as
            // it was split.
            String value = s.substring(key.length());
            // Cutting up to the "?" lets the first parameter, which is still joined to the path,
            // be matched by its name too.
            if(!key.substring(key.indexOf('?') + 1).equals(KEY_TOKEN))
                newUrl += (newUrl.equals("") ? newUrl : "&") +key+value;
            else
                newUrl += (newUrl.equals("") ? newUrl : "&") +key+"="+newToken;
        }
        return newUrl;
    }

    /**
     * Hands request conversion straight to Gson and wraps Gson's response converter so that an
     * empty body becomes null.
     */
    public static class EmptyJsonLenientConverterFactory extends Converter.Factory {

        private final GsonConverterFactory mGsonConverterFactory;

        public EmptyJsonLenientConverterFactory(GsonConverterFactory gsonConverterFactory) {
            mGsonConverterFactory = gsonConverterFactory;
        }

        @Override
        public Converter<?, RequestBody> requestBodyConverter(final Type type, final Annotation[] parameterAnnotations,
                                                              final Annotation[] methodAnnotations, final Retrofit retrofit) {
            return mGsonConverterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(final Type type, final Annotation[] annotations,
                                                                final Retrofit retrofit) {
            final Converter<ResponseBody, ?> delegateConverter = mGsonConverterFactory.responseBodyConverter(type, annotations, retrofit);
            return new Converter<ResponseBody, Object>() {
                @Override
                public Object convert(ResponseBody value) throws IOException {
                    try {
                        return delegateConverter.convert(value);
                    } catch (EOFException ex) {
                        return null;
                    }
                }
            };
        }

    }

    /**
     * Returns the Retrofit from the latest getClient call, or null if none has run yet.
     */
    public static Retrofit getRetrofit(){
        return mRetrofit;
    }

    /**
     * Returns generalGson, which is created once when the class loads.
     */
    public static Gson getGson(){
        return generalGson;
    }
}
