/*
 * Turns one spray-application task JSON object into typed model lists and the list adapters that
 * display them. The constructor reads each optional section in a fixed order: products, field
 * sprays, product in/out entries, fields, calibration tasks, then the dosage table. It builds an
 * adapter only for a section present in the JSON, so adapters for missing sections stay null. The
 * dosage step relies on the label keys gathered just before it to shape every table row. After
 * construction the getters hand out the lists and adapters, and the setters only replace a field
 * without rebuilding anything.
 */
package com.torlafen.models;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.torlafen.adapter.CalibrationAdapter;
import com.torlafen.adapter.FieldDosageLableAdapter;
import com.torlafen.adapter.FieldSprayAdapter;
import com.torlafen.adapter.InOutAdapter;
import com.torlafen.adapter.ProductAdapter;
import com.torlafen.adapter.ProductCalibrationAdapter;
import com.torlafen.adapter.SprayAdapter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskSprayApplicationModel {

    /**
     * The raw task JSON passed to the constructor, stored unchanged and returned by getObject.
     */
    JSONObject object;

    ArrayList<Product> products = new ArrayList<>();

    ArrayList<FieldSpray> fieldSprays = new ArrayList<>();

    ArrayList<ProductInOut> productInOuts = new ArrayList<>();

    /**
     * Filled in step with productInOuts from the same product_in_out items, so index i in both
     * lists comes from the same JSON entry.
     */
    ArrayList<ProductSpray> productSpray = new ArrayList<>();

    ArrayList<Integer> sprayTaskTypeList = new ArrayList<>();

    ArrayList<DataValue> fields = new ArrayList<>();
    ArrayList<CalibrationTask> calibration = new ArrayList<>();

    /**
     * Keys of the field_dosages_label object, in the order its iterator returns them; this order
     * fixes the column order of every dosage row.
     */
    ArrayList<String> filedDosageLabels = new ArrayList<>();
    /**
     * Reassigned for each dosage row, so after construction it holds only the last row built.
     */
    ArrayList<String> filedDosageValue = new ArrayList<>();

    /**
     * Dosage table as rows of strings: row 0 is the label row when field_dosages_label exists, and
     * each later row holds one field_dosages entry's values in label order.
     */
    ArrayList<ArrayList<String>> filedDosageLabelValue = new ArrayList<>();

    private ArrayList<DataValue> unitList = new ArrayList<>();

    FieldDosageLableAdapter fieldDosageLableAdapter;

    FieldSprayAdapter fieldSprayAdapter;

    InOutAdapter inOutAdapter;

    SprayAdapter sprayAdapter;

    CalibrationAdapter calibrationAdapter;

    ProductAdapter productAdapter;

    ProductCalibrationAdapter productCalibrationAdapter;

    int taskType;

    /**
     * Sections are read with optJSONArray and optJSONObject, so a missing or differently typed key
     * just skips that section. A JSONException from any getJSONObject call ends parsing at that
     * point: sections already read keep their data, later sections stay empty with null adapters,
     * and the exception is not rethrown.
     */
    public TaskSprayApplicationModel(Context mContext, JSONObject object,
                                     ArrayList<DataValue> unitList, int taskType) {
        setTaskType(taskType);
        setUnitList(unitList);
        setObject(object);
        try {
            JSONArray products_spray = object.optJSONArray("products_spray");
            if (products_spray != null) {
                for (int i = 0; i < products_spray.length(); i++) {
                    Product product = new Product(products_spray.getJSONObject(i));
                    products.add(product);
                }
                // Both product adapters are given the same products list.
                setProductAdapter(new ProductAdapter(mContext, products));
                setProductCalibrationAdapter(new ProductCalibrationAdapter(mContext,
                        products));
            }
            JSONArray fields_spray = object.optJSONArray("fields_spray");
            if (fields_spray != null) {
                for (int i = 0; i < fields_spray.length(); i++) {
                    FieldSpray fieldSpray = new FieldSpray(fields_spray.getJSONObject(i));
                    fieldSprays.add(fieldSpray);
                }
                fieldSprayAdapter = new FieldSprayAdapter(mContext, fieldSprays);
                Logger.d("fieldSprays " + fieldSprays.size());
            }
            JSONArray product_in_out = object.optJSONArray("product_in_out");
            if (product_in_out != null) {
                for (int i = 0; i < product_in_out.length(); i++) {
                    ProductInOut product = new ProductInOut(product_in_out.getJSONObject(i),
                            unitList, mContext);
                    productInOuts.add(product);
                    // The same JSON item is parsed a second time into a ProductSpray, which keeps
                    // productInOuts and productSpray the same length.
                    ProductSpray productSprayE = new ProductSpray(
                            product_in_out.getJSONObject(i), unitList, mContext);
                    productSpray.add(productSprayE);
                }
                inOutAdapter = new InOutAdapter(mContext, productInOuts);
                sprayAdapter = new SprayAdapter(mContext, productSpray);
            }

            JSONArray field = object.optJSONArray("field");

            // Fields get no adapter here; they are only exposed through getFields.
            if (field != null) {

                for (int i = 0; i < field.length(); i++) {
                    DataValue fieldValue = new DataValue(field.getJSONObject(i));
                    fields.add(fieldValue);
                }
            }

            JSONArray calibration_tasks = object.optJSONArray("calibration_tasks");
            if (calibration_tasks != null) {
                for (int i = 0; i < calibration_tasks.length(); i++) {
                    CalibrationTask calibrationTask = new CalibrationTask(calibration_tasks.getJSONObject(i));
                    calibration.add(calibrationTask);
                }
                calibrationAdapter = new CalibrationAdapter(mContext, calibration);
            }

            JSONObject field_dosages_label = object.optJSONObject("field_dosages_label");
            if (field_dosages_label != null) {
                // Only the keys are collected here; each key's value is looked up later as the
                // property name to read from every dosage row.
                Iterator<String> iter = field_dosages_label.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    filedDosageLabels.add(key);
                }
                // The first row holds the column labels
                filedDosageLabelValue.add(filedDosageLabels);
            }
            JSONArray field_dosages = object.optJSONArray("field_dosages");
            if (field_dosages != null) {

                for (int i = 0; i < field_dosages.length(); i++) {
                    // A fresh list per row, because each row is added to filedDosageLabelValue by
                    // reference and reusing one list would make every row identical.
                    filedDosageValue = new ArrayList<>();
                    for (String value : filedDosageLabels) {
                        JSONObject jsonObject = field_dosages.getJSONObject(i);
                        // Worked example: labels {"Area":"area_ha"} and a row {"area_ha":"12"}
                        // give the row ["12"] under the header ["Area"]; a row lacking area_ha
                        // gets an empty string in that column, since optString falls back to an
                        // empty string for a missing key.
                        filedDosageValue.add(jsonObject.optString(field_dosages_label.optString(value)));
                    }
                    filedDosageLabelValue.add(filedDosageValue);
                }
                Logger.d("filedDosageLabelValue size " + filedDosageLabelValue);
                fieldDosageLableAdapter = new FieldDosageLableAdapter(mContext, filedDosageLabelValue);
            }
        } catch (JSONException e) {
        }


    }

    public JSONObject getObject() {
        return object;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Product> products) {
        // Replaces only this field; neither product adapter is rebuilt or pointed at the new list.
        this.products = products;
    }

    public ArrayList<FieldSpray> getFieldSprays() {
        return fieldSprays;
    }

    public void setFieldSprays(ArrayList<FieldSpray> fieldSprays) {
        this.fieldSprays = fieldSprays;
    }

    public ArrayList<ProductInOut> getProductInOuts() {
        return productInOuts;
    }

    public void setProductInOuts(ArrayList<ProductInOut> productInOuts) {
        this.productInOuts = productInOuts;
    }

    public ArrayList<ProductSpray> getProductSpray() {
        return productSpray;
    }

    public void setProductSpray(ArrayList<ProductSpray> productSpray) {
        this.productSpray = productSpray;
    }

    public ArrayList<Integer> getSprayTaskTypeList() {
        return sprayTaskTypeList;
    }

    public void setSprayTaskTypeList(ArrayList<Integer> sprayTaskTypeList) {
        this.sprayTaskTypeList = sprayTaskTypeList;
    }

    public ArrayList<DataValue> getFields() {
        return fields;
    }

    public void setFields(ArrayList<DataValue> fields) {
        this.fields = fields;
    }

    public ArrayList<DataValue> getUnitList() {
        return unitList;
    }

    public void setUnitList(ArrayList<DataValue> unitList) {
        this.unitList = unitList;
    }

    public ProductAdapter getProductAdapter() {
        return productAdapter;
    }

    public void setProductAdapter(ProductAdapter productAdapter) {
        this.productAdapter = productAdapter;
    }

    public FieldSprayAdapter getFieldSprayAdapter() {
        return fieldSprayAdapter;
    }

    public void setFieldSprayAdapter(FieldSprayAdapter fieldSprayAdapter) {
        this.fieldSprayAdapter = fieldSprayAdapter;
    }

    public InOutAdapter getInOutAdapter() {
        return inOutAdapter;
    }

    public void setInOutAdapter(InOutAdapter inOutAdapter) {
        this.inOutAdapter = inOutAdapter;
    }

    public SprayAdapter getSprayAdapter() {
        return sprayAdapter;
    }

    public void setSprayAdapter(SprayAdapter sprayAdapter) {
        this.sprayAdapter = sprayAdapter;
    }

    public ProductCalibrationAdapter getProductCalibrationAdapter() {
        return productCalibrationAdapter;
    }

    public void setProductCalibrationAdapter(ProductCalibrationAdapter productCalibrationAdapter) {
        this.productCalibrationAdapter = productCalibrationAdapter;
    }

    public ArrayList<CalibrationTask> getCalibration() {
        return calibration;
    }

    public void setCalibration(ArrayList<CalibrationTask> calibration) {
        this.calibration = calibration;
    }

    public CalibrationAdapter getCalibrationAdapter() {
        return calibrationAdapter;
    }

    public void setCalibrationAdapter(CalibrationAdapter calibrationAdapter) {
        this.calibrationAdapter = calibrationAdapter;
    }

    public ArrayList<String> getFiledDosageLabels() {
        return filedDosageLabels;
    }

    public void setFiledDosageLabels(ArrayList<String> filedDosageLabels) {
        this.filedDosageLabels = filedDosageLabels;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * Null unless the task JSON had a field_dosages array.
     */
    public FieldDosageLableAdapter getFieldDosageLableAdapter() {
        return fieldDosageLableAdapter;
    }

    public void setFieldDosageLableAdapter(FieldDosageLableAdapter fieldDosageLableAdapter) {
        this.fieldDosageLableAdapter = fieldDosageLableAdapter;
    }
}
