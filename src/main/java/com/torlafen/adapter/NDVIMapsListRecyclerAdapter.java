/*
 * Lists Map entries in raw_dashboard rows, showing only each map's name. The maps field refers to
 * the same list that is given to the base adapter.
 */
package com.torlafen.adapter;

import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torlafen.R;
import com.torlafen.models.Form;
import com.torlafen.models.Map;

import java.util.ArrayList;
import java.util.List;

public class NDVIMapsListRecyclerAdapter extends BaseQuickAdapter<Map, BaseViewHolder> {
    List<Map> maps = new ArrayList<>();
    ArrayList<Form> listForm = new ArrayList<>();
    AppCompatActivity context;


    public NDVIMapsListRecyclerAdapter(AppCompatActivity context, List<Map> maps, ArrayList<Form> listForm) {
        super(R.layout.raw_dashboard, maps);
        this.context = context;
        this.maps = maps;
        this.listForm = listForm;

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Map map) {
        // Only the map name is bound; every other row view keeps its layout defaults.
        baseViewHolder.setText(R.id.tvName, map.getMapName());
    }
}
