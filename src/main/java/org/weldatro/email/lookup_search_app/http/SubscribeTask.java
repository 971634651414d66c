package org.weldatro.email.lookup_search_app.http;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import b.c;
import b.h;
import b.r;

import com.a.a.aa;
import com.a.a.s;
import com.a.a.v;
import com.a.a.x;
import com.a.a.z;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.weldatro.email.lookup_search_app.http.json.Subscriber;

/**
 * Adds one email address to a subscriber list. Returns 0 on success and 1 on any other status or
 * exception.
 */
public class SubscribeTask extends AsyncTask<String, Integer, Integer> {

  @Override
  protected Integer doInBackground(String... params) {
    return subscribe(params);
  }

  /**
   * params[1] is the email address, params[2] the list id for the path, params[3] the user part of
   * the credential, and params[0] goes to the builder.
   */
  protected Integer subscribe(final String... params) {
    v client = new v();
    client.b(60, TimeUnit.SECONDS);
    client.a(10, TimeUnit.SECONDS);
    client.c(60, TimeUnit.SECONDS);
    client.v().add(new s() {
      @Override
      public z a(s.a_2 chain) throws IOException {
        x original = chain.b();
        // params[3] is the user and the password is the fixed "x". For example, "key:x" is Base64
        // encoded, and NO_WRAP keeps the header value on one line.
        String value = "Basic " + Base64.encodeToString((params[3] + ":x").getBytes(), Base64.NO_WRAP);
        x request = original.g()
            .a("Authorization", value)
            .a("Accept", "application/json")
            .a(original.d(), original.f())
            .a();
        return chain.a(request);
      }
    });
    com.a.a.b.a_2 logging = new com.a.a.b.a_2();
    // request and status lines only, so credentials and addresses stay out of the log
    logging.a(com.a.a.b.a_2.a_3.BASIC);
    client.v().add(logging);

    b.s retrofit = new b.s.a_2()
        .a(params[0])
        .a(h.a())
        .a(client)
        .a();
    SubscriberApi api = retrofit.a(SubscriberApi.class);
    try {
      c<aa> call = api.addSubscriber(new Subscriber(params[1]), params[2]);
      r<aa> response = call.a();
      // Only 200 and 201 count as success.
      if (response.a() == 200 || response.a() == 201) {
        return 0;
      }
    } catch (Exception e) {
      Log.e(SubscribeTask.class.getName(), "", e);
      e.printStackTrace();
    }
    return 1;
  }
}
