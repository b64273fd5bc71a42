/*
 * Holds one calibration record read from a JSON object: two integer ids and a set of equipment,
 * spraying and delivery readings, kept as strings exactly as the JSON supplies them. The
 * constructor passes each key through its setter. The getters and setters then give plain read and
 * write access with no checks or conversion. Nothing here parses numbers from the string fields,
 * so any arithmetic on them is left to callers.
 */
package com.torlafen.models;

import org.json.JSONObject;

public class CalibrationTask{
    /**
     * Both ids are package-private ints with no initializer, so they are 0 until set. The
     * constructor fills them with optInt, which also yields 0 when the key is absent or not
     * numeric.
     */
    int id,calibrationId;
    /**
     * Readings such as rpm, gear and pressure are kept as text: a value like "2.5" is stored
     * unparsed, and an absent key becomes the empty string rather than null.
     */
    String fieldNumber,equipment,rpm,gear, equipmentType;
    String pto,sprayer,tankVolume,nozzels, pressure;
    String deliveryPh,meterPerMinute,planPerPlan,deliveryPerPlan,deliveryPerMin,flowMeterVolume;

    /**
     * Every key is read with optInt or optString, so a missing key never throws. The object is
     * always built, with 0 or "" in place of any absent value.
     */
    public CalibrationTask(JSONObject jsonObject) {
        setId(jsonObject.optInt("id"));
        setCalibrationId(jsonObject.optInt("calibration_id"));
        setFieldNumber(jsonObject.optString("field_number"));
        setEquipment(jsonObject.optString("equipment"));
        setEquipmentType(jsonObject.optString("equipment_type"));
        setRpm(jsonObject.optString("rpm"));
        setGear(jsonObject.optString("gear"));
        setPto(jsonObject.optString("pto"));
        setSprayer(jsonObject.optString("sprayer"));
        setTankVolume(jsonObject.optString("tank_volume"));
        // The JSON key is "nozzles" while the setter keeps its own spelling. The JSON key alone
        // decides which server value lands in this field.
        setNozzels(jsonObject.optString("nozzles"));
        setPressure(jsonObject.optString("pressure"));
        // From here on, JSON key names and field names differ, for example "delivery_pha" to
        // deliveryPh and "plant_pmin" to planPerPlan. A search by field name will not find the key
        // that feeds it.
        setDeliveryPh(jsonObject.optString("delivery_pha"));
        setMeterPerMinute(jsonObject.optString("meter_pmin"));
        setPlanPerPlan(jsonObject.optString("plant_pmin"));
        setDeliveryPerPlan(jsonObject.optString("delivery_per_plant"));
        setDeliveryPerMin(jsonObject.optString("delivery_per_min"));
        setFlowMeterVolume(jsonObject.optString("flow_meter_volume"));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCalibrationId() {
        return calibrationId;
    }

    public void setCalibrationId(int calibrationId) {
        this.calibrationId = calibrationId;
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

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getGear() {
        return gear;
    }

    public void setGear(String gear) {
        this.gear = gear;
    }

    public String getPto() {
        return pto;
    }

    public void setPto(String pto) {
        this.pto = pto;
    }

    public String getSprayer() {
        return sprayer;
    }

    public void setSprayer(String sprayer) {
        this.sprayer = sprayer;
    }

    public String getTankVolume() {
        return tankVolume;
    }

    public void setTankVolume(String tankVolume) {
        this.tankVolume = tankVolume;
    }

    public String getNozzels() {
        return nozzels;
    }

    public void setNozzels(String nozzels) {
        this.nozzels = nozzels;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getDeliveryPh() {
        return deliveryPh;
    }

    public void setDeliveryPh(String deliveryPh) {
        this.deliveryPh = deliveryPh;
    }

    public String getMeterPerMinute() {
        return meterPerMinute;
    }

    public void setMeterPerMinute(String meterPerMinute) {
        this.meterPerMinute = meterPerMinute;
    }

    public String getPlanPerPlan() {
        return planPerPlan;
    }

    public void setPlanPerPlan(String planPerPlan) {
        this.planPerPlan = planPerPlan;
    }

    public String getDeliveryPerPlan() {
        return deliveryPerPlan;
    }

    public void setDeliveryPerPlan(String deliveryPerPlan) {
        this.deliveryPerPlan = deliveryPerPlan;
    }

    public String getDeliveryPerMin() {
        return deliveryPerMin;
    }

    public void setDeliveryPerMin(String deliveryPerMin) {
        this.deliveryPerMin = deliveryPerMin;
    }

    public String getFlowMeterVolume() {
        return flowMeterVolume;
    }

    public void setFlowMeterVolume(String flowMeterVolume) {
        this.flowMeterVolume = flowMeterVolume;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }
}
