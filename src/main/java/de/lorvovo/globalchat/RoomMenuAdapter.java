/*
 * List adapter for RoomItem rows of a RoomMenuListFragment. Regular items show their icon and
 * title, the title red when highlighted. An editable item instead shows a text field and an add
 * button; the field is handed to the fragment and the fragment becomes the button's click
 * listener.
 */
package de.lorvovo.globalchat;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class RoomMenuAdapter extends ArrayAdapter<RoomItem> {
    final RoomMenuListFragment fragment;
    private Activity activity;

    public RoomMenuAdapter(RoomMenuListFragment fragment, Activity context) {
        // The adapter's own context is the application context, while the activity is kept
        // separately and returned by getActivity.
        super(context.getApplicationContext(), 0);
        this.fragment = fragment;
        activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // Rows are recycled, so each branch sets the visibility of all three child views itself.
        if (convertView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
        }

        ((ImageView) rowView.findViewById(R.id.row_icon)).setImageResource(getItem(position).icon);

        if (!this.getItem(position).editable) {
            ((TextView) rowView.findViewById(R.id.row_title)).setText((getItem(position)).title);
            if (getItem(position).highlighted)
                ((TextView) rowView.findViewById(R.id.row_title)).setTextColor(Color.RED);
            else
                ((TextView) rowView.findViewById(R.id.row_title)).setTextColor(Color.BLACK);
            // A recycled row may have been the add row.
            rowView.findViewById(R.id.row_title).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.rowedit).setVisibility(View.GONE);
            rowView.findViewById(R.id.btn_Add).setVisibility(View.GONE);
        } else {
            rowView.findViewById(R.id.row_title).setVisibility(View.GONE);
            rowView.findViewById(R.id.rowedit).setVisibility(View.VISIBLE);
            // roomNameInput points at the editable row bound most recently and is replaced each
            // time such a row is drawn.
            fragment.roomNameInput = (EditText) rowView.findViewById(R.id.rowedit);
            rowView.findViewById(R.id.btn_Add).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.btn_Add).setOnClickListener( fragment);
        }

        return rowView;
    }

    public Activity getActivity() {
        return activity;
    }
}
