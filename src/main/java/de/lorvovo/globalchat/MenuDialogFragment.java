/*
 * Floating menu dialog with three actions: disconnect and return to MainActivity, pick a color, or
 * open ImpressumActivity. Its inflated view is kept in dialogView, which the click handler, the
 * color callback and DisconnectRunnable use for their context, so onCreateDialog must run before
 * any of them. A picked color reaches onColorSelected, which starts RegisterUserTask with the
 * session's nickname and that color.
 */
package de.lorvovo.globalchat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import de.lorvovo.globalchat.business.ChatSession;
import de.lorvovo.globalchat.tasks.RegisterUserTask;

public class MenuDialogFragment extends DialogFragment implements View.OnClickListener, ColorSelectedListener {

    /**
     * Set in onCreateDialog and null before it runs.
     */
    View dialogView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Holo_Dialog_NoActionBar);
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialoglayout, null);

        dialogView.findViewById(R.id.disconnect).setOnClickListener(this);
        dialogView.findViewById(R.id.changeColor).setOnClickListener(this);
        dialogView.findViewById(R.id.impressum).setOnClickListener(this);

        Drawable colorDrawable = new ColorDrawable(Color.BLACK);
        // Alpha 130 of 255 makes the black window background about half transparent.
        colorDrawable.setAlpha(130);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.getWindow().setContentView(dialogView);

// change window size here:
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.disconnect) {
            // The disconnect runs on its own thread while MainActivity is started at once, so the
            // navigation does not wait for the disconnect to finish.
            new Thread(new DisconnectRunnable(this)).start();

            Intent intent = new Intent(this.dialogView.getContext(), MainActivity.class);
            intent.putExtra("AD", true);
            intent.putExtra("changeNick", true);
            startActivity(intent);
        }
        if (v.getId() == R.id.changeColor) {
            // The picker starts at black with white as the default swatch, under key "picker";
            // this fragment gets the result through onColorSelected.
            final ColorPickerDialog colorPickerDialog = new ColorPickerDialog(getActivity(), this, "picker",
                    Color.BLACK, Color.WHITE);
            colorPickerDialog.show();
        }
        if (v.getId() == R.id.impressum) {
            startActivity(new Intent(this.dialogView.getContext(), ImpressumActivity.class));
        }
    }

    @Override
    public void onColorSelected(String key, int color) {
        // Call register method when Color Picker gets closed
        // Re-registers the current nickname with the new color as the signed ARGB int in
        // decimal, so white 0xFFFFFFFF becomes "-1".
        new RegisterUserTask(getActivity(), ChatSession.getInstance(this.dialogView.getContext()).getNickname(), "" + color).execute(new String[0]);
    }
}
