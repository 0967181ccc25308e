/*
 * Builds and caches the Retrofit instances that turn AuthApi and MobileUserApi into working
 * clients. Both share one OkHttpClient with 30-second timeouts and one Moshi for JSON, and
 * register an RxJava 3 adapter so interface methods can return Single or Observable. The auth
 * instance rereads its base URL from a system property on every call and is rebuilt when the value
 * changes; the other instance uses the URL its first caller passes.
 */
package api;

import java.util.concurrent.TimeUnit;

import com.squareup.moshi.Moshi;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

import timber.log.Timber;

public final class ApiClient {
  private static Retrofit retrofit = null;
  private static String retrofitBaseUrl = null;

  private static Retrofit subRetrofit = null;
  private static final OkHttpClient httpClient = new OkHttpClient.Builder()
      .connectTimeout(30, TimeUnit.SECONDS)
      .readTimeout(30, TimeUnit.SECONDS)
      .writeTimeout(30, TimeUnit.SECONDS)
      .build();
  private static final Moshi defaultClient = new Moshi.Builder().build();

  /** Setting: the system property transz.api.url points AuthApi at another backend (e.g. the stand-in). */
  static final String BASE_URL_PROPERTY = "transz.api.url";

  public static final MobileUserApi createMobileUserApi(String url) {
    Retrofit instance = ApiClient.getSubRetrofit(url);
    // Retrofit's baseUrl throws on a null or malformed url, so a bad url on the first call fails
    // with an exception rather than returning null.
    return instance == null ? null : instance.create(MobileUserApi.class);
  }


  public static final AuthApi createAuthApi() {
    Retrofit instance = ApiClient.getRetrofit();
    return instance == null ? null : instance.create(AuthApi.class);
  }

  private static final Retrofit getRetrofit() {
    Timber.d("retrofitInstance: enter");
    String baseUrl = System.getProperty(BASE_URL_PROPERTY, "https://backend.example/api/");
    // Retrofit requires a base URL ending in a slash, so an override must keep one. A changed
    // value rebuilds the instance, and an unchanged one reuses the cache.
    if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
      retrofitBaseUrl = baseUrl;
      retrofit = new Retrofit.Builder()
          .baseUrl(baseUrl)
          .client(httpClient)
          .addConverterFactory(MoshiConverterFactory.create(defaultClient))
          .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
          .build();
    }
    return retrofit;
  }

  // Built once; later calls reuse the base URL passed the first time.
  private static final Retrofit getSubRetrofit(String url) {
    Timber.d("retrofitSubInstance: enter");
    if (subRetrofit == null) {
      subRetrofit = new Retrofit.Builder()
          .baseUrl(url)
          .client(httpClient)
          .addConverterFactory(MoshiConverterFactory.create(defaultClient))
          .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
          .build();
    }
    return subRetrofit;
  }
}
