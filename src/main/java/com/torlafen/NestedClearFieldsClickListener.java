/*
 * Dialog click handler bound to a SurveyFormActivity that works on that activity's ids list and
 * fileDataSet and on the static formManager they share, so it acts on whatever form the activity
 * has built. With an empty ids list only the attachment map is emptied.
 */
package com.torlafen;

import android.content.DialogInterface;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.torlafen.form.FormWithAppCompatActivity;

import java.util.ArrayList;

/**
 * Dialog action that starts another entry: clears and reshows every element not listed in
 * conditionId, then drops the attached files.
 */
class NestedClearFieldsClickListener implements DialogInterface.OnClickListener {
    final SurveyFormActivity surveyForm;
    /**
     * Element ids that survive the reset; it must not be null, since contains is called on it for
     * every id.
     */
    final ArrayList<String> conditionId;

    NestedClearFieldsClickListener(SurveyFormActivity surveyForm, ArrayList<String> conditionId) {
        this.surveyForm = surveyForm;
        this.conditionId = conditionId;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        for (int i = 0; i < surveyForm.ids.size(); i++) {
            String key_ids = surveyForm.ids.get(i);
            // Ids listed here are skipped, so their current values carry over unchanged into the
            // next entry.
            if (conditionId.contains(key_ids)) {
                Logger.d("Clear id 1 " + key_ids);
            } else {
                // Each id must resolve to an element in the form controller; setting the view back
                // to VISIBLE also brings back elements a show/hide rule had hidden.
                FormWithAppCompatActivity.formManager.getFormController().getElement(key_ids).clearValue();
                FormWithAppCompatActivity.formManager.getFormController().getElement(key_ids).getView().setVisibility(View.VISIBLE);
                Logger.d("Clear id 4 " + key_ids);
            }
        }

        surveyForm.fileDataSet.clear();
    }
}
