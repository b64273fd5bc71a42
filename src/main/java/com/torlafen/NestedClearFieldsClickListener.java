package com.torlafen;

import android.content.DialogInterface;

import com.orhanobut.logger.Logger;
import com.torlafen.form.FormWithAppCompatActivity;

import java.util.ArrayList;

/**
 * Dialog action that starts another entry: clears and reshows every element not listed in
 * conditionId, then drops the attached files. Passing 0 to setVisibility equals View.VISIBLE.
 */
class NestedClearFieldsClickListener implements DialogInterface.OnClickListener {
    final SurveyFormActivity outer;
    final ArrayList conditionId;

    NestedClearFieldsClickListener(SurveyFormActivity surveyForm, ArrayList arraylist) {
        outer = surveyForm;
        conditionId = arraylist;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        for (int i = 0; i < outer.ids.size(); i++) {
            String key_ids = (String) outer.ids.get(i);
            if (conditionId.contains(key_ids)) {
                Logger.d((new StringBuilder()).append("Clear id 1 ").append(key_ids).toString());
            } else {
                FormWithAppCompatActivity.formManager.getFormController().getElement(key_ids).clearValue();
                FormWithAppCompatActivity.formManager.getFormController().getElement(key_ids).getView().setVisibility(0);
                Logger.d((new StringBuilder()).append("Clear id 4 ").append(key_ids).toString());
            }
        }

        outer.fileDataSet.clear();
    }
}
