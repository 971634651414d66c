/*
 * Collects an email address and sends it through SubscribeTask with a URL, list ID and API key
 * from string resources. While the request runs, a spinner replaces the send button, and the
 * hidden button also blocks Done on the keyboard. A result of 0 moves on with a NEXT_PAGE
 * broadcast and no interstitial. Any other result shows an error dialog that restores the button.
 */
package org.weldatro.email.lookup_search_app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.weldatro.email.lookup_search_app.R;
import org.weldatro.email.lookup_search_app.http.SubscribeTask;

/**
 * Fragment that collects the email from the user for getting a detailed report.
 */
public class DetailedReportFragment extends AdFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_detailed_report, container, false);

        loadBannerAd(v);

        return v;
    }

    /**
     * Listeners are bound here rather than in onCreateView, so they are set again on each resume;
     * getView returns the inflated view by then.
     */
    @Override
    public void onResume() {
        super.onResume();
        bindViews(getView());
    }

    private void bindViews(View v) {

        EditText emailText =
                (EditText) v.findViewById(R.id.email);
        emailText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Like the hidden button, Done sends nothing while a request runs.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        && getView().findViewById(R.id.send_email).getVisibility() == View.VISIBLE) {
                    submitEmail();
                }
                // Returning false leaves the keyboard's default Done handling in place.
                return false;
            }
        });

        v.findViewById(R.id.send_email).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_email:
                submitEmail();
                break;
            default:
                break;
        }
    }

    /**
     * The button stays hidden until the error dialog's button is pressed; on success it is not
     * restored here.
     */
    private void submitEmail() {

        getView().findViewById(R.id.loading)
                .setVisibility(View.VISIBLE);
        getView().findViewById(R.id.send_email)
                .setVisibility(View.GONE);

        // Arguments go in the order URL, email, list ID, API key; the email is read from the field
        // as typed, without trimming.
        new SubscribeTask() {

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // The page may have left its activity while the request ran.
                if (!isAdded()) {
                    return;
                }

                // Only 0 counts as success; any other value is treated as a rejected email.
                if(result == 0) {
                    // Skip ad here.
                    LocalBroadcastManager.getInstance(getContext())
                            .sendBroadcast(new Intent("org.weldatro.email.lookup_search_app.NEXT_PAGE"));

                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.wrong_email))
                            .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Restoring the button lets the user correct the address and send
                            // again.
                            getView().findViewById(R.id.loading)
                                    .setVisibility(View.GONE);
                            getView().findViewById(R.id.send_email)
                                    .setVisibility(View.VISIBLE);
                        }
                    })
                            .show();
                }
            }
        }.execute(
                getString(R.string.campaign_monitor_url),
                ((EditText) getView().findViewById(R.id.email)).getText().toString(),
                getString(R.string.campaign_monitor_list_id),
                getString(R.string.campaign_monitor_api_key)
        );
    }
}
