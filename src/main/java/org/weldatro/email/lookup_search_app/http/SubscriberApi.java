package org.weldatro.email.lookup_search_app.http;

import b.a.m;
import b.a.q;
import b.c;

import com.a.a.aa;

import org.weldatro.email.lookup_search_app.http.json.Subscriber;

public interface SubscriberApi {

  /**
   * The {listId} placeholder in the path is filled from the listId argument.
   */
  @m(a = "/api/v3.1/subscribers/{listId}.json")
  c<aa> addSubscriber(@b.a.a_2 Subscriber subscriber, @q(a = "listId") String listId);
}
