/*
 * Collects an email and a state, with the state field suggesting the state names loaded by
 * AssetDataStore. Submitting from the button or keyboard Done checks the email, then checks that
 * the state is one of the loaded states, and shows a dialog for the first failure. A valid form is
 * stored in SearchState with the result position reset. advanceAfterAd then shows an interstitial
 * before the pager moves on.
 */
package org.weldatro.email.lookup_search_app.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.weldatro.email.lookup_search_app.R;
import org.weldatro.email.lookup_search_app.session.AssetDataStore;
import org.weldatro.email.lookup_search_app.session.SearchState;

/**
 * Fragment for entering the email and state.
 */
public class EnterNameFragment extends AdFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_enter_name, container, false);

        loadBannerAd(v);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebound on every resume, so the suggestion list picks up states loaded since the last
        // resume.
        bindViews(getView());
    }

    private void bindViews(View v) {
        v.findViewById(R.id.next).setOnClickListener(this);
        // getStates returns a copy, so the adapter only sees the states loaded at the moment it is
        // built; if loading is still under way the list may be empty.
        AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) getView().findViewById(R.id.state);

        autoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitForm();
                    handled = true;
                }
                // Returning true on Done marks the action handled, so the editor skips its default
                // Done behavior.
                return handled;
            }
        });

        autoCompleteTextView.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_dropdown_item_1line, AssetDataStore.getStates()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                submitForm();
                break;
            default:
                break;
        }
    }

    private void submitForm() {

        // State matching is exact and case-sensitive: with key "OH", typing "oh" or "OH " shows
        // the wrong-state dialog.
        List<String> states = AssetDataStore.getStates();
        EditText emailView = (EditText) getView().findViewById(R.id.email);
        EditText stateView = (EditText) getView().findViewById(R.id.state);

        // The email must look valid and the state must be one of the known states.
        if (!isValidEmail(emailView.getText().toString())) {
            showInvalidEmailDialog();
        } else if (states.contains(stateView.getText().toString())) {

            if (emailView.getText().length() > 0 && stateView.length() > 0) {
                saveSearch(stateView.getText().toString(), emailView.getText().toString());
                // The search is stored first, so later pages read the new values however the ad
                // path ends.
                advanceAfterAd();
            } else {
                showFillFieldDialog();
            }
        } else {
            showWrongStateDialog();
        }
    }

    private boolean isValidEmail(String email) {
        return email.contains("@") && email.contains(".");
    }

    /**
     * Each of the three dialogs here shows one message and a cancel button that only dismisses it,
     * leaving the form as typed.
     */
    private void showInvalidEmailDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder
                .setMessage(R.string.dialog_wrong_email_message)
                .setNegativeButton(R.string.dialog_close_message_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Resets the result index and count to 0 for the new search; setEmail stores the address in
     * lower case.
     */
    private void saveSearch(String state, String email) {
        SearchState.setEmail(email);
        SearchState.setState(state);
        SearchState.setResultIndex(0);
        SearchState.setResultCount(0);
    }

    private void showWrongStateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder
                .setMessage(R.string.dialog_wrong_state_message)
                .setNegativeButton(R.string.dialog_close_message_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showFillFieldDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder
                .setMessage(R.string.dialog_fill_field_message)
                .setNegativeButton(R.string.dialog_close_message_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
