/*
 * Holds one spray or chemical product record parsed from a JSON object, with every value kept as a
 * String. The constructor copies each known key into its field, defaulting to an empty string, and
 * the getters and setters then expose them one by one. Three fields, totalAria, sprayedArea and
 * activeIngedients, are not filled from JSON and stay null until their setters are called. Unlike
 * the other models this class is not Parcelable.
 */
package com.torlafen.models;

import org.json.JSONObject;

public class Product {
    /**
     * Numbers such as pressure, speed, doses and intervals are kept as raw strings, so callers
     * parse them themselves if they need arithmetic.
     */
    String productName, typeOfApplication, sprayMethod, sprayEquipment,
            sprayVolume, pressure, speed, gear, doesPer100, doesPer2000,doesPer3000,
            doesPerTank, unit, surplusMixture, protectiveGear, dosage, totalAria,
            sprayedArea, productType, menuftracturer, lNumber,
            riskCode, reasonForApplication, targetPest, targetDeseases, targetPlan,
            machineryToBeUsed, deliveryPHectar, labelDosage, preHarvestInterval,
            reEnterInterval,surplusSprayOnTo,activeIngedients,id,riskColor;

    public Product(JSONObject jsonObject) {
        // optString without a fallback still returns an empty string for a missing id, so id is
        // not null after construction when the key is absent.
        setId(jsonObject.optString("id"));

        // Every other key uses an explicit empty fallback, so a missing key gives "" rather than
        // null; a numeric value such as 250 comes back as the text "250".
        setProductName(jsonObject.optString("product",""));
        setTypeOfApplication(jsonObject.optString("type_op_application",""));
        setSprayMethod(jsonObject.optString("spray_method",""));
        setSprayEquipment(jsonObject.optString("spray_equipment",""));
        setSprayVolume(jsonObject.optString("spray_volume",""));
        // Taken from pressure_kpa; the stored string carries no unit of its own.
        setPressure(jsonObject.optString("pressure_kpa",""));
        setSpeed(jsonObject.optString("speed",""));
        setGear(jsonObject.optString("gear",""));
        // Each dose field reads its own key and none is computed from another, so a missing dose
        // stays empty even when a related one is present.
        setDoesPer100(jsonObject.optString("dose_per_100l_water",""));
        setDoesPer2000(jsonObject.optString("dose_per_2000l",""));
        setDoesPer3000(jsonObject.optString("dose_per_3000l",""));
        setDoesPerTank(jsonObject.optString("dose_per_tank_or_tree",""));
        setUnit(jsonObject.optString("unit",""));
        // surplusMixture and, at the end, surplusSprayOnTo both read surplus_mixture_spray_onto,
        // so the two fields start with the same text.
        setSurplusMixture(jsonObject.optString("surplus_mixture_spray_onto",""));
        setProtectiveGear(jsonObject.optString("protecive_gear_used",""));

        setDosage(jsonObject.optString("dosage",""));
        setProductType(jsonObject.optString("product_type",""));
        setMenuftracturer(jsonObject.optString("manufacturer",""));
        // lNumber holds the registration_number value.
        setlNumber(jsonObject.optString("registration_number",""));
        setRiskCode(jsonObject.optString("risk_code",""));
        // riskColor comes from its own key, risk_code_color, and is not derived from riskCode.
        setRiskColor(jsonObject.optString("risk_code_color",""));
        setReasonForApplication(jsonObject.optString("reason_for_application",""));
        setTargetPest(jsonObject.optString("target_pest",""));
        // targetDeseases and targetPlan read target_disease and target_plant.
        setTargetDeseases(jsonObject.optString("target_disease",""));
        setTargetPlan(jsonObject.optString("target_plant",""));
        setMachineryToBeUsed(jsonObject.optString("machinery_to_used",""));
        setDeliveryPHectar(jsonObject.optString("delivery_phectare",""));
        // labelDosage comes from lable_dosage, separate from dosage above.
        setLabelDosage(jsonObject.optString("lable_dosage",""));
        setPreHarvestInterval(jsonObject.optString("pre_harvest_interval",""));
        // reEnterInterval is filled from the key re_harvest_interval.
        setReEnterInterval(jsonObject.optString("re_harvest_interval",""));
        setSurplusSprayOnTo(jsonObject.optString("surplus_mixture_spray_onto",""));

    }

    /**
     * Empty string, not null, when the product key was absent.
     */
    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTypeOfApplication() {
        return typeOfApplication;
    }

    public void setTypeOfApplication(String typeOfApplication) {
        this.typeOfApplication = typeOfApplication;
    }

    public String getSprayMethod() {
        return sprayMethod;
    }

    public void setSprayMethod(String sprayMethod) {
        this.sprayMethod = sprayMethod;
    }

    public String getSprayEquipment() {
        return sprayEquipment;
    }

    public void setSprayEquipment(String sprayEquipment) {
        this.sprayEquipment = sprayEquipment;
    }

    public String getSprayVolume() {
        return sprayVolume;
    }

    public void setSprayVolume(String sprayVolume) {
        this.sprayVolume = sprayVolume;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getGear() {
        return gear;
    }

    public void setGear(String gear) {
        this.gear = gear;
    }

    public String getDoesPer100() {
        return doesPer100;
    }

    public void setDoesPer100(String doesPer100) {
        this.doesPer100 = doesPer100;
    }

    public String getDoesPerTank() {
        return doesPerTank;
    }

    public void setDoesPerTank(String doesPerTank) {
        this.doesPerTank = doesPerTank;
    }

    /**
     * unit is stored apart from the dose strings and is not joined to them here.
     */
    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Right after construction this equals getSurplusSprayOnTo(), since both come from one key;
     * they diverge only through their setters.
     */
    public String getSurplusMixture() {
        return surplusMixture;
    }

    public void setSurplusMixture(String surplusMixture) {
        this.surplusMixture = surplusMixture;
    }

    public String getProtectiveGear() {
        return protectiveGear;
    }

    public void setProtectiveGear(String protectiveGear) {
        this.protectiveGear = protectiveGear;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDoesPer2000() {
        return doesPer2000;
    }

    public void setDoesPer2000(String doesPer2000) {
        this.doesPer2000 = doesPer2000;
    }

    public String getDoesPer3000() {
        return doesPer3000;
    }

    public void setDoesPer3000(String doesPer3000) {
        this.doesPer3000 = doesPer3000;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    /**
     * Null unless setTotalAria was called, since the JSON constructor does not fill it.
     */
    public String getTotalAria() {
        return totalAria;
    }

    public void setTotalAria(String totalAria) {
        this.totalAria = totalAria;
    }

    /**
     * Also null until set; no JSON key feeds it.
     */
    public String getSprayedArea() {
        return sprayedArea;
    }

    public void setSprayedArea(String sprayedArea) {
        this.sprayedArea = sprayedArea;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getMenuftracturer() {
        return menuftracturer;
    }

    public void setMenuftracturer(String menuftracturer) {
        this.menuftracturer = menuftracturer;
    }

    /**
     * Returns the registration number read from registration_number.
     */
    public String getlNumber() {
        return lNumber;
    }

    public void setlNumber(String lNumber) {
        this.lNumber = lNumber;
    }

    public String getRiskCode() {
        return riskCode;
    }

    public void setRiskCode(String riskCode) {
        this.riskCode = riskCode;
    }

    public String getReasonForApplication() {
        return reasonForApplication;
    }

    public void setReasonForApplication(String reasonForApplication) {
        this.reasonForApplication = reasonForApplication;
    }

    public String getTargetPest() {
        return targetPest;
    }

    public void setTargetPest(String targetPest) {
        this.targetPest = targetPest;
    }

    public String getTargetDeseases() {
        return targetDeseases;
    }

    public void setTargetDeseases(String targetDeseases) {
        this.targetDeseases = targetDeseases;
    }

    public String getTargetPlan() {
        return targetPlan;
    }

    public void setTargetPlan(String targetPlan) {
        this.targetPlan = targetPlan;
    }

    public String getMachineryToBeUsed() {
        return machineryToBeUsed;
    }

    public void setMachineryToBeUsed(String machineryToBeUsed) {
        this.machineryToBeUsed = machineryToBeUsed;
    }

    public String getDeliveryPHectar() {
        return deliveryPHectar;
    }

    public void setDeliveryPHectar(String deliveryPHectar) {
        this.deliveryPHectar = deliveryPHectar;
    }

    public String getLabelDosage() {
        return labelDosage;
    }

    public void setLabelDosage(String labelDosage) {
        this.labelDosage = labelDosage;
    }

    public String getPreHarvestInterval() {
        return preHarvestInterval;
    }

    public void setPreHarvestInterval(String preHarvestInterval) {
        this.preHarvestInterval = preHarvestInterval;
    }

    /**
     * Returns the value read from re_harvest_interval.
     */
    public String getReEnterInterval() {
        return reEnterInterval;
    }

    public void setReEnterInterval(String reEnterInterval) {
        this.reEnterInterval = reEnterInterval;
    }

    public String getSurplusSprayOnTo() {
        return surplusSprayOnTo;
    }

    /**
     * Changing this does not update surplusMixture, nor the reverse.
     */
    public void setSurplusSprayOnTo(String surplusSprayOnTo) {
        this.surplusSprayOnTo = surplusSprayOnTo;
    }

    /**
     * Null until set, as the constructor reads no ingredients key.
     */
    public String getActiveIngedients() {
        return activeIngedients;
    }

    public void setActiveIngedients(String activeIngedients) {
        this.activeIngedients = activeIngedients;
    }

    /**
     * Empty string, not null, when the JSON had no id.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the raw risk_code_color text; no colour parsing is done here.
     */
    public String getRiskColor() {
        return riskColor;
    }

    public void setRiskColor(String riskColor) {
        this.riskColor = riskColor;
    }
}
