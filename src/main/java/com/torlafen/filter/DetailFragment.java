/*
 * Drives the right-hand pane of a filter screen, which shows either a date-range pane or a
 * checkable, searchable list of strings. A controller swaps the pane with setAdapter or
 * setDatePicker and reads back the selection through getSelectedList, getFromDate and getToDate.
 * Typing in the search box sends the text through doSearch into the adapter's Filter, which
 * narrows the rows shown. The date picker reports a start and end date to onDateSet, which stores
 * them as formatted strings and shows them in tvDate.
 */
package com.torlafen.filter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.torlafen.R;
import com.torlafen.custom.Button;
import com.torlafen.custom.EditText;
import com.torlafen.custom.TextView;
import com.torlafen.models.FilterModel;
import com.torlafen.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;

public class DetailFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Stays null until setAdapter is called, and a new instance replaces it on every setAdapter
     * call.
     */
    FilterAdapter adapter = null;
    ArrayList<String> arrayData = new ArrayList<>();
    Button btnAll, btnDate;
    EditText edtSearch;
    /**
     * Hold either the values passed to setDatePicker or the strings built in onDateSet, whichever
     * came last.
     */
    private String fromDate, toDate;
    LinearLayout layDate, layList;
    RecyclerView listView;
    TextView tvDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_fragment, container, false);
        this.tvDate = (TextView) view.findViewById(com.torlafen.cropscout.R.id.tvDate);
        this.edtSearch = (EditText) view.findViewById(com.torlafen.cropscout.R.id.edtSearch);
        this.btnDate = (Button) view.findViewById(R.id.btnDate);
        this.btnAll = (Button) view.findViewById(R.id.btnAll);
        this.layDate = (LinearLayout) view.findViewById(R.id.layDate);
        this.layList = (LinearLayout) view.findViewById(R.id.layList);
        this.listView = view.findViewById(com.torlafen.cropscout.R.id.recyclerView);
        this.btnDate.setOnClickListener(v -> {
            Calendar calendar = Calendar.getInstance();
            // The picker opens on today; it needs the platform fragment manager, not the support
            // one.
            DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show(getActivity().getFragmentManager(), "Datepickerdialog");
        });
        // Marks every row in the adapter's current list as selected; while a search is active,
        // that list is only the filtered rows.
        this.btnAll.setOnClickListener(v -> adapter.selectAll());
        this.edtSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Both branches pass the current text; an empty string makes the adapter's filter
                // return the full unfiltered list.
                if (s.length() > 0) {
                    doSearch(edtSearch.getText().toString());
                } else {
                    doSearch("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Taps flip the selected flag of the tapped row; the position indexes the adapter's
        // current, possibly filtered, data, and the full redraw refreshes the checkbox.
        this.listView.addOnItemTouchListener(new OnItemClickListener() {
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                adapter.setChecked(adapter.getData().get(position), position);
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    private void doSearch(String s) {
        // Searches made before any list has been loaded are ignored.
        if (this.adapter != null) {
            this.adapter.getFilter().filter(s);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each call builds a fresh adapter, so checks made on a previous list are gone unless the
     * caller restores them with setSelectedList afterwards.
     */
    public void setAdapter(ArrayList<String> array) {
        this.arrayData = array;
        // Hides the date pane and shows the list pane.
        this.layDate.setVisibility(View.GONE);
        this.layList.setVisibility(View.VISIBLE);
        this.edtSearch.setVisibility(View.VISIBLE);
        // Clears any search left over from the previous list so the new list opens unfiltered.
        this.edtSearch.setText("");
        ArrayList<FilterModel> arrayTemp = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            // Each string becomes one unselected row whose name is that string.
            arrayTemp.add(new FilterModel(array.get(i), ""));
        }
        this.adapter = new FilterAdapter(getActivity(), arrayTemp);
        this.listView.setAdapter(this.adapter);
    }

    public ArrayList<FilterModel> getSelectedList() {
        // With no list loaded yet, the selection is empty rather than null.
        if (this.adapter == null) {
            return new ArrayList<>();
        }
        return this.adapter.getSelectedList();
    }

    public void setSelectedList(ArrayList<FilterModel> data) {
        // Only marks matching rows as selected; rows already checked stay checked.
        this.adapter.setSelectedList(data);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Shows the date pane and stores the given range even when it is null or empty, so the getters
     * return exactly what was passed in.
     */
    public void setDatePicker(String givenFromDate, String givenToDate) {
        this.layList.setVisibility(View.GONE);
        this.layDate.setVisibility(View.VISIBLE);
        this.fromDate = givenFromDate;
        this.toDate = givenToDate;
        // With no start date, tvDate keeps whatever text it already had.
        if (!Utils.isEmptyString(givenFromDate)) {
            this.tvDate.setText(givenFromDate + " TO " + givenToDate);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // monthOfYear is zero-based, as with Calendar, so 1 is added before formatting; the result
        // is year-month-day joined by hyphens.
        this.fromDate = year + "-" + Utils.towDigit(monthOfYear + 1) + "-" + Utils.towDigit(dayOfMonth);
        this.toDate = yearEnd + "-" + Utils.towDigit(monthOfYearEnd + 1) + "-" + Utils.towDigit(dayOfMonthEnd);
        this.tvDate.setText(this.fromDate + " TO " + this.toDate);
    }

    public String getFromDate() {
        return this.fromDate;
    }

    public String getToDate() {
        return this.toDate;
    }
}
