package com.torlafen;

import android.content.DialogInterface;

import com.orhanobut.logger.Logger;
import com.torlafen.form.FormWithAppCompatActivity;

import java.util.ArrayList;

/**
 * Dialog action that resets the form for a new entry while keeping the values of session elements
 * listed in conditionId. Attached files are dropped as well. Passing 0 to setVisibility means
 * View.VISIBLE.
 */
class ClearFieldsClickListener implements DialogInterface.OnClickListener {
    final SurveyFormActivity surveyForm;
    final ArrayList conditionId;


    ClearFieldsClickListener(SurveyFormActivity surveyformactivity, ArrayList arraylist) {
        surveyForm = surveyformactivity;
        conditionId = arraylist;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        for (int i = 0; i < surveyForm.ids.size(); i++) {
            String key_ids = (String) surveyForm.ids.get(i);
            if (conditionId.contains(key_ids)) {
                Logger.d((new StringBuilder()).append("Clear id 1 ").append(key_ids).toString());
            } else {
                FormWithAppCompatActivity.formManager.getFormController().getElement(key_ids).clearValue();
                FormWithAppCompatActivity.formManager.getFormController().getElement(key_ids).getView().setVisibility(0);
                Logger.d((new StringBuilder()).append("Clear id 4 ").append(key_ids).toString());
            }
        }

        surveyForm.fileDataSet.clear();
    }
}
