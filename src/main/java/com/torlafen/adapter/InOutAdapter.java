/*
 * Binds editable ProductInOut rows that show the product and its out quantity, and let the user
 * enter an in quantity and a tank quantity and pick a unit for each from two spinners. Listeners
 * write every edit straight back into the bound ProductInOut, so the data list itself holds the
 * user's input for whoever reads it later. Spinner listeners are replaced on each bind, while text
 * watchers are tracked through view tags.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.custom.EditText;
import com.torlafen.models.ProductInOut;

import java.util.List;

public class InOutAdapter extends BaseQuickAdapter<ProductInOut, BaseViewHolder> {

    Context context;

    public InOutAdapter(Context context, List<ProductInOut> data) {
        super(R.layout.raw_task_in_out, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProductInOut product) {
        System.out.println("media.getName()");
        // A recycled row drops the watchers of its earlier product before its texts are set.
        for (int field : new int[]{R.id.edtInQty, R.id.edtQtyTank}) {
            EditText bound = helper.getView(field);
            if (bound.getTag() instanceof TextWatcher)
                bound.removeTextChangedListener((TextWatcher) bound.getTag());
        }
        helper.setText(R.id.tvProduct, product.getProduct());
        // Joins quantity and unit with a space, so an out quantity of 5 with unit "kg" shows "5
        // kg".
        helper.setText(R.id.tvOutQty, product.getOutQty() + " " + product.getOutUnit());
        // The new watchers are attached only further down, so these setText calls write nothing
        // back into this product either.
        helper.setText(R.id.edtInQty, product.getInQty());
        helper.setText(R.id.edtQtyTank, product.getInQtyTank());
        Spinner spinner = helper.getView(R.id.spinUnit);
        Spinner spinnerTank = helper.getView(R.id.spinUnitTank);
        // Both spinners share the product's single ArrayAdapter, so they list the same units, and
        // their positions index product.getUnit() as well.
        spinner.setAdapter(product.getArrayAdapter());
        spinnerTank.setAdapter(product.getArrayAdapter());
        spinner.setSelection(product.getSelectedIndex());
        spinnerTank.setSelection(product.getSelectedIndexTank());
        // setOnItemSelectedListener replaces the previous row's listener, so unlike the text
        // watchers no removal is needed.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the spinner position to the unit list; position 1 stores
                // getUnit().get(1).getValue(). This relies on the adapter and the unit list having
                // the same order.
                product.setInUnit(product.getUnit().get(spinner.getSelectedItemPosition()).getValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerTank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                product.setInUnitTank(product.getUnit().get(spinnerTank.getSelectedItemPosition()).getValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each watcher is kept in its view's tag, so the next bind can remove it.
        EditText editText = helper.getView(R.id.edtInQty);


        TextWatcher inWatcher;
        editText.addTextChangedListener(inWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the raw text unparsed, so clearing the field stores "".
                product.setInQty(editText.getText().toString());
            }
        });
        editText.setTag(inWatcher);

        EditText editTextQty = helper.getView(R.id.edtQtyTank);


        TextWatcher tankWatcher;
        editTextQty.addTextChangedListener(tankWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same as for the in quantity: the tank text is stored as typed, unparsed.
                product.setInQtyTank(editTextQty.getText().toString());
            }
        });
        editTextQty.setTag(tankWatcher);
    }
}
