package com.torlafen;

/**
 * The survey screen for forms of type "custom". The select controllers hand their choices to this
 * screen (as onSelectItemListener), which applies the form's show/hide conditions and dependent
 * values; everything else is the survey screen's.
 */
public class SurveyFormCustomActivity extends SurveyFormActivity {
}
