package de.lorvovo.globalchat;

/**
 * Ein Eintrag im Raum-Menü: ein Raum oder die Eingabezeile für einen neuen Raum.
 */
public class RoomItem {

	final String title;

	final int icon;

	/**
	 * True für den Raum, in dem sich der Nutzer gerade befindet.
	 */
	final boolean highlighted;

	/**
	 * True für die Eingabezeile, in der ein neuer Raumname eingetragen wird.
	 */
	final boolean editable;

	public RoomItem(RoomMenuListFragment fragment, String title, int icon, boolean highlighted, boolean editable) {
		this.title = title;
		this.icon = icon;
		this.highlighted = highlighted;
		this.editable = editable;
	}

	/**
	 * @return Name des Raums.
	 */
	public String getName() {
		return title;
	}
}
