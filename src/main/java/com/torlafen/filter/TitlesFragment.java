package com.torlafen.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import com.torlafen.R;
import com.torlafen.models.FilterModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists filter categories and, on a tap, loads the chosen category or the date range into the
 * DetailFragment. Category values and their display labels come from the "data" and "listTitle"
 * intent extras. Before each switch it saves the pane being left, dates or checked rows by
 * position, so that returning to a category restores its checks. getFilterdData gathers every
 * saved selection into a map of category key to chosen values.
 */
public class TitlesFragment extends ListFragment implements AdapterView.OnItemClickListener {
    String fromDate;
    /**
     * Maps a list position (1 and up) to the rows checked when that category was last shown.
     */
    HashMap<Integer, ArrayList<FilterModel>> map;
    String toDate;
    /**
     * Last category position loaded into the detail pane; it never becomes 0, so it keys map
     * entries.
     */
    int selectedIndex = 0;
    private HashMap<String, ArrayList<String>> filterMap = new HashMap<>();
    private HashMap<String, String> filterList = new HashMap<>();
    List<String> list = new ArrayList<>();
    /**
     * Position of the pane now shown; 0 means the date pane.
     */
    int currentPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.map = new HashMap<>();
        // Both extras are cast unchecked to HashMaps and must be present, or the reads below fail.
        this.filterMap = (HashMap) getActivity().getIntent().getExtras().get("data");
        this.filterList = (HashMap) getActivity().getIntent().getExtras().get("listTitle");
        return inflater.inflate(R.layout.titles_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // list holds the filterMap keys used for lookups, while temp holds the filterList labels
        // that are displayed; both are reversed and both get the same extra first entry, so a
        // tapped position indexes both.
        this.list = new ArrayList<>(this.filterMap.keySet());
        ArrayList<String> keys = new ArrayList<>(this.filterList.keySet());
        ArrayList<String> temp = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            temp.add(this.filterList.get(keys.get(i)));
        }
        Collections.reverse(this.list);
        Collections.reverse(temp);
        // position 0 is always the date range entry
        this.list.add(0, "Date Range");
        temp.add(0, "Date Range");
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, temp));
        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DetailFragment fragment = (DetailFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.detailFragment);
        // Saves the pane being left. For example, moving from position 1 to 2 stores the rows
        // checked under 1 in map, then loads list 2 and restores map[2] if it was saved.
        if (this.currentPosition == 0) {
            this.fromDate = fragment.getFromDate();
            this.toDate = fragment.getToDate();
        } else {
            this.map.put(this.selectedIndex, fragment.getSelectedList());
        }
        if (position != 0) {
            fragment.setAdapter(this.filterMap.get(this.list.get(position)));
            this.selectedIndex = position;
            if (this.map.containsKey(position)) {
                fragment.setSelectedList(this.map.get(position));
            }
        } else {
            fragment.setDatePicker(this.fromDate, this.toDate);
        }
        this.currentPosition = position;
    }

    private String[] getStringArray(int position) {
        return new String[0];
    }

    public String getFromDate() {
        return ((DetailFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.detailFragment)).getFromDate();
    }

    public String getToDate() {
        return ((DetailFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.detailFragment)).getToDate();
    }

    public HashMap<String, ArrayList<String>> getFilterdData() {
        DetailFragment fragment = (DetailFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.detailFragment);
        this.fromDate = fragment.getFromDate();
        this.toDate = fragment.getToDate();
        // Saves the current checks under the last category loaded, even when the date pane is
        // showing.
        this.map.put(this.selectedIndex, fragment.getSelectedList());
        HashMap<String, ArrayList<String>> temp = new HashMap<>();
        // Starts at 1 to skip the date-range entry; categories with no saved or no checked rows
        // are left out.
        for (int i = 1; i < this.list.size(); i++) {
            if (this.map.get(i) != null && this.map.get(i).size() > 0) {
                ArrayList<String> strings = this.filterMap.get(this.list.get(i));
                // A HashSet removes repeated names, so a value listed twice in the category is
                // returned once, in no fixed order.
                Set<String> titles = new HashSet<>();
                for (int j = 0; j < strings.size(); j++) {
                    for (int jj = 0; jj < this.map.get(i).size(); jj++) {
                        // For example, category values ["Wheat", "Rice"] with a saved row "wheat"
                        // yield ["Wheat"], spelled as in the category's own list.
                        if (this.map.get(i).get(jj).getName().equalsIgnoreCase(strings.get(j))) {
                            titles.add(strings.get(j));
                        }
                    }
                }
                temp.put(this.list.get(i), new ArrayList<>(titles));
            }
        }
        System.out.println("filter " + temp);
        return temp;
    }
}
