/*
 * Request body for adding a subscriber: the address given at construction, with active and
 * subscribed both fixed at true.
 */
package org.weldatro.email.lookup_search_app.http.json;

public class Subscriber {
  private String emailAddress;
  private boolean active = true;
  private boolean subscribed = true;

  public Subscriber(String emailAddress) {
    this.emailAddress = emailAddress;
  }

  public String getEmailAddress() {
    return emailAddress;
  }
}
