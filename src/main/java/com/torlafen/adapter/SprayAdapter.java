/*
 * Binds a list of ProductSpray items to rows of raw_task_product_spray. convert fills a row's
 * product name, bag and tank text and unit spinner from the item. It then hangs listeners on the
 * row that write every change back into that same item. The item holds both the spinner's adapter
 * and the unit list, and their positions must match, since a selected position is looked up in
 * getUnitList. Reading the items afterwards gives what the user typed or picked, with no separate
 * save step.
 */
package com.torlafen.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.ProductSpray;

import java.util.ArrayList;

/**
 * Rows for entering, per sprayed product, the bag and tank quantities and the unit. Edits are
 * written straight back into the ProductSpray item.
 */
public class SprayAdapter extends BaseQuickAdapter<ProductSpray, BaseViewHolder> {

    Context context;

    public SprayAdapter(Context context, ArrayList<ProductSpray> data) {
        super(R.layout.raw_task_product_spray, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProductSpray product) {
        helper.setText(R.id.tvProduct, product.getProduct());
        helper.setText(R.id.edtBag, product.getBag());
        helper.setText(R.id.edtTank, product.getTank());
        final Spinner spinner = helper.getView(R.id.spinUnit);
        spinner.setAdapter(product.getArrayAdapter());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the value of the unit at the selected position, e.g. position 2 stores
                // getUnitList().get(2).getValue().
                product.setUnit(product.getUnitList().get(position).getValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        final EditText bag = helper.getView(R.id.edtBag);
        // Added after setText, so filling the row above does not call this product's setter. Each
        // edit stores the whole text, e.g. typing "12" stores "1" and then "12".
        bag.addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                product.setBag(s.toString());
            }
        });
        final EditText tank = helper.getView(R.id.edtTank);
        tank.addTextChangedListener(new AfterTextChanged() {
            @Override
            public void afterTextChanged(Editable s) {
                product.setTank(s.toString());
            }
        });
    }

    /**
     * Supplies empty beforeTextChanged and onTextChanged, so each watcher above only implements
     * afterTextChanged.
     */
    private abstract static class AfterTextChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
