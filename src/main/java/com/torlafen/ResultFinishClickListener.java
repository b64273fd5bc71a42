/*
 * Dialog click handler that closes the dialog and finishes the SurveyFormActivity, first handing
 * back name, form_id and local_id with RESULT_OK when the activity was started in result mode.
 */
package com.torlafen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ResultFinishClickListener implements DialogInterface.OnClickListener {
    final SurveyFormActivity surveyForm;

    ResultFinishClickListener(SurveyFormActivity surveyForm) {
        this.surveyForm = surveyForm;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        if (surveyForm.isResult) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("name", surveyForm.mForm.getName());
            returnIntent.putExtra("form_id", surveyForm.mForm.getId());
            // local_id is only set by a local save.
            returnIntent.putExtra("local_id", surveyForm.localId);
            surveyForm.setResult(Activity.RESULT_OK, returnIntent);
        }
        surveyForm.finish();
    }
}
