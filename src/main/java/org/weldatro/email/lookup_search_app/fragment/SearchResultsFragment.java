package org.weldatro.email.lookup_search_app.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.weldatro.email.lookup_search_app.R;
import org.weldatro.email.lookup_search_app.adapter.SearchResultAdapter;
import org.weldatro.email.lookup_search_app.http.json.SearchResult;
import org.weldatro.email.lookup_search_app.session.AssetDataStore;
import org.weldatro.email.lookup_search_app.session.SearchState;

public class SearchResultsFragment extends AdFragment implements View.OnClickListener {
    private final String packageName = "org.weldatro.email.lookup_search_app";
    private ListView resultsList;
    private BroadcastReceiver resultsReceiver;
    private SearchResultAdapter resultsAdapter;
    private Handler handler = new Handler();
    private Random random = new Random(System.currentTimeMillis());
    private ProgressDialog loadingDialog;

    public SearchResultsFragment() {
        resultsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ensureLoadingDialog();

                if (SearchState.getResultIndex() == 0) {
                    if (resultsAdapter != null) {
                        resultsAdapter.clear();
                        resultsAdapter.notifyDataSetChanged();
                        updateTotalCount();
                    }

                    loadingDialog.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            resultsAdapter = new SearchResultAdapter(getContext(), loadResults(getContext()));
                            resultsList.setAdapter(resultsAdapter);
                            updateTotalCount();
                        }
                    }, random.nextInt(5) + 5000);
                } else {
                    resultsAdapter.addAll(loadResults(getContext()));
                    resultsAdapter.notifyDataSetChanged();
                    updateTotalCount();
                }
            }
        };
    }

    private void updateTotalCount() {
        TextView view = (TextView) getView().findViewById(R.id.total_count);
        if (SearchState.getResultCount() == 0) {
            view.setText("");
        } else {
            view.setText(getString(R.string.total_found).replace("{N}", getTotalCount()));
        }
    }

    // Displayed total, derived from the lengths of the searched values
    private String getTotalCount() {
        return String.valueOf(2000 - SearchState.getState().length() * 23 - SearchState.getEmail().length() * 15);
    }

    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getContext());
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setMessage(getString(R.string.loading));
            loadingDialog.setCancelable(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                resultsReceiver,
                new IntentFilter("org.weldatro.email.lookup_search_app.UPDATE_SEARCH_RESULTS")
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delayed results must not reach a page that has left its activity.
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resultsReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_result, container, false);
        loadBannerAd(v);

        loadInterstitialAd();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        setupResultsList(getView());
    }

    private void setupResultsList(View v) {
        resultsList = (ListView) v.findViewById(R.id.search_results);
        if (resultsList.getFooterViewsCount() == 0) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View footer = inflater.inflate(R.layout.footer_layout, null, false);
            footer.findViewById(R.id.search_results_more).setOnClickListener(this);

            resultsList.addFooterView(footer);
        }
    }

    private List<SearchResult> loadResults(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
        Set<String> resultSet = prefs.getStringSet(prefsKey(), new HashSet<String>());

        List<SearchResult> result;
        if (resultSet.size() == 0) {
            result = pickRandomResults(AssetDataStore.getResultsForState(SearchState.getState()), 30);
            fillResults(result);

            saveResults(result, prefs);
            SearchState.setResultCount(result.size());
            result = pageResults(result);
        } else {
            result = resultsFromPrefs(resultSet);
            SearchState.setResultCount(result.size());
            Collections.sort(result, new Comparator<SearchResult>() {
                @Override
                public int compare(SearchResult lhs, SearchResult rhs) {
                    return lhs.getId() - rhs.getId();
                }
            });
            result = pageResults(result);
        }
        return result;
    }

    // Returns the next page of two results and advances the index
    private List<SearchResult> pageResults(List<SearchResult> list) {
        int index = SearchState.getResultIndex();
        SearchState.setResultIndex(SearchState.getResultIndex() + 2);

        if (index < list.size() && index + 2 <= list.size()) {
            return list.subList(index, index + 2);
        } else if (index < list.size() && index + 2 > list.size()) {
            return list.subList(index, list.size());
        } else {
            return new LinkedList<>();
        }
    }

    // Entries are stored as "id__name__email"
    private List<SearchResult> resultsFromPrefs(Set<String> set) {
        List<SearchResult> data = AssetDataStore.getResultsForState(SearchState.getState());

        List<SearchResult> result = new LinkedList<>();
        for (String entry : set) {
            String[] parts = entry.split("__");
            int id = Integer.parseInt(parts[0]);
            String name = parts[1];
            String email = parts[2];

            for (SearchResult d : data) {
                if (d.getId() == id) {
                    d.setName(name);
                    d.setEmail(email);
                    result.add(d);
                }
            }
        }
        return result;
    }

    private void saveResults(List<SearchResult> res, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> set = new HashSet<>();
        for (SearchResult result : res) {
            set.add(String.valueOf(result.getId())
                    + "__"
                    + result.getName()
                    + "__"
                    + result.getEmail());
        }
        editor.putStringSet(prefsKey(), set);
        editor.commit();
    }

    private void fillResults(List<SearchResult> result) {
        for (SearchResult res : result) {
            res.setName(AssetDataStore.randomName());
            res.generateEmail(result.indexOf(res), random.nextInt(5), random.nextInt(5));
        }
    }

    private static List<SearchResult> pickRandomResults(List<SearchResult> list, int resultSize) {
        List<SearchResult> copy = new ArrayList<>(list);
        Collections.shuffle(copy);

        List<SearchResult> result = copy.subList(0, resultSize);
        Collections.sort(result, new Comparator<SearchResult>() {
            @Override
            public int compare(SearchResult lhs, SearchResult rhs) {
                return lhs.getId() - rhs.getId();
            }
        });
        return result;
    }

    // Preferences key built from the searched state and e-mail
    private String prefsKey() {
        return SearchState.getState().replaceAll(" ", "")
                + "__"
                + SearchState.getEmail().replaceAll("@", "_").replace("'", "");
    }

    @Override
    protected boolean navigateAfterAd() {
        requestResultsUpdate();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_results_more:
                advanceAfterAd();
                break;
        }
    }

    private void requestResultsUpdate() {
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.weldatro.email.lookup_search_app.UPDATE_SEARCH_RESULTS"));
    }
}
