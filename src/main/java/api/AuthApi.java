/*
 * Declares the sign-in, account and company endpoints that Retrofit turns into HTTP calls against
 * the base URL ApiClient reads from a system property. Each method returns a Single emitting a
 * Retrofit Response, so a non-2xx reply arrives as a value with a status code and error body
 * rather than as a stream error. The OTP calls send form fields, and login and registration send a
 * User as a JSON body. The remaining calls also take an Authorization header.
 */
package api;

import io.reactivex.rxjava3.core.Single;

import com.dorvavia.android.transz.model.Company;
import com.dorvavia.android.transz.model.UserPresent;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.ApiSuccess;
import com.dorvavia.android.transz.transzapi.Request;
import com.dorvavia.android.transz.userauth.LoginResponse;
import com.dorvavia.android.transz.userauth.User;

import java.util.List;

import retrofit2.Response;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AuthApi {
  /**
   * otp is typed int, so a code typed as "0123" and parsed to an int goes out as otp=123.
   */
  @FormUrlEncoded
  @POST("mobileuser/verify-otp")
  @Headers({
    "Accept: application/json",
  })
  Single<Response<LoginResponse>> verifyOtp(@Field("fid") String fid, @Field("phone") String phone, @Field("otp") int otp);

  @FormUrlEncoded
  @POST("mobileuser/login-otp")
  @Headers({
    "Accept: application/json",
  })
  Single<Response<ApiSuccess>> loginWithOtp(@Field("phone") String phone);


  @Headers({
    "content-type: application/json",
  })
  @POST("mobileuser/login-password")
  Single<Response<LoginResponse>> loginWithPassword(@Body User user);

  @FormUrlEncoded
  @POST("mobileuser/resend-otp")
  @Headers({
    "Accept: application/json",
  })
  Single<Response<ApiSuccess>> resendOtp(@Field("phone") String phone);

  @Headers({
    "content-type: application/json",
  })
  @POST("mobileuser/register")
  Single<Response<LoginResponse>> register(@Body User user);

  /**
   * Retrofit sends the Authorization value exactly as given and omits the header when it is null,
   * so the caller must supply any scheme prefix the server expects.
   */
  @Headers("Accept: application/json")
  @POST("mobileuser/user/exists")
  Single<Response<UserPresent>> checkUserExists(
    @Header("Authorization") String authorization,
    @Body User user
  );

  /**
   * The batch form wraps the Users in a Request envelope and the single form posts one bare User,
   * yet both reply with a list.
   */
  @Headers("Accept: application/json")
  @POST("mobileuser/users/new")
  Single<Response<ApiResponse<List<User>>>> createUsers(
    @Header("Authorization") String authorization,
    @Body Request<User> user
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/user/new")
  Single<Response<ApiResponse<List<User>>>> createUser(
    @Header("Authorization") String authorization,
    @Body User user
  );

  @GET("mobileuser/user/{id}")
  @Headers({
    "content-type: application/json",
    "X-Requested-With: XMLHttpRequest",
  })
  Single<Response<ApiResponse<User>>> getUser(
    @Header("Authorization") String authorization,
    @Path("id") String id
  );

  /**
   * The reply is only ApiSuccess, so a caller that needs the stored Company fetches it with
   * getCompany.
   */
  @Headers("Accept: application/json")
  @POST("mobileuser/company/update")
  Single<Response<ApiSuccess>> updateCompany(
    @Header("Authorization") String authorization,
    @Body Request<Company> company
  );

  @GET("mobileuser/company/{companyId}")
  Single<Response<ApiResponse<Company>>> getCompany(
    @Header("Authorization") String authorization,
    @Path("companyId") String companyId
  );
}
