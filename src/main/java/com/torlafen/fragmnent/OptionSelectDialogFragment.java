package com.torlafen.fragmnent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.torlafen.utils.Constant;

/**
 * Offers what can be done with a form (Constant.OptionsModes) and hands the chosen mode with the
 * form's position to the listener.
 */
public class OptionSelectDialogFragment extends DialogFragment {
    public static final String[] MODES = {Constant.OptionsModes.FILL_FORM, Constant.OptionsModes.VIEW_MAP,
            Constant.OptionsModes.SURVEY_MAP, Constant.OptionsModes.TRACK_PATH};
    private OptionSelectListener listener;
    private int position;

    public void setOptionSelectListener(OptionSelectListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setItems(MODES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOptionSelected(which, position);
                    }
                })
                .create();
    }

    public interface OptionSelectListener {
        void onOptionSelected(int mode, int position);
    }
}
