/*
 * Binds editable irrigation task rows, each with a farm spinner, a comma-separated orchard field
 * and an hours field, plus a delete button passed on as a child click. Picking a farm writes its
 * position, name and id into the task and rebuilds the orchard suggestions from only that farm's
 * orchards. Picking a suggestion copies the field's text into the task's orchard and orchard
 * value. Hours edits are copied into the task by a watcher that is swapped on every bind.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import com.torlafen.R;
import com.torlafen.custom.EditText;
import com.torlafen.models.DataValue;
import com.torlafen.models.IrrigationTask;

import java.util.ArrayList;
import java.util.List;

public class IrrigationAdapter extends BaseQuickAdapter<IrrigationTask, BaseViewHolder> {

    Context context;

    public IrrigationAdapter(Context context, List<IrrigationTask> data) {
        super(R.layout.raw_task_irrigation, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final IrrigationTask task) {
        EditText edtHour = helper.getView(R.id.edtHours);
        // Taps on btnDelete reach the adapter's item-child click listener; deleting the task is
        // left to that listener.
        helper.addOnClickListener(R.id.btnDelete);
        // This R comes from the com.torlafen.cropscout package, not from the com.torlafen.R
        // imported for the other ids.
        AppCompatMultiAutoCompleteTextView acOrchid = helper.getView(com.torlafen.cropscout.R.id.acOrchard);
        // Shows the task's stored orchard text; it is set again after each farm selection so the
        // suggestion rebuild leaves it in place.
        acOrchid.setText(task.getOrchid());
        Spinner spinFarms = helper.getView(R.id.spinFarms);
        // A new adapter is built on each bind over this task's own farm list.
        MyDataValueAdapter dataValueAdapter = new MyDataValueAdapter(mContext, R.layout.spinner_item, task.getFarmsList());
        spinFarms.setAdapter(dataValueAdapter);
        // Restores the saved farm; the listener below then rebuilds the orchard suggestions when
        // the spinner reports the selection.
        spinFarms.setSelection(task.getFarmListSelection());
        spinFarms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position also indexes task.getFarmsList(), so both must keep the
                // same order.
                task.setFarmListSelection(position);
                task.setFarmName(spinFarms.getSelectedItem().toString());
                task.setFarmId(task.getFarmsList().get(position).getFarmId());
                acOrchid.setText(task.getOrchid());


                Logger.d("farm " + task.getFarmsList().get(position).getLabel());

                int farmId = task.getFarmsList().get(position).getFarmId();

                // orchards that belong to the selected farm
                List<DataValue> orcids = new ArrayList<>();
                // Keeps only orchards whose farm id equals the chosen farm's; with farm 3
                // selected, only orchards with getFarmId() == 3 are offered. No match leaves the
                // dropdown empty.
                for (DataValue orchard : task.getOrchidList()) {
                    if (orchard.getFarmId() == farmId) {
                        orcids.add(orchard);
                    }
                }
                Logger.d("orchids size " + orcids.size());
                String[] orcidsList = new String[orcids.size()];
                for (int i = 0; i < orcids.size(); i++) {
                    orcidsList[i] = orcids.get(i).getLabel();
                }
                ArrayAdapter<String> adapterIn = new ArrayAdapter<>(mContext, android.R.layout.simple_dropdown_item_1line, orcidsList);

                acOrchid.setThreshold(0);
                // With CommaTokenizer each comma-separated token completes on its own, so several
                // orchards can be entered in one field.
                acOrchid.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
                acOrchid.setAdapter(adapterIn);
                acOrchid.setText(task.getOrchid());

                Logger.d("orcchid " + task.getOrchid());


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        acOrchid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Strips every space; after picking two orchards the text "A1, B2, " becomes
                // "A1,B2,".
                task.setOrchid(acOrchid.getText().toString().replace(" ", ""));
                if (task.getOrchid().length() > 0) {
                    // The orchard value is only updated when the text ends with a comma, and then
                    // it drops that comma, so "A1,B2," gives "A1,B2". Otherwise the earlier value
                    // is kept.
                    if (task.getOrchid().charAt(task.getOrchid().length() - 1) == ',') {
                        task.setOrchidValue(task.getOrchid().replace(" ", "").substring(0, task.getOrchid().length() - 1));
                    }
                }
                Logger.d("orcchid 2 " + task.getOrchid());
                Logger.d("orcchid 2 value " + task.getOrchidValue());
                // Reopens the list so another orchard can be picked straight away.
                acOrchid.showDropDown();
            }
        });
        acOrchid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus opens the suggestion list and losing it closes the list, in
                    // addition to the tap handler below.
                    acOrchid.showDropDown();
                } else {
                    acOrchid.dismissDropDown();
                }
            }
        });
        acOrchid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acOrchid.showDropDown();
            }
        });

        // A recycled row drops the watcher of its earlier task before this task's hours are set.
        if (edtHour.getTag() instanceof TextWatcher)
            edtHour.removeTextChangedListener((TextWatcher) edtHour.getTag());
        // Runs after the old watcher is removed and before the new one is attached, so loading the
        // text writes into neither task.
        edtHour.setText(task.getHours());

        TextWatcher hoursWatcher;
        // All three callbacks copy the whole field into the task. beforeTextChanged still sees the
        // old text, but afterTextChanged runs last, so the task ends with the new value.
        edtHour.addTextChangedListener(hoursWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                task.setHours(edtHour.getText().toString());
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                task.setHours(edtHour.getText().toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {
                task.setHours(edtHour.getText().toString());

            }
        });
        edtHour.setTag(hoursWatcher);

    }
}
