/*
 * Declares the single callback that a form host implements to fill in a form.
 */
package com.torlafen.form;

public interface FormInitializer {

    void initForm(FormController formController, FormManager formManager);
}
