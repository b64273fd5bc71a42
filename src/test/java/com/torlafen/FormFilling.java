/*
 * Test helpers that drive the survey form screens through the shared form manager and
 * Robolectric's dialog shadows, plus two readers of the server's seed data. Fields are found by
 * name through element, which reads FormWithAppCompatActivity's static formManager, so a form
 * screen must be open before any field helper is called. View lookups go through all, a
 * depth-first walk of the view tree. Each helper that confirms a dialog idles the main looper, so
 * the app's callbacks have run by the time it returns.
 */
package com.torlafen;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;

import com.google.gson.JsonElement;
import java.util.List;
import com.google.gson.JsonObject;
import com.torlafen.form.FormElementController;
import com.torlafen.form.FormWithAppCompatActivity;
import com.torlafen.form.controllers.EditTextController;
import com.torlafen.models.Form;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import surveyserver.SurveyServer;

/** Fills the survey screens' fields as a user does: typing, picking in lists and dialogs, ticking. */
final class FormFilling {
    private FormFilling() {
    }

    /** A form of the stand-in's seed data, read as the dashboard reads it. */
    static Form seedForm(SurveyServer server, int id) throws Exception {
        // Searches each farm's forms.result array and builds the Form with that farm's farm_id. An
        // id that is not in the data fails the test.
        for (JsonElement farm : server.data().getAsJsonArray("farms")) {
            for (JsonElement form : farm.getAsJsonObject().getAsJsonObject("forms").getAsJsonArray("result")) {
                if (form.getAsJsonObject().get("id").getAsInt() == id) {
                    return new Form(new JSONObject(form.toString()), farm.getAsJsonObject().get("farm_id").getAsInt());
                }
            }
        }
        throw new AssertionError("no form " + id);
    }

    /** The rows the stand-in keeps for a form's table. */
    static java.util.List<JsonObject> rows(SurveyServer server, String table) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        // A missing tables object or table gives an empty list, so a form with no stored rows
        // reads as empty instead of failing.
        JsonObject tables = server.data().getAsJsonObject("tables");
        if (tables != null && tables.has(table)) {
            for (JsonElement row : tables.getAsJsonArray(table)) {
                rows.add(row.getAsJsonObject());
            }
        }
        return rows;
    }

    static FormElementController element(String name) {
        // formManager is static, so the field is looked up in whichever form it holds at the time
        // of the call.
        return FormWithAppCompatActivity.formManager.getFormController().getElement(name);
    }

    static void type(String name, String text) {
        ((EditTextController) element(name)).getEditText().setText(text);
    }

    /** Picks the entry with that label in a select's list, as a tap on the entry does. */
    static void pick(String name, String label) {
        AutoCompleteTextView view = find(element(name).getView(), AutoCompleteTextView.class);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (((com.torlafen.models.SelectItem) view.getAdapter().getItem(i)).getLabel().equals(label)) {
                // Passing false as the filter argument sets the text without starting the
                // dropdown's filtering.
                view.setText(label, false);
                // The listener gets a null parent and the index as both position and id, as a tap
                // on entry i would give it, and idling lets its effects run.
                view.getOnItemClickListener().onItemClick(null, view, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no entry " + label + " in " + name);
    }

    static void tick(String name, String label) {
        ViewGroup group = find(element(name).getView(), android.widget.LinearLayout.class);
        // The first box anywhere under the field whose text equals the label is clicked. No match
        // fails the test.
        for (CheckBox box : all(element(name).getView(), CheckBox.class)) {
            if (box.getText().toString().equals(label)) {
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no box " + label + " in " + group);
    }

    /** Taps a date field and sets the date in its dialog. */
    static void date(String name, int year, int month, int day) {
        element(name).getView().findViewById(R.id.field_container);
        // The field's custom TextView opens the date dialog, which is then read back as the latest
        // dialog.
        find(element(name).getView(), com.torlafen.custom.TextView.class).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Sets the time in the time dialog that is showing. */
    static void time(int hour, int minute) {
        // Reads the newest dialog, so this has to follow the step that opened the time dialog. Any
        // other dialog fails the cast.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Presses a button of the alert the app shows next (it may still be waiting for the server). */
    static void answer(int button) {
        // The wait skips progress dialogs and needs a showing alert of the framework or the
        // AppCompat class. The two classes have separate getButton methods, hence the branch
        // below.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                && (ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                || ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The newest shown dialog holding a view of that id. */
    static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards, so an older dialog with the same id is
        // returned only if no newer one has it.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    static <T extends View> T find(View root, Class<T> type) {
        java.util.List<T> found = all(root, type);
        // Returns null instead of failing when nothing matches. The first match in depth-first
        // order wins, and that can be root itself.
        return found.isEmpty() ? null : found.get(0);
    }

    static <T extends View> java.util.List<T> all(View root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        // Pre-order: a view is added before its children, so a matching group comes before any
        // matching descendants.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
