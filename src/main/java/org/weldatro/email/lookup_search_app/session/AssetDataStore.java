/*
 * Loads two asset files into static memory on a background thread, once per process: "addresses"
 * into lists of SearchResult keyed by state, and "names" into a list of names. Addresses load
 * before names. Getters read whatever has been loaded so far, so calls made before the task
 * finishes can see partial or empty data.
 */
package org.weldatro.email.lookup_search_app.session;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.weldatro.email.lookup_search_app.http.json.SearchResult;

/**
 * Reads the search data from the asset files and keeps it in memory.
 */
public class AssetDataStore {

    /**
     * Set before the task starts, so a second initialize call never starts another load, even
     * while the first is running or if it failed.
     */
    private static boolean loaded = false;
    private static Map<String, List<SearchResult>> resultsByState = new HashMap<>();
    private static List<String> names = new LinkedList<>();
    /**
     * Seeded from the clock at class load; only randomName uses it.
     */
    private static Random random = new Random(System.currentTimeMillis());

    public static void initialize(final Context context) {

        if (!loaded) {
            loaded = true;
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    loadAddresses(context);
                    loadNames(context);
                }
            });
        }
    }

    private static void loadNames(Context context) {

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(
                    "names")));

            // do reading, usually loop until end of file reading
            String line = reader.readLine();
            while (line != null) {
                // Blank lines are skipped and each name is trimmed.
                if (line.trim().length() > 0) {
                    names.add(line.trim());
                }
                line = reader.readLine();
            }
        } catch (Exception e) {
            // log the exception
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Header lines start with "-": "-OH" splits into "" and "OH", so the state key is "OH", and a
     * new empty list replaces any earlier one for that key.
     */
    private static void loadAddresses(Context context) {

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(
                    "addresses")));

            String state = null;
            int id = 0;

            // do reading, usually loop until end of file reading
            String line = reader.readLine();
            while (line != null) {
                id++;
                if (line.startsWith("-")) {
                    state = line.split("-")[1];
                    resultsByState.put(state, new LinkedList<SearchResult>());
                } else {
                    // Other lines split at the last comma: "801 Oak Ave, Cleveland, OH 44178,
                    // (216) 555-0112" gives address "801 Oak Ave, Cleveland, OH 44178" and phone
                    // "(216) 555-0112". Each must follow a state header.
                    int comma = line.lastIndexOf(',');
                    // A line without a comma makes lastIndexOf return -1 and substring throw,
                    // which ends the whole load and keeps the lines read so far.
                    String address = line.substring(0, comma).trim();
                    String phone = line.substring(comma + 1, line.length()).trim();

                    SearchResult result = new SearchResult(id, address, phone);
                    resultsByState.get(state).add(result);
                }
                line = reader.readLine();
            }

        } catch (Exception e) {
            // log the exception
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a new list of the keys in HashMap order, which is not sorted.
     */
    public static List<String> getStates() {
        List<String> list = new LinkedList<>();
        list.addAll(resultsByState.keySet());
        return list;
    }

    public static List<SearchResult> getResultsForState(String state) {
        // Returns the stored list itself, or null for a state with no header.
        return resultsByState.get(state);
    }

    public static String randomName() {
        // Throws IllegalArgumentException when no names have loaded, since nextInt needs a
        // positive bound.
        return names.get(random.nextInt(names.size()));
    }
}
