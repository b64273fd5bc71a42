/*
 * Shows a screen whose layout holds a toolbar and a welcome block. It binds both views by
 * annotation and installs the toolbar as the action bar with its title hidden.
 */
package com.torlafen;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crittercism.app.Crittercism;

public class WildlifeDashboardActivity extends AppCompatActivity {

    @BindView(com.torlafen.cropscout.R.id.toolBar)
    Toolbar toolBar;
    @BindView(R.id.layWelcome)
    LinearLayout layWelcome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Crittercism library is initialized with the application context before any layout or
        // view work begins.
        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");
        setContentView(R.layout.activity_wildlife_dashboard);
        // Binding must follow setContentView, because toolBar and layWelcome are looked up in the
        // layout just set, and init relies on toolBar being filled here.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
}
