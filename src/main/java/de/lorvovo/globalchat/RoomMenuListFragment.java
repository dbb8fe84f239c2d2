package de.lorvovo.globalchat;

import android.app.ListFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import de.lorvovo.globalchat.business.ChatSession;
import de.lorvovo.globalchat.tasks.RoomDeleteTask;
import de.lorvovo.globalchat.tasks.RoomJoinTask;

import java.io.IOException;
import java.util.ArrayList;

/**
 * List Menu auf der Chat-Activity.
 */
public class RoomMenuListFragment extends ListFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

   

	/**
	 * Speichert das Input-Feld für Raumnamen.
	 */
    EditText roomNameInput;
	
	
	/**
	 * Speichert den zubenutzenden RoomAdapter.
	 */
	private RoomMenuAdapter roomAdapter;
	
	
    /**
     * Erzeugt die View für dieses Fragment.
     */
    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
    	// With a null parent, layout params on the root of R.layout.list are not applied.
    	return pInflater.inflate(R.layout.list, null);
    }



	/**
	 * Wird nach dem Erstellen der Activity ausgeführt und lädt die Raumliste.
	 * 
	 * @param savedInstanceState Anonymer Übermittlungsparameter.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		roomAdapter = new RoomMenuAdapter(this, getActivity());
		try {
		loadRooms();
		} catch (IOException e) {
			Log.e("Database", "Database Exception", e);
		}
	}

	/**
	 * Lädt die Räume in die Liste.
	 */
	public void loadRooms() throws IOException {
		
		// A fresh adapter is built on every load, so reloading never duplicates entries.
		roomAdapter = new RoomMenuAdapter(this,  getActivity());
		
		// Lädt die Rooms aus dem Cache
		ArrayList<String> rooms = ChatSession.getInstance(this.getActivity()).getRoomNames();
		String currentRoom = ChatSession.getInstance(this.getActivity()).getRoomName();
		
		// Fuegt die einzelnen Items zum Adapter.
		if (rooms!=null) {
			for (String room:rooms) {
				// The current room is matched ignoring case; only a matching item gets the current
				// flag.
				roomAdapter.add(new RoomItem(this, room, android.R.drawable.ic_menu_more, room.equalsIgnoreCase(currentRoom), false));
			}
			// The trailing add entry always comes last. If rooms is null, the list gets an empty
			// adapter with no add entry.
			roomAdapter.add(new RoomItem(this, "", R.drawable.add, false, true));
		}		
				
		// Weist den Adapter der Liste zu.
		setListAdapter(roomAdapter);
		
		// Weist den Klick Event zu.
		getListView().setOnItemClickListener(this);
	}
	
	/**
	 * Behandelt den Klick-Event.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		RoomMenuAdapter adapter = (RoomMenuAdapter) adapterView.getAdapter();
		RoomItem item = adapter.getItem(position);

		RoomJoinTask r = new RoomJoinTask();
		r.setLoaderManager(getLoaderManager());
		r.setActivity(adapter.getActivity());
		// The task receives the clicked item's name as its only argument.
		r.execute(new String[]{item.getName()});
	}
	
	/**
	 * Behandelt Klick-Events, führt die Raum-Aktion mit der Eingabe aus und lädt die Liste neu.
	 */
	@Override
	public void onClick(View v) {
			RoomDeleteTask r = new RoomDeleteTask();
			r.setLoaderManager(getLoaderManager());
			r.setFragment(this);
			
			// With empty input the task is not run, but the list is still reloaded below.
			if (roomNameInput!=null && roomNameInput.getText().toString().length()>0) {
				r.execute(new String[]{roomNameInput.getText().toString()});
				roomNameInput.setText("");
				
			}
			
			try {
				loadRooms();
				} catch (IOException e) {
					Log.e("Database", "Database Exception", e);
				}
			

			
	
	}
	

}
