package com.torlafen.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torlafen.R;
import com.torlafen.custom.Button;
import com.torlafen.custom.TextView;

import butterknife.ButterKnife;

/**
 * The filter of the map screens, started with the columns' values ("data") and titles
 * ("listTitle"): a date range and ticked values per column. Apply returns "fromDate", "toDate" and
 * the ticked values per column as "data".
 */
public class FilterActivity extends AppCompatActivity {
    Toolbar toolBar;
    TextView toolbar_title;
    Button btnApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ButterKnife.bind(this);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar_title.setText(R.string.filter);
    }

    void btnApply(View view) {
        TitlesFragment titles = (TitlesFragment) getSupportFragmentManager().findFragmentById(R.id.titlesFragment);
        Intent result = new Intent()
                .putExtra("data", titles.getFilterdData())
                .putExtra("fromDate", titles.getFromDate())
                .putExtra("toDate", titles.getToDate());
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
