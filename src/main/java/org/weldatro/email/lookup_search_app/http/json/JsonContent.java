/*
 * Holds a parsed content document: a list of suggested applications plus two flags, rating and
 * container, which stay false, and the list null, until set.
 */
package org.weldatro.email.lookup_search_app.http.json;

import java.util.List;

public class JsonContent {
  private List<SuggestedApplication> apps;
  private boolean rating;

  private boolean container;

  public List<SuggestedApplication> getApps() {
    return apps;
  }

  public void setApps(List<SuggestedApplication> apps) {
    this.apps = apps;
  }

  public boolean isRating() {
    return rating;
  }

  public void setRating(boolean rating) {
    this.rating = rating;
  }

  public boolean isContainer() {
    return container;
  }

  public void setContainer(boolean container) {
    this.container = container;
  }
}
