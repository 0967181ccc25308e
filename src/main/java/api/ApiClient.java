package api;

import java.util.concurrent.TimeUnit;

import pk.Retrofit;

import qk.h_2;

import wd.s_2;

import wf.OkHttpClient;

public final class ApiClient {
  private static Retrofit retrofit = null;

  private static Retrofit subRetrofit = null;
  private static final OkHttpClient httpClient = new OkHttpClient.Builder()
      .b(30, TimeUnit.SECONDS)
      .c(30, TimeUnit.SECONDS)
      .d(30, TimeUnit.SECONDS)
      .a();
  private static final s_2 defaultClient = new s_2.a_2().a();

  public static final MobileUserApi createMobileUserApi(String url) {
    Retrofit instance = ApiClient.getSubRetrofit(url);
    return instance == null ? null : instance.create(MobileUserApi.class);
  }


  public static final AuthApi createAuthApi() {
    Retrofit instance = ApiClient.getRetrofit();
    return instance == null ? null : instance.create(AuthApi.class);
  }

  private static final Retrofit getRetrofit() {
    vk.a_2.a.a("retrofitInstance: enter");
    if (retrofit == null) {
      retrofit = new Retrofit.Builder()
          .c("https://backend.example/api/")
          .g(httpClient)
          .b(rk.a_2.f(defaultClient))
          .a(h_2.d())
          .e();
    }
    return retrofit;
  }

  // Built once; later calls reuse the base URL passed the first time.
  private static final Retrofit getSubRetrofit(String url) {
    vk.a_2.a.a("retrofitSubInstance: enter");
    if (subRetrofit == null) {
      subRetrofit = new Retrofit.Builder()
          .c(url)
          .g(httpClient)
          .b(rk.a_2.f(defaultClient))
          .a(h_2.d())
          .e();
    }
    return subRetrofit;
  }
}
