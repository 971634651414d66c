/*
 * Holds the current search in static fields, so a value set from one page is seen from any other
 * until it is set again or the process ends.
 */
package org.weldatro.email.lookup_search_app.session;

import org.weldatro.email.lookup_search_app.http.json.SearchResult;

/**
 * Singleton class for storing the current search state for the user.
 */
public class SearchState {

    private static String email;
    private static String state;
    /**
     * Null until a page sets it.
     */
    private static SearchResult selectedResult;
    /**
     * Latitude and longitude stay 0 until set.
     */
    private static float latitude;
    private static float longitude;
    private static int resultIndex;
    private static int resultCount;

    public static String getEmail() {
        return email;
    }

    public static void setEmail(String email) {
        SearchState.email = email.toLowerCase();
    }

    public static String getState() {
        return state;
    }

    public static void setState(String state) {
        SearchState.state = state;
    }

    public static SearchResult getSelectedResult() {
        return selectedResult;
    }

    public static void setSelectedResult(SearchResult selectedResult) {
        SearchState.selectedResult = selectedResult;
    }

    public static float getLatitude() {
        return latitude;
    }

    public static void setLatitude(float latitude) {
        SearchState.latitude = latitude;
    }

    public static float getLongitude() {
        return longitude;
    }

    public static void setLongitude(float longitude) {
        SearchState.longitude = longitude;
    }

    /**
     * EnterNameFragment resets this and the count to 0 for each new search.
     */
    public static void setResultIndex(int resultIndex) {
        SearchState.resultIndex = resultIndex;
    }

    public static int getResultIndex() {
        return resultIndex;
    }

    public static int getResultCount() {
        return resultCount;
    }

    public static void setResultCount(int resultCount) {
        SearchState.resultCount = resultCount;
    }
}
