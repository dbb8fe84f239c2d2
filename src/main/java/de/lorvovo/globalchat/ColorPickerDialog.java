/*
 * Dialog that shows a ColorPickerView and passes the chosen color to the listener given at
 * construction, tagged with the key given there.
 */
package de.lorvovo.globalchat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class ColorPickerDialog extends Dialog {

    ColorSelectedListener listener;
    String key;
    private int initialColor;
    private int defaultColor;

    public ColorPickerDialog(Context context, ColorSelectedListener listener, String key, int initialColor, int defaultColor) {
        super(context);
        this.listener = listener;
        this.key = key;
        this.initialColor = initialColor;
        this.defaultColor = defaultColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view gets a wrapper instead of the caller's listener, so a pick also dismisses the
        // dialog and carries this dialog's key instead of the empty key the view sends.
        ColorSelectedListener listener = new ColorPickerDialogListener(this);

        ColorPickerView colorPickerView = new ColorPickerView(getContext(), listener, this.initialColor, this.defaultColor);
        setContentView(colorPickerView);
        setTitle(R.string.settings_bg_color_dialog);
    }
}
