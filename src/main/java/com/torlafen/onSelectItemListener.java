/*
 * Declares three callbacks that report a chosen or changed value with its name and parent name;
 * two also carry a position.
 */
package com.torlafen;

public interface onSelectItemListener {
    void onValueChangeForHide(String name, String parentName, String value);
    void onValueSelectedForHide(String name, String parentName, String value, String unit, String extra, int position);
    void onValueSelected(String name, String parentName, String value, int position, String valueNumber);
}
