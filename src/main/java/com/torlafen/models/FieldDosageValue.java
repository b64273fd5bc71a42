/*
 * Collects one field's dosage figures from a JSON object. These cover general field and equipment
 * values, three strings per product, and water, tank and job totals. The keys for the per-product
 * strings end with each product's id, so the product list passed in decides which keys are read
 * and how long the per-product list becomes. That list is handed to a new
 * FieldDosageValueProductAdapter built with the given Context, which this object keeps for later
 * retrieval. All values stay strings as delivered, with "" for absent keys.
 */
package com.torlafen.models;

import android.content.Context;

import com.torlafen.adapter.FieldDosageValueProductAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class FieldDosageValue {
    //COMMON
    String  fieldNumber,equipment,fieldHa,EQTankCapacityL,EQApplicationRateHa;
    //For product
    ArrayList<String> fieldProductValue = new ArrayList();
    //THIRD PART
    String waterPerHa, totalWater,totalTank,totalJob;
    //LAST PART
    String waterPerTank,productPerTank,perTank,waterLastTank,productLastTank,lastTank;
    /**
     * Created once in the constructor over fieldProductValue. setFieldProductValue later replaces
     * this object's list but does not rebuild the adapter.
     */
    FieldDosageValueProductAdapter dosageValueProductAdapter;

    /**
     * productArrayList must not be null, since the enhanced for loop throws NullPointerException
     * on a null list. An empty list gives an empty per-product list and an adapter over it.
     */
    public FieldDosageValue(JSONObject jsonObject, ArrayList<Product> productArrayList, Context cont) {

        setFieldNumber(jsonObject.optString("field_number"));
        setEquipment(jsonObject.optString("equipment"));
        setFieldHa(jsonObject.optString("total_ha"));
        setEQTankCapacityL(jsonObject.optString("tank_volume"));
        setEQApplicationRateHa(jsonObject.optString("delivery_pha"));

        // Builds a flat list with three entries per product, in product order. Products with ids 4
        // and 9 give the values of lable_dosage_4, required_4, per_tank_4, lable_dosage_9,
        // required_9 and per_tank_9. The size is therefore three times the product count, and
        // entry i belongs to product i / 3.
        for (Product product:productArrayList){
            fieldProductValue.add(jsonObject.optString("lable_dosage_"+product.getId()));
            fieldProductValue.add(jsonObject.optString("required_"+product.getId()));
            fieldProductValue.add(jsonObject.optString("per_tank_"+product.getId()));
        }

        // The adapter receives only the per-product list, so setting the totals after it is
        // created does not affect it.
        setDosageValueProductAdapter(new FieldDosageValueProductAdapter(cont,fieldProductValue));
                // Fields take their values by key, not by similar names.
                // "total_water_required_per_tank" goes to waterPerTank, while
                // "water_required_per_tank" goes to waterLastTank, and "total_required_per_tank"
                // goes to totalTank.
                setWaterPerHa(jsonObject.optString("required_water"));
                setTotalWater(jsonObject.optString("total_required_water"));
                setTotalTank(jsonObject.optString("total_required_per_tank"));
                setTotalJob(jsonObject.optString("total_job_required"));
                setWaterPerTank(jsonObject.optString("total_water_required_per_tank"));
                setProductPerTank(jsonObject.optString("product_required_per_tank"));
                setPerTank(jsonObject.optString("per_tank_requirement"));
                setWaterLastTank(jsonObject.optString("water_required_per_tank"));
                setProductLastTank(jsonObject.optString("product_required_last_tank"));
                setLastTank(jsonObject.optString("last_tank_requirment"));
    }

    public String getFieldNumber() {
        return fieldNumber;
    }

    public void setFieldNumber(String fieldNumber) {
        this.fieldNumber = fieldNumber;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getFieldHa() {
        return fieldHa;
    }

    public void setFieldHa(String fieldHa) {
        this.fieldHa = fieldHa;
    }

    public String getEQTankCapacityL() {
        return EQTankCapacityL;
    }

    public void setEQTankCapacityL(String EQTankCapacityL) {
        this.EQTankCapacityL = EQTankCapacityL;
    }

    public String getEQApplicationRateHa() {
        return EQApplicationRateHa;
    }

    public void setEQApplicationRateHa(String EQApplicationRateHa) {
        this.EQApplicationRateHa = EQApplicationRateHa;
    }

    public String getWaterPerHa() {
        return waterPerHa;
    }

    public void setWaterPerHa(String waterPerHa) {
        this.waterPerHa = waterPerHa;
    }

    public String getTotalWater() {
        return totalWater;
    }

    public void setTotalWater(String totalWater) {
        this.totalWater = totalWater;
    }

    public String getTotalTank() {
        return totalTank;
    }

    public void setTotalTank(String totalTank) {
        this.totalTank = totalTank;
    }

    public String getTotalJob() {
        return totalJob;
    }

    public void setTotalJob(String totalJob) {
        this.totalJob = totalJob;
    }

    public String getWaterPerTank() {
        return waterPerTank;
    }

    public void setWaterPerTank(String waterPerTank) {
        this.waterPerTank = waterPerTank;
    }

    public String getProductPerTank() {
        return productPerTank;
    }

    public void setProductPerTank(String productPerTank) {
        this.productPerTank = productPerTank;
    }

    public String getPerTank() {
        return perTank;
    }

    public void setPerTank(String perTank) {
        this.perTank = perTank;
    }

    public String getWaterLastTank() {
        return waterLastTank;
    }

    public void setWaterLastTank(String waterLastTank) {
        this.waterLastTank = waterLastTank;
    }

    public String getProductLastTank() {
        return productLastTank;
    }

    public void setProductLastTank(String productLastTank) {
        this.productLastTank = productLastTank;
    }

    public String getLastTank() {
        return lastTank;
    }

    public void setLastTank(String lastTank) {
        this.lastTank = lastTank;
    }

    public ArrayList<String> getFieldProductValue() {
        return fieldProductValue;
    }

    public void setFieldProductValue(ArrayList<String> fieldProductValue) {
        this.fieldProductValue = fieldProductValue;
    }

    public FieldDosageValueProductAdapter getDosageValueProductAdapter() {
        return dosageValueProductAdapter;
    }

    public void setDosageValueProductAdapter(FieldDosageValueProductAdapter dosageValueProductAdapter) {
        this.dosageValueProductAdapter = dosageValueProductAdapter;
    }
}
