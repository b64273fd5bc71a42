/*
 * Holds one product's spray entry. The id and product name come from JSON, while the bag, tank and
 * unit strings are filled in later through setters. It also keeps a spinner adapter over the given
 * unit choices.
 */
package com.torlafen.models;

import android.content.Context;

import com.torlafen.R;
import com.torlafen.adapter.MyDataValueAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductSpray {

    /**
     * bag, tank and unit start as "", so their getters return an empty string, not null, until
     * something is set.
     */
    String product,bag="",tank="",unit="";
    int id = 0;
    MyDataValueAdapter arrayAdapter;
    ArrayList<DataValue> unitList;


    /**
     * Only id and product are taken from the JSON. The same unit list object is given to the
     * adapter and stored as unitList.
     */
    public ProductSpray(JSONObject jsonObject, ArrayList<DataValue> unit, Context context){
        setId(jsonObject.optInt("id"));
        setProduct(jsonObject.optString("product"));
        arrayAdapter = new MyDataValueAdapter(context, R.layout.spinner_item, unit);
        setUnitList(unit);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public MyDataValueAdapter getArrayAdapter() {
        return arrayAdapter;
    }

    public void setArrayAdapter(MyDataValueAdapter arrayAdapter) {
        this.arrayAdapter = arrayAdapter;
    }

    public String getBag() {
        return bag;
    }

    public void setBag(String bag) {
        this.bag = bag;
    }

    public String getTank() {
        return tank;
    }

    public void setTank(String tank) {
        this.tank = tank;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public ArrayList<DataValue> getUnitList() {
        return unitList;
    }

    public void setUnitList(ArrayList<DataValue> unitList) {
        this.unitList = unitList;
    }
}
