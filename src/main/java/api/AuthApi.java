package api;

import ce.l_2;

import com.dorvavia.android.transz.model.Company;
import com.dorvavia.android.transz.model.UserPresent;
import com.dorvavia.android.transz.transzapi.ApiResponse;
import com.dorvavia.android.transz.transzapi.ApiSuccess;
import com.dorvavia.android.transz.transzapi.Request;
import com.dorvavia.android.transz.userauth.LoginResponse;
import com.dorvavia.android.transz.userauth.User;

import java.util.List;

import com.dorvavia.android.transz.transzapi.Response;

import sk.Body;
import sk.Field;
import sk.FormUrlEncoded;
import sk.GET;
import sk.Header;
import sk.Headers;
import sk.POST;
import sk.Path;

public interface AuthApi {
  @FormUrlEncoded
  @POST("mobileuser/verify-otp")
  @Headers({
    "content-type: application/json",
  })
  l_2<Response<LoginResponse>> verifyOtp(@Field("fid") String fid, @Field("phone") String phone, @Field("otp") int otp);

  @FormUrlEncoded
  @POST("mobileuser/login-otp")
  @Headers({
    "content-type: application/json",
  })
  l_2<Response<ApiSuccess>> loginWithOtp(@Field("phone") String phone);


  @Headers({
    "content-type: application/json",
  })
  @POST("mobileuser/login-password")
  l_2<Response<LoginResponse>> loginWithPassword(@Body User user);

  @FormUrlEncoded
  @POST("mobileuser/resend-otp")
  @Headers({
    "content-type: application/json",
  })
  l_2<Response<ApiSuccess>> resendOtp(@Field("phone") String phone);

  @Headers({
    "content-type: application/json",
  })
  @POST("mobileuser/register")
  l_2<Response<LoginResponse>> register(@Body User user);

  @Headers("Accept: application/json")
  @POST("mobileuser/user/exists")
  l_2<Response<UserPresent>> checkUserExists(
    @Header("Authorization") String authorization,
    @Body User user
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/users/new")
  l_2<Response<ApiResponse<List<User>>>> createUsers(
    @Header("Authorization") String authorization,
    @Body Request<User> user
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/user/new")
  l_2<Response<ApiResponse<List<User>>>> createUser(
    @Header("Authorization") String authorization,
    @Body User user
  );

  @GET("mobileuser/user/{id}")
  @Headers({
    "content-type: application/json",
    "X-Requested-With: XMLHttpRequest",
  })
  l_2<Response<ApiResponse<User>>> getUser(
    @Header("Authorization") String authorization,
    @Path("id") String id
  );

  @Headers("Accept: application/json")
  @POST("mobileuser/company/update")
  l_2<Response<ApiSuccess>> updateCompany(
    @Header("Authorization") String authorization,
    @Body Request<Company> company
  );

  @GET("mobileuser/company/{companyId}")
  l_2<Response<ApiResponse<Company>>> getCompany(
    @Header("Authorization") String authorization,
    @Path("companyId") String companyId
  );
}
