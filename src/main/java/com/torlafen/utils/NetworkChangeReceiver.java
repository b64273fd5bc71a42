/*
 * Responds to connectivity broadcasts by logging the saved user in again, using the email and
 * password kept in preferences. This happens only when Wi-Fi or mobile data is reported available,
 * the network check passes, and an app activity is visible. A successful answer is written back to
 * preferences by storeLogin: token, profile fields and support contact. An answer without a token
 * shows its message in a toast.
 */
package com.torlafen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.gson.JsonObject;
import com.orhanobut.logger.Logger;
import com.torlafen.TorlaFen;
import com.torlafen.api.ApiClient;
import com.torlafen.api.RequestCreatore;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeWiFi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // isAvailable only says a connection is possible, not that one is up. That is why the next
        // check also requires Utils.isNetworkAvailable.
        if ((activeWiFi != null && activeWiFi.isAvailable()) || (activeMobile != null && activeMobile.isAvailable())) {

            Log.e("Network Available ", "Flag No 1 " + TorlaFen.isActivityVisible());
            // The visibility gate means no login request is sent while the app is in the
            // background.
            if (Utils.isNetworkAvailable(context) && TorlaFen.isActivityVisible()) {

                // Log in again with the stored credentials to refresh the session
                loginApiCall(context);
            }
        }

    }

    private void loginApiCall(final Context context) {

        JsonObject body = new JsonObject();
        // Both values come from preferences and are "" if they were never stored. The request is
        // sent anyway.
        body.addProperty("email", Preferences.getAppPrefString(Preferences.KEY_UER_EMAIL));
        body.addProperty("password", Preferences.getAppPrefString(Preferences.KEY_USER_PASSWORD));
        RequestCreatore service = ApiClient.getClient().create(RequestCreatore.class);
        Call<JsonObject> call = service.loginUser(body);
        // Runs asynchronously. On Android, Retrofit delivers the callbacks on the main thread,
        // which lets the toast be shown directly from onResponse.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Logger.e("Response \t" + response.code());
                // Only HTTP 200 is handled. Other codes are only logged, and failures in onFailure
                // produce nothing.
                if (response.code() == 200) {

                    try {
                        // The Gson body is turned into text and parsed again as an org.json
                        // object, because storeLogin expects one.
                        JSONObject jsonObject = new JSONObject(response.body().toString());

                        if (!storeLogin(jsonObject)) {
                            Utils.showToast(context, jsonObject.optString("message"));
                        }

                    } catch (Exception e) {
                        // Covers a null body and JSON errors from storeLogin. Preferences written
                        // before the exception stay written, so a token can be saved without the
                        // user fields.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });

    }

    /**
     * Stores what a login answer carries: the token, the user's names, picture, id and country, and
     * the support contact. Returns false, storing nothing, when the answer has no token. Missing
     * user or support keys throw.
     */
    public static boolean storeLogin(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("token")) {
            Preferences.writeSharedPreferences(Preferences.KEY_TOKEN, jsonObject.getString("token"));

            JSONObject userObj = jsonObject.getJSONObject("user");

            Preferences.writeSharedPreferences(Preferences.KEY_FIRST_NAME, userObj.getString("first_name"));
            Preferences.writeSharedPreferences(Preferences.KEY_LAST_NAME, userObj.getString("last_name"));
            Preferences.writeSharedPreferences(Preferences.KEY_PROFILE_PIC, userObj.getString("profile_pic"));
            // The id is read as an integer and stored as its decimal text, for example 42 becomes
            // "42". A non-numeric id throws.
            Preferences.writeSharedPreferences(Preferences.KEY_USER_ID, String.valueOf(userObj.getInt("id")));
            // optString gives "" when country_id is absent, so this is the only user field that
            // does not throw when missing.
            Preferences.writeSharedPreferences(Preferences.KEY_COUNTRY_ID, userObj.optString("country_id"));

            JSONObject partnerNumber = jsonObject.getJSONObject("support");

            // The support contact email goes under KEY_EMAIL, separate from the login email under
            // KEY_UER_EMAIL that loginApiCall sends.
            Preferences.writeSharedPreferences(Preferences.KEY_EMAIL, partnerNumber.getString("email"));

            Preferences.writeSharedPreferences(Preferences.KEY_PHONE, partnerNumber.getString("phone"));
            return true;
        }
        return false;
    }
}
