package org.weldatro.email.lookup_search_app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import org.weldatro.email.lookup_search_app.R;
import org.weldatro.email.lookup_search_app.adapter.SuggestedAppAdapter;
import org.weldatro.email.lookup_search_app.http.json.JsonContent;
import org.weldatro.email.lookup_search_app.http.json.SuggestedApplication;

public class SuggestedAppsFragment extends AdFragment implements View.OnClickListener {
    private ListView appsList;
    private boolean showWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_suggested_applications, container, false);
        loadInterstitialAd();

        appsList = (ListView) v.findViewById(R.id.list_of_apps);
        loadSuggestedApps();

        appsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuggestedApplication application = (SuggestedApplication) view.getTag();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(application.getAppLink())));
                } catch (Exception e) {
                    Toast.makeText(getContext(), "Error has been occurred", Toast.LENGTH_SHORT).show();
                }
            }
        });
        v.findViewById(R.id.suggested_app_next).setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suggested_app_next:
                advanceAfterAd();
                break;
        }
    }

    @Override
    protected boolean navigateAfterAd() {
        if (showWebView) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.weldatro.email.lookup_search_app.SHOW_WEB_VIEW"));
        } else {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.weldatro.email.lookup_search_app.NEXT_PAGE"));
        }
        return true;
    }

    private void loadSuggestedApps() {
        new AsyncTask<Void, Void, JsonContent>() {
            @Override
            protected JsonContent doInBackground(Void... params) {
                return fetchContent(params);
            }

            @Override
            protected void onPostExecute(JsonContent content) {
                applyContent(content);
            }

            protected JsonContent fetchContent(Void... params) {
                HttpURLConnection connection;
                try {
                    connection = (HttpURLConnection) new URL(getString(R.string.suggested_applications_link)).openConnection();
                    connection.setConnectTimeout(60000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    reader.close();
                    return new ObjectMapper().readValue(builder.toString(), JsonContent.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            protected void applyContent(JsonContent content) {
                super.onPostExecute(content);
                // The page may have left its activity while the list loaded.
                if (!isAdded()) {
                    return;
                }

                saveRatingSettings(content);

                // Falls back to the bundled list when the remote one is unavailable
                if (content != null) {
                    appsList.setAdapter(new SuggestedAppAdapter(getContext(), content.getApps()));
                } else {
                    appsList.setAdapter(new SuggestedAppAdapter(getContext(), loadAppsFromAssets()));
                }
            }
        }.execute();
    }

    private List<SuggestedApplication> loadAppsFromAssets() {
        List<SuggestedApplication> apps;

        InputStream is = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            is = getContext().getAssets().open("settings.json");
            JsonContent content = mapper.readValue(is, JsonContent.class);

            saveRatingSettings(content);

            apps = content.getApps();
        } catch (Exception e) {
            e.printStackTrace();
            apps = new LinkedList<>();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return apps;
    }

    private void saveRatingSettings(JsonContent content) {
        if (content != null) {
            showWebView = content.isContainer();
            getContext().getSharedPreferences("org.weldatro.email.lookup_search_app.PREFERENCES", Context.MODE_PRIVATE).edit()
                    .putBoolean("org.weldatro.email.lookup_search_app.PREFERENCES_RATING", content.isRating())
                    .commit();
        }
    }
}
