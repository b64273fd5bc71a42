/*
 * Holds one product's in and out quantities and units, read from a JSON object, plus a spinner
 * adapter over a list of unit choices. The constructor fills the fields through the setters and
 * builds the adapter. It then scans the unit list for the entries that match the in unit and the
 * tank/bag unit, so two spinners can start on those positions. The rest of the class is plain
 * getters and setters.
 */
package com.torlafen.models;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.torlafen.R;
import com.torlafen.adapter.MyDataValueAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductInOut {

    /**
     * Quantities and units are kept as the strings read from JSON. With org.json, optString gives
     * "" for a missing key, so after the constructor these are empty rather than null.
     */
    String product,type,outQty,outUnit,inQty,inUnit;
    MyDataValueAdapter arrayAdapter;
    int id = 0;
    /**
     * These are positions in the unit list. Each stays 0 when no unit value matches, so the
     * spinner then starts on the first entry.
     */
    int selectedIndex = 0,selectedIndexTank=0;
    ArrayList<DataValue> unit;
    String inQtyTank,inUnitTank;
    /**
     * The same list object that is passed in goes both to the adapter and to the unit field, so
     * any later change to that list shows through both.
     */
    public ProductInOut(JSONObject jsonObject, ArrayList<DataValue> unit, Context context){
        setId(jsonObject.optInt("id"));
        setProduct(jsonObject.optString("product"));
        setType(jsonObject.optString("type"));
        setOutQty(jsonObject.optString("out_qty"));
        setOutUnit(jsonObject.optString("out_unit"));
        setInQty(jsonObject.optString("in_qty"));
        setInQtyTank(jsonObject.optString("tank_bag_qty"));
        setInUnit(jsonObject.optString("in_unit"));
        setInUnitTank(jsonObject.optString("tank_bag_unit"));
        arrayAdapter = new MyDataValueAdapter(context, R.layout.spinner_item, unit);
        // Matching ignores case and compares against DataValue.getValue(). Both indexes are
        // checked in one pass, and the loop never breaks, so with duplicates the last match wins:
        // values [kg, KG] with inUnit "kg" give selectedIndex 1.
        for (int i =0;i<unit.size();i++){
            if (getInUnit().equalsIgnoreCase(unit.get(i).getValue())) {
                // Debug log of the position that matched.
                Logger.d("sele indx " + i);
                setSelectedIndex(i);
            }
            if (getInUnitTank().equalsIgnoreCase(unit.get(i).getValue())) {
                Logger.d("sele indx " + i);
                setSelectedIndexTank(i);
            }
        }
        setUnit(unit);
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOutQty() {
        return outQty;
    }

    public void setOutQty(String outQty) {
        this.outQty = outQty;
    }

    public String getOutUnit() {
        return outUnit;
    }

    public void setOutUnit(String outUnit) {
        this.outUnit = outUnit;
    }

    public String getInQty() {
        return inQty;
    }

    public void setInQty(String inQty) {
        this.inQty = inQty;
    }

    public String getInUnit() {
        return inUnit;
    }

    public void setInUnit(String inUnit) {
        this.inUnit = inUnit;
    }

    public MyDataValueAdapter getArrayAdapter() {
        return arrayAdapter;
    }

    public void setArrayAdapter(MyDataValueAdapter arrayAdapter) {
        this.arrayAdapter = arrayAdapter;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public ArrayList<DataValue> getUnit() {
        return unit;
    }

    public void setUnit(ArrayList<DataValue> unit) {
        this.unit = unit;
    }

    public String getInQtyTank() {
        return inQtyTank;
    }

    public void setInQtyTank(String inQtyTank) {
        this.inQtyTank = inQtyTank;
    }

    public String getInUnitTank() {
        return inUnitTank;
    }

    public void setInUnitTank(String inUnitTank) {
        this.inUnitTank = inUnitTank;
    }

    public int getSelectedIndexTank() {
        return selectedIndexTank;
    }

    public void setSelectedIndexTank(int selectedIndexTank) {
        this.selectedIndexTank = selectedIndexTank;
    }
}
