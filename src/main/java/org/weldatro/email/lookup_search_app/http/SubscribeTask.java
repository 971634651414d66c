/*
 * Adds an email address to a subscriber list over HTTP off the main thread, and reports the
 * outcome as 0 for success or 1 for failure. The string arguments are positional: base URL, email
 * address, list id, then an API key. An interceptor on an OkHttp client sends the key as HTTP
 * Basic credentials, and Retrofit uses that client for the SubscriberApi call.
 */
package org.weldatro.email.lookup_search_app.http;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.weldatro.email.lookup_search_app.http.json.Subscriber;

public class SubscribeTask extends AsyncTask<String, Integer, Integer> {

  @Override
  protected Integer doInBackground(String... params) {
    return subscribe(params);
  }

  protected Integer subscribe(final String... params) {
    OkHttpClient client = new OkHttpClient();
    client.setReadTimeout(60, TimeUnit.SECONDS);
    client.setConnectTimeout(10, TimeUnit.SECONDS);
    client.setWriteTimeout(60, TimeUnit.SECONDS);
    client.interceptors().add(new Interceptor() {
      @Override
      public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
        Request original = chain.request();
        // The key is the Basic user name with the fixed password x, so key k is encoded from the
        // text k:x without line wrapping.
        String value = "Basic " + Base64.encodeToString((params[3] + ":x").getBytes(), Base64.NO_WRAP);
        Request request = original.newBuilder()
            .header("Authorization", value)
            .header("Accept", "application/json")
            .method(original.method(), original.body())
            .build();
        return chain.proceed(request);
      }
    });
    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    // request and status lines only, so credentials and addresses stay out of the log
    logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
    client.interceptors().add(logging);

    Retrofit retrofit = new Retrofit.Builder()
        .baseUrl(params[0])
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build();
    SubscriberApi api = retrofit.create(SubscriberApi.class);
    try {
      Call<ResponseBody> call = api.addSubscriber(new Subscriber(params[1]), params[2]);
      Response<ResponseBody> response = call.execute();
      // Only 200 and 201 count as success; any other status, and any exception from building or
      // running the call, falls through to 1.
      if (response.code() == 200 || response.code() == 201) {
        return 0;
      }
    } catch (Exception e) {
      Log.e(SubscribeTask.class.getName(), "", e);
      e.printStackTrace();
    }
    return 1;
  }
}
