/*
 * Binds chat message rows from a cursor into list rows, styling user messages and system messages
 * differently. newView only inflates the row layout. bindView then fills the row from the cursor's
 * current position, reading the TEXT, SystemMessage, Nickname and optional Color columns. Because
 * CursorAdapter reuses row views, all of the styling is applied in bindView rather than at
 * inflation.
 */
package de.lorvovo.globalchat.domain;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import de.lorvovo.globalchat.R;

public class MessageCursorAdapter extends CursorAdapter {

	private LayoutInflater mInflater;
	
	
	public MessageCursorAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		// Gets references to fields widgets
		TextView txtMessage = (TextView) view.findViewById(R.id.textListRowText);
		TextView txtLabel = (TextView) view.findViewById(R.id.textListRowLabel);
		
		// Sets data
		txtMessage.setText(cursor.getString(cursor.getColumnIndex("TEXT")));
		// SystemMessage 0 marks a user message. Row views are recycled, so each branch sets the
		// background alpha, text size, text color and label visibility that the other branch may
		// have changed.
		if(cursor.getInt(cursor.getColumnIndex("SystemMessage")) == 0) {
			txtMessage.setBackgroundColor(Color.parseColor("#D1D0CE"));
			txtMessage.setTextSize(14.0f);
			// Alpha 130 of 255 keeps the grey backdrop partly transparent. It comes after
			// setBackgroundColor because that call installs the drawable whose alpha is being
			// changed.
			txtMessage.getBackground().setAlpha(130);
			txtMessage.setTextColor(Color.parseColor("#000000"));
			txtLabel.setBackgroundColor(Color.parseColor("#D1D0CE"));
			txtLabel.setVisibility(View.VISIBLE);
			txtLabel.getBackground().setAlpha(130);
			txtLabel.setText(cursor.getString(cursor.getColumnIndex("Nickname")));
			// The colour is applied only when the cursor has a Color column and its value is
			// longer than five characters. It is parsed as a decimal int, so a stored "-65536"
			// passes the check and becomes that int. A shorter value is skipped and leaves the
			// previous text colour, and a non-numeric one throws NumberFormatException.
			if(cursor.getColumnIndex("Color") > -1 && cursor.getString(cursor.getColumnIndex("Color")).length() > 5) {
				txtLabel.setTextColor(Integer.valueOf(cursor.getString(cursor.getColumnIndex("Color"))));
			}
		}
		else {
			// A row whose first binding is a system message may never have had a background set,
			// so the drawable can be null here.
			if(txtMessage.getBackground() != null) {
				txtMessage.getBackground().setAlpha(0);
			}
			txtMessage.setTextSize(12.0f);
			txtMessage.setTextColor(Color.parseColor("#FFFFFF"));
			txtLabel.setBackgroundColor(Color.parseColor("#D1D0CE"));
			txtLabel.setText("System");
			txtLabel.setVisibility(View.GONE);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View listrowView = this.mInflater.inflate(R.layout.listrow, parent, false);
		
		return listrowView;
	}

}
