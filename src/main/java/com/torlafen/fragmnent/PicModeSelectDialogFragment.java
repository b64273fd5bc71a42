package com.torlafen.fragmnent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.torlafen.utils.Constant;

/**
 * Asks whether a picture is taken with the camera or chosen from the gallery, and hands the choice
 * with the caller's tag to the listener.
 */
public class PicModeSelectDialogFragment extends DialogFragment {
    /**
     * The order here is the order of the dialog's rows, and `which` indexes this array. Reordering
     * it changes which mode each row hands on.
     */
    private static final String[] MODES = {Constant.PicModes.CAMERA, Constant.PicModes.GALLERY};
    private IPicModeSelectListener listener;
    private String tag;

    /**
     * Call this before the dialog is shown; a tap uses both values.
     */
    public void setiPicModeSelectListener(IPicModeSelectListener listener, String tag) {
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setItems(MODES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If no listener was set, a tap throws NullPointerException. The tag is
                        // handed back unchanged, so the caller can tell which picture asked.
                        listener.onPicModeSelected(MODES[which], tag);
                    }
                })
                .create();
    }

    public interface IPicModeSelectListener {
        void onPicModeSelected(String mode, String tag);
    }
}
