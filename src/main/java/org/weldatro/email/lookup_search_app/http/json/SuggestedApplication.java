/*
 * Describes one suggested application by title, description, image link and app link.
 * SuggestedAppAdapter shows the title and description and loads the image link as the row
 * thumbnail.
 */
package org.weldatro.email.lookup_search_app.http.json;

public class SuggestedApplication {
  private String title;
  private String description;
  private String imageLink;
  private String appLink;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getImageLink() {
    return imageLink;
  }

  public void setImageLink(String imageLink) {
    this.imageLink = imageLink;
  }

  public String getAppLink() {
    return appLink;
  }

  public void setAppLink(String appLink) {
    this.appLink = appLink;
  }
}
