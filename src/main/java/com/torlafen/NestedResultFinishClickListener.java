package com.torlafen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog action that closes the form, returning name, form id and local row id when the caller
 * asked for a result.
 */
class NestedResultFinishClickListener implements DialogInterface.OnClickListener {
    final SurveyFormActivity outer;

    NestedResultFinishClickListener(SurveyFormActivity surveyForm) {
        outer = surveyForm;
    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        if (outer.isResult) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("name", outer.mForm.getName());
            returnIntent.putExtra("form_id", outer.mForm.getId());
            returnIntent.putExtra("local_id", outer.localId);
            outer.setResult(Activity.RESULT_OK, returnIntent);
        }
        outer.finish();
    }
}
