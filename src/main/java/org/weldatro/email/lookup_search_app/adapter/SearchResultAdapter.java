/*
 * Renders search results as list rows showing name, phone, email and address, and turns a tap on a
 * row's detailed-report control into shared state plus a local broadcast. The tapped result is
 * stored through SearchState before the NEXT_PAGE intent is sent, so anything reacting to that
 * broadcast can already read the selection.
 */
package org.weldatro.email.lookup_search_app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.weldatro.email.lookup_search_app.R;
import org.weldatro.email.lookup_search_app.http.json.SearchResult;
import org.weldatro.email.lookup_search_app.session.SearchState;

public class SearchResultAdapter extends ArrayAdapter<SearchResult> {
  private LayoutInflater inflater;

  public SearchResultAdapter(Context context, List<SearchResult> objects) {
    super(context, -1, objects);
    inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // A new row is inflated on every call instead of reusing convertView, so each row gets its own
    // listener bound to its own position.
    View view = inflater.inflate(R.layout.item_search_result, parent, false);
    SearchResult item = getItem(position);
    ((TextView) view.findViewById(R.id.name_value)).setText(item.getName());
    ((TextView) view.findViewById(R.id.phone_value)).setText(item.getPhone());
    ((TextView) view.findViewById(R.id.email_value)).setText(item.getEmail());
    ((TextView) view.findViewById(R.id.address_value)).setText(item.getAddress());

    view.findViewById(R.id.detailed_report).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the item again by the captured position at click time rather than reusing the item
        // fetched when the row was built.
        SearchState.setSelectedResult(getItem(position));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("org.weldatro.email.lookup_search_app.NEXT_PAGE"));
      }
    });
    return view;
  }
}
