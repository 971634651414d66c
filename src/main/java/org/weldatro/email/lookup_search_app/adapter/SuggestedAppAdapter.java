/*
 * Renders suggested applications as list rows with a thumbnail fetched by Picasso from the item's
 * image link, a title and a description, and attaches the item itself to each row view.
 */
package org.weldatro.email.lookup_search_app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.weldatro.email.lookup_search_app.R;
import org.weldatro.email.lookup_search_app.http.json.SuggestedApplication;

public class SuggestedAppAdapter extends ArrayAdapter<SuggestedApplication> {
  private LayoutInflater inflater;

  public SuggestedAppAdapter(Context context, List<SuggestedApplication> objects) {
    super(context, -1, objects);
    inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = inflater.inflate(R.layout.item_suggested_application, parent, false);
    SuggestedApplication item = getItem(position);

    ImageView icon = (ImageView) view.findViewById(R.id.thumbnail);
    // Picasso is given the application context rather than the adapter's context, and fills the
    // ImageView asynchronously after the row has been returned.
    Picasso.with(getContext().getApplicationContext())
        .load(item.getImageLink())
        .into(icon);

    TextView title = (TextView) view.findViewById(R.id.text);
    title.setText(item.getTitle());

    TextView description = (TextView) view.findViewById(R.id.description);
    description.setText(item.getDescription());

    // Tagging the row with its SuggestedApplication lets code holding only the view recover the
    // item with getTag.
    view.setTag(item);
    return view;
  }
}
