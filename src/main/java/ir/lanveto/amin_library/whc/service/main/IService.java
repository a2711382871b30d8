/*
 * Retrofit declaration of the library server's endpoints; each method returns a Call that task
 * classes run synchronously with execute() inside doInBackground. Most methods return the raw
 * ResponseBody so that CommonAsyncTask decides how to parse success and error bodies; login also
 * has a typed form. Filters, returned fields and sorting are fixed in the path strings, and @Query
 * parameters supply only the values that vary.
 */
package ir.lanveto.amin_library.whc.service.main;

import ir.lanveto.amin_library.whc.service.domain.Login;
import ir.lanveto.amin_library.whc.service.domain.LoginRes;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IService {

    static final boolean isLog = true;
    /**
     * Endpoint paths have no leading slash, so Retrofit resolves them under this base path; the
     * trailing slash is needed for that. The JVM system property "library.url", when set, replaces it.
     */
    String BASE_URL = System.getProperty("library.url", "https://library.example/api/digital_lib/");
    /**
     * Ends with hash= so a file hash can be appended by string concatenation; the width, height
     * and keepAcceptRate values are fixed in it.
     */
    String URL_FILE_HASH = "v1/file/files/get-by-hash?&width=400&height=400&keepAcceptRate=58&hash=";
    /**
     * Query fragments that begin with & so they can be appended to another URL. Each asks for the
     * file hash and ids along a nested chain of related records, getpic1 starting from
     * selectedLessons and getpic2 from st.
     */
    String getpic1 = "&getResultByParams[Rel][selectedLessons][Rel][st][Rel][person][Rel][fileMetadatas][Rel][fileMetadataPics][Rel][file][fields][]=hash&getResultByParams[Rel][selectedLessons][Rel][st][Rel][person][Rel][fileMetadatas][fields][]=id&getResultByParams[Rel][selectedLessons][Rel][st][Rel][person][Rel][fileMetadatas][Rel][fileMetadataPics][fields][]=id";
    String getpic2 = "&getResultByParams[Rel][st][Rel][person][Rel][fileMetadatas][Rel][fileMetadataPics][Rel][file][fields][]=hash&getResultByParams[Rel][st][Rel][person][Rel][fileMetadatas][fields][]=id&getResultByParams[Rel][st][Rel][person][Rel][fileMetadatas][Rel][fileMetadataPics][fields][]=id";

    @POST("v1/users/securities/login")
    Call<LoginRes> login(@Body Login body);

    /**
     * Same endpoint as login, but returns the raw body for callers that parse it themselves, as
     * CommonAsyncTask does.
     */
    @POST("v1/users/securities/login")
    Call<ResponseBody> loginRaw(@Body Login body);

    @GET("v1/professor/base_information/professors/get-by-params?filter[filters][1][field]=id&filter[filters][1][value]=$authenticated_teacher$&filter[filters][1][operator]=eq")
    Call<ResponseBody> getProfile();

    @GET("v1/base_information/lessons/get-by-params?_request_=2d18f0f9ce342fce15088518bc4dabb6")
    Call<ResponseBody> getAllLessons();

    @GET("v1/library/lesson-books/get-by-params?_request_=56fefa4a5520cedfe734c97e34a30818")
    Call<ResponseBody> getAllLessonBooks();

    /**
     * Sends the id as a form-encoded field named id.
     */
    @FormUrlEncoded
    @POST("v1/notification/messages/read")
    Call<ResponseBody> setMessageRead(@Field("id") long id);

    /**
     * take and skip are appended for paging; the path already fixes the filters, the returned
     * fields and the newest-first order by created_time.
     */
    @GET("v1/notification/messages/get-by-params?filter[filters][1][field]=message.recipient_id&filter[filters][1][value]=$authenticated_teacher$&filter[filters][1][operator]=eq&filter[filters][2][field]=recipient_type&filter[filters][2][operator]=eq&filter[filters][2][value]=Professor&flat=1&getResultByParams[fields][]=context&getResultByParams[fields][]=title&getResultByParams[fields][]=message&getResultByParams[Rel][message][fields][]=message&getResultByParams[Rel][message][fields][]=id&getResultByParams[Rel][message][fields][]=read_time&getResultByParams[Rel][message][fields][]=created_time&sort[1][field]=message.created_time&sort[1][dir]=desc")
    Call<ResponseBody> getMessages(@Query("take") int take, @Query("skip") int skip);

    @GET("v1/library/books/get-modified")
    Call<ResponseBody> getModify(@Query("date") String date);

    @GET("v1/base_information/pages/get-by-params?_request_=8adfd96d80540f313a7ad0ff5360a5c3")
    Call<ResponseBody> getPages();

    /**
     * getBases and getSections use the same path and differ only in the denote value, BASE or
     * SECTION.
     */
    @GET("v1/base_information/domains/get-by-params?_request_=6e747c60033cd70a790a6b1d525eef4e&filter[filters][1][field]=denote&filter[filters][1][operator]=eq&filter[filters][1][value]=BASE")
    Call<ResponseBody> getBases();

    @GET("v1/base_information/domains/get-by-params?_request_=6e747c60033cd70a790a6b1d525eef4e&filter[filters][1][field]=denote&filter[filters][1][operator]=eq&filter[filters][1][value]=SECTION")
    Call<ResponseBody> getSections();

    /**
     * The two arguments fill the values of filters 1 and 2, whose fields and operators are fixed
     * in the path; for example, section 3 and field_id 5 add filter[filters][1][value]=3 and
     * filter[filters][2][value]=5.
     */
    @GET("v1/base_information/lessons/get-by-params?_request_=2d18f0f9ce342fce15088518bc4dabb6&filter[filters][1][field]=section&filter[filters][1][operator]=eq&filter[filters][2][field]=field_id&filter[filters][2][operator]=eq ")
    Call<ResponseBody> getLessons(@Query("filter[filters][1][value]") int section, @Query("filter[filters][2][value]") int field_id);

    @GET("v1/base_information/fields/get-by-params?_request_=6c247097a543bf82eb474187b998a4bd")
    Call<ResponseBody> getFields();

    /**
     * id fills the value of filter 1, an equality test on the book id.
     */
    @GET("v1/library/books/get-by-params?filter[filters][1][field]=id&filter[filters][1][operator]=eq")
    Call<ResponseBody> getBook(@Query("filter[filters][1][value]") String id);

    @GET("v1/file/files/get-by-hash")
    Call<ResponseBody> getFile(@Query("hash") String id);
}
