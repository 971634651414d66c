/*
 * Holds one search hit with id, name, phone, address and email, and can derive its email from the
 * address stored in SearchState. generateEmail keeps the domain and, for positive indexes,
 * rewrites the alias with a numbered pattern chosen by prefix.
 */
package org.weldatro.email.lookup_search_app.http.json;

import org.weldatro.email.lookup_search_app.session.SearchState;

public class SearchResult {
  private int id;
  private String name;
  private String phone;
  private String address;
  private String email;

  public SearchResult() {
  }

  public SearchResult(int id, String address, String phone) {
    this.id = id;
    this.address = address;
    this.phone = phone;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void generateEmail(int index, int prefix, int postfix) {
    String email = SearchState.getEmail();
    // The alias is everything before the last '@'; an address with no '@' makes lastIndexOf return
    // -1, and substring then throws.
    String emailAlias = email.substring(0, email.lastIndexOf("@"));
    // An index of zero or less leaves the stored address unchanged.
    if (index > 0) {
      String newEmailAlias = buildEmailAlias(emailAlias, prefix, index, postfix);
      // swap only the part before the last '@', leaving the domain untouched
      email = newEmailAlias + email.substring(emailAlias.length());
    }
    setEmail(email);
  }

  // prefix picks the alias pattern, index is the number appended to the alias
  private String buildEmailAlias(String emailAlias, int prefix, int index, int postfix) {
    String result;

    // With alias box and index 3, prefixes 0, 1 and 2 give box.3, box_3 and box3, prefix 3 gives
    // box.3.work, and any other value gives box_3.work.
    if (prefix == 0) {
      result = emailAlias + "." + String.valueOf(index);
    } else if (prefix == 1) {
      result = emailAlias + "_" + String.valueOf(index);
    } else if (prefix == 2) {
      result = emailAlias + String.valueOf(index);
    } else if (prefix == 3) {
      result = emailAlias + "." +  String.valueOf(index) + ".work";
    } else {
      result = emailAlias + "_" + String.valueOf(index) + ".work";
    }
    return result;
  }
}
