package com.torlafen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the given "latitude"/"longitude" on a map with a marker that can be dragged; Done returns
 * the marker's position under the same two keys.
 */
public class MapLocationSelectActivity extends AppCompatActivity {
    MapsFragment mapsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_location_select);
        if (savedInstanceState == null) {
            mapsFragment = new MapsFragment();
            mapsFragment.setLatLong(getIntent().getDoubleExtra("latitude", 0), getIntent().getDoubleExtra("longitude", 0), "");
            getSupportFragmentManager().beginTransaction().add(R.id.mapContainer, mapsFragment).commitNow();
        } else {
            mapsFragment = (MapsFragment) getSupportFragmentManager().findFragmentById(R.id.mapContainer);
        }
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK, new Intent()
                        .putExtra("latitude", mapsFragment.getLatitude())
                        .putExtra("longitude", mapsFragment.getLongitude()));
                finish();
            }
        });
    }
}
