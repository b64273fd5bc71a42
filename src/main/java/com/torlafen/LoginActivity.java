package com.torlafen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.torlafen.api.ApiClient;
import com.torlafen.api.RequestCreatore;
import com.torlafen.custom.Button;
import com.torlafen.custom.EditText;
import com.torlafen.utils.NetworkChangeReceiver;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher. With a token stored it goes straight to the dashboard; otherwise it logs in with
 * email and password and stores the answer, and the credentials that NetworkChangeReceiver logs in
 * again with.
 */
public class LoginActivity extends AppCompatActivity {
    EditText edtEmail;
    EditText edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isEmptyString(Preferences.getAppPrefString(Preferences.KEY_TOKEN))) {
            openDashboard();
            return;
        }
        setContentView(R.layout.activity_login);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        ((Button) findViewById(R.id.btnLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        final String email = edtEmail.getText().toString().trim();
        final String password = edtPassword.getText().toString();
        if (Utils.isEmptyString(email) || Utils.isEmptyString(password)) {
            Utils.showToast(this, getString(R.string.enter_email_password));
            return;
        }
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showToast(this, getString(R.string.no_internet_available));
            return;
        }
        final ProgressDialog dialog = Utils.showProgress(this, getString(R.string.please_wait), false);
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        ApiClient.getClient().create(RequestCreatore.class).loginUser(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dialog.dismiss();
                try {
                    JSONObject answer = new JSONObject(String.valueOf(response.body()));
                    if (response.code() == 200 && NetworkChangeReceiver.storeLogin(answer)) {
                        Preferences.writeSharedPreferences(Preferences.KEY_UER_EMAIL, email);
                        Preferences.writeSharedPreferences(Preferences.KEY_USER_PASSWORD, password);
                        openDashboard();
                    } else {
                        Utils.showToast(LoginActivity.this, answer.optString("message", getString(R.string.try_again)));
                    }
                } catch (Exception e) {
                    Utils.showToast(LoginActivity.this, getString(R.string.try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dialog.dismiss();
                Utils.showToast(LoginActivity.this, getString(R.string.try_again));
            }
        });
    }

    private void openDashboard() {
        startActivity(new Intent(this, DashboardActivity.class));
        finish();
    }
}
