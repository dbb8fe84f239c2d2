/*
 * Callback receiving a picked color as an ARGB int with a caller-defined key.
 */
package de.lorvovo.globalchat;

public interface ColorSelectedListener {
    void onColorSelected(String key, int color);
}
