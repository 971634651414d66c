/*
 * Declares the POST that adds one subscriber, putting the list id into the path and sending the
 * Subscriber as the JSON body through the converter that SubscribeTask installs.
 */
package org.weldatro.email.lookup_search_app.http;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

import com.squareup.okhttp.ResponseBody;

import org.weldatro.email.lookup_search_app.http.json.Subscriber;

public interface SubscriberApi {

  @POST("/api/v3.1/subscribers/{listId}.json")
  Call<ResponseBody> addSubscriber(@Body Subscriber subscriber, @Path("listId") String listId);
}
