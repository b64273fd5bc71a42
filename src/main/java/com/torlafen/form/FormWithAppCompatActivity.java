/*
 * Base activity for forms: it hides the title bar, shows the form layout and creates a FormManager
 * that targets that layout's element container.
 */
package com.torlafen.form;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.torlafen.R;

public abstract class FormWithAppCompatActivity extends AppCompatActivity implements FormInitializer {

    /**
     * Static, so it holds the manager of the most recently created form activity and is replaced
     * on each onCreate.
     */
    public static FormManager formManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.form_activity);
        // The activity passes itself twice, as the Context and as the FormInitializer.
        formManager = new FormManager(this, this, R.id.form_elements_container);
    }
}
