/*
 * Forwards a picked color to the owning dialog's listener under the dialog's key, ignoring the key
 * passed in, then dismisses the dialog.
 */
package de.lorvovo.globalchat;

class ColorPickerDialogListener implements ColorSelectedListener {
    final ColorPickerDialog dialog;

    ColorPickerDialogListener(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onColorSelected(String key, int color) {
        dialog.listener.onColorSelected(dialog.key, color);
        dialog.dismiss();
    }
}
