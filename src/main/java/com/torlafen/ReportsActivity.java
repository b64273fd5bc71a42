/*
 * Shows a farm's reports in a WebView. On start it fetches the farm's report list with a
 * bearer-token request, caches the raw JSON in preferences, then parses it back into named groups
 * for a side drawer and loads the default report. Every report URL, whether the default or one
 * picked in the drawer, goes through generateFilterUrl, which appends the date range and filter
 * values from the launching intent plus the server's default filter. Links clicked in the page
 * load in the same WebView, and downloads started by the page go either to DownloadManager or, for
 * blob links, through page script into ReportBlob.
 */
package com.torlafen;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.orhanobut.logger.Logger;
import com.torlafen.api.ApiClient;
import com.torlafen.api.RequestCreatore;
import com.torlafen.custom.TextView;
import com.torlafen.database.dbHelperOperations;
import com.torlafen.fragmnent.ReportSideDrawerFragment;
import com.torlafen.models.ImaginaryData;
import com.torlafen.models.MapData;
import com.torlafen.models.ReportDataModel;
import com.torlafen.models.ReportDataRoot;
import com.torlafen.utils.Preferences;
import com.torlafen.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the drawer fragment's listener, so the drawer calls onItemSelect and
 * onListFragmentInteraction when the user picks an entry.
 */
public class ReportsActivity extends AppCompatActivity implements ReportSideDrawerFragment.OnListFragmentInteractionListener {
    @BindView(com.torlafen.cropscout.R.id.toolBar)
    Toolbar toolBar;
    dbHelperOperations db;
    private int formId;
    @BindView(com.torlafen.cropscout.R.id.toolbar_title)
    TextView toolbar_title;
    ActionBarDrawerToggle mDrawerToggle;
    @BindView(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.drawerPane)
    RelativeLayout mDrawerRel;
    ReportSideDrawerFragment sideDrawerFragment;
    /**
     * Read from preferences with 0 as the fallback. It keys both the reports request and the
     * preference that caches that request's JSON.
     */
    int farmId;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private ArrayList<MapData> mMapDatas = new ArrayList<>();
    private HashMap<String, String> columnTitle = new HashMap<>();
    private HashMap<String, String> filterList = new HashMap<>();
    /**
     * Maps each filter key to its chosen values. generateFilterUrl looks up each key's parameter
     * prefix in variableNameList, so the two maps are expected to share keys.
     */
    private HashMap<String, ArrayList<String>> filter = new HashMap<>();
    /**
     * Last report URL picked from the drawer, held without the filter query that generateFilterUrl
     * adds.
     */
    private String url = "";
    /**
     * When empty, generateFilterUrl leaves out both date parameters. toDate is only used together
     * with fromDate.
     */
    private String fromDate = "";
    private String toDate = "";
    private String variableName = "";
    /**
     * Parsed report groups handed to the drawer fragment. setUpReportData appends to this list
     * rather than replacing it.
     */
    private ArrayList<ReportDataRoot> reportData = new ArrayList<>();

    private HashMap<String, String> variableNameList = new HashMap<>();


    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int RQ_DOWNLOAD = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reports);
        ButterKnife.bind(this);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar_title.setText(getString(R.string.title_map_report));
        db = new dbHelperOperations(this);
        // Must be read before getReportData runs, since the request and the cache key both use it.
        farmId = Preferences.getAppPrefInt("farm_id", 0);

        // getExtras() must not be null, so the launching intent has to carry these extras.
        fromDate = getIntent().getExtras().getString("extra_from_date");
        toDate = getIntent().getExtras().getString("extra_to_date");
        variableName = getIntent().getExtras().getString("extra_variable_name");
        // Unchecked casts: the extras must hold HashMaps of these shapes. filter must not be null,
        // because generateFilterUrl reads its key set.
        filter = (HashMap<String, ArrayList<String>>) getIntent().getExtras().get("extra_filter_data");
        variableNameList = (HashMap<String, String>) getIntent().getExtras().get("extra_vriable_data");

        // JavaScript is needed by the report pages and by the blob-reading script that the
        // download listener evaluates.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The WebView sends this fixed user agent string instead of its default one.
        webView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);

        webView.setWebViewClient(new myWebClient());
        // Registers ReportBlob under the same name the injected blob script calls,
        // ReportBlob.save.
        webView.addJavascriptInterface(new ReportBlob(), "ReportBlob");
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Logger.d("Donelaod url " + url);
                // The name is "Report-" plus the current time in milliseconds, so a URL containing
                // "/csv" gives "Report-<millis>.csv". The checks run in order, so a URL with both
                // "/pdf" and "/csv" gets ".pdf".
                String fileName="Report-"+System.currentTimeMillis();
                if(url.contains("/pdf")){
                    fileName+=".pdf";
                }else if(url.contains("/png")){
                    fileName+=".png";
                }
                else if(url.contains("/jpg")){
                    fileName+=".jpg";
                }
                else if(url.contains("/excel")){
                    fileName+=".xls";
                }
                else if(url.contains("/csv")){
                    fileName+=".csv";
                }

                if (url.startsWith("blob:")) {
                    // A blob link names data held by the page itself, which no server serves, so
                    // the page reads the blob and hands it to ReportBlob.save as a data URL.
                    webView.evaluateJavascript("(function(){var x=new XMLHttpRequest();x.open('GET','" + url + "');x.responseType='blob';"
                            + "x.onload=function(){var r=new FileReader();r.onloadend=function(){ReportBlob.save(r.result,'" + fileName + "');};"
                            + "r.readAsDataURL(x.response);};x.send();})()", null);
                    return;
                }
                // DownloadManager fetches the http(s) URL. The saved file's extension comes from a
                // path segment in the URL rather than from mimetype. If no known segment matches,
                // the file has no extension.
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url.replace("blob:", "")));
                // Lets the media scanner index the saved file once the download completes.
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // Saves into the shared public Downloads folder, not the app's own files folder
                // that ReportBlob uses.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
            }
        });

        // Nothing is drawn until this request succeeds. The drawer and the first report are set up
        // from its callback.
        getReportData();
    }

    /**
     * Parses the cached JSON back into ReportDataRoot groups, loads the default report, then
     * builds the drawer. Only the first array element is read. Its "data" object maps each group
     * name to an object whose keys map to arrays of report entries.
     */
    private void setUpReportData() {
        String json = Preferences.getAppPrefString("key_report_data_" + farmId);
        try {
            JSONObject ob;
            Logger.d(json);
            JSONArray array = new JSONArray(json);
            JSONObject main = array.getJSONObject(0);
            JSONObject data = main.getJSONObject("data");
            JSONObject defaultObject = array.getJSONObject(0).optJSONObject("default_report");
            // optString yields "" when the key is missing. This must be set before
            // generateFilterUrl runs below, because that method appends it to every URL.
            defaultFilter = array.getJSONObject(0).optString("default_filter");
            Iterator<String> iterator = data.keys();
            ArrayList<ReportDataRoot> reportDataRoots = new ArrayList<>();

            while (iterator.hasNext()) {
                ReportDataRoot reportDataRoot = new ReportDataRoot();
                ArrayList<HashMap<String, List<ReportDataModel>>> reportDataModels = new ArrayList<>();

                String key = iterator.next();
                ob = (JSONObject) data.get(key);
                Iterator<String> iteratorData = ob.keys();

                while (iteratorData.hasNext()) {
                    String innerKey = iteratorData.next();
                    // A value that is not an array gives null here, so its key still appears, with
                    // an empty list.
                    JSONArray jsonArray = ob.optJSONArray(innerKey);
                    List<ReportDataModel> dataModels = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {

                            ReportDataModel dataModel = new ReportDataModel(jsonArray.getJSONObject(i));
                            dataModels.add(dataModel);
                        }
                    }
                    HashMap<String, List<ReportDataModel>> reportDataModelHashMap = new HashMap<>();
                    // Each inner key becomes its own single-entry map, which keeps the order in
                    // which the JSON iterator returned the keys.
                    reportDataModelHashMap.put(innerKey, dataModels);
                    reportDataModels.add(reportDataModelHashMap);
                }

                reportDataRoot.setName(key);
                reportDataRoot.setData(reportDataModels);
                reportDataRoots.add(reportDataRoot);
            }
            reportData.addAll(reportDataRoots);

            if (defaultObject != null) {
                String url = defaultObject.optString("url");

                if (!Utils.isEmptyString(url)) {
                    // The default report URL gets the same filter query as a drawer selection.
                    webView.loadUrl(generateFilterUrl(url));
                }
            }

        } catch (JSONException e) {
            // On a parse error the remaining groups and the default report are skipped, but
            // setupDrawer below still runs, with whatever was parsed so far.
            e.printStackTrace();
        }
        setupDrawer();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history. Only when there is none does it destroy the
        // WebView and close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            webView.destroy();
            finish();
        }
    }

    private void setupDrawer() {
        // The toggle links the toolbar's drawer button to mDrawerLayout. Opening or closing the
        // drawer rebuilds the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolBar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();

            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        sideDrawerFragment = new ReportSideDrawerFragment();
        // commit() runs asynchronously, so the fragment is not attached yet when this line
        // returns.
        getSupportFragmentManager().beginTransaction().add(R.id.drawerPane, sideDrawerFragment).commit();

        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                sideDrawerFragment.setData(reportData);
            }
        };

        // Hands reportData to the fragment 3000 ms later instead of at once, by which time the
        // commit has had time to attach it.
        handler.postDelayed(r, 3000);

    }

    private void getReportData() {
        // Non-cancelable progress dialog, dismissed in both callbacks.
        final ProgressDialog dialog = Utils.showProgress(ReportsActivity.this, "Please wait", false);

        Log.d("Authorization", "bearer token set");
        // Sends the saved token as a bearer Authorization value for this farm's reports. Retrofit
        // delivers the callbacks on the main thread, so they can touch views.
        ApiClient.getClient().create(RequestCreatore.class).getReports("bearer " + Preferences.getAppPrefString("token"), farmId).enqueue(new Callback<JsonArray>() {
            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                Logger.e("Response \t" + response.body());

                dialog.dismiss();

                if (response.code() == 200) {

                    // The raw body is cached per farm before parsing, because setUpReportData reads
                    // it back from preferences rather than from the response. Any code other than
                    // 200 leaves the WebView and drawer unset.
                    Preferences.writeSharedPreferences("key_report_data_" + farmId, response.body().toString());
                    dialog.dismiss();
                    setUpReportData();
                }

            }

            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                Logger.d("error " + t.getMessage());
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onListFragmentInteraction(ImaginaryData item) {
        // Only stores the item's image URL. Unlike onItemSelect, it neither loads the page nor
        // closes the drawer.
        url = item.getImageUrl();

    }

    String defaultFilter = "";

    @Override
    public void onItemSelect(String url, String bbox) {
        // Kept unfiltered in the field, and filtered only for loading.
        this.url = url;
        System.out.println("URL " + this.url);
        mDrawerLayout.closeDrawers();
        webView.loadUrl(generateFilterUrl(this.url));
    }

    /**
     * Builds the query from url, the date range, the intent's filters and defaultFilter, in that
     * order. Example: url "U", variableName "v", fromDate "F", toDate "T", filter {"crop": ["a b",
     * "c"]} and variableNameList {"crop": "k"} give
     * "U?global_filter=1&v_start_date=F&v_end_date=T&k_unique[]=a%20b,c", followed by
     * defaultFilter.
     */
    private String generateFilterUrl(String url) {
        Logger.d("defaultFilter " + defaultFilter);
        // The trailing "&" stays even when no dates follow, so without dates the first filter
        // produces "&&".
        String generatedUrl = url + "?global_filter=1&";
        if (!Utils.isEmptyString(fromDate)) {

            generatedUrl = generatedUrl + variableName + "_start_date=" + fromDate + "&" + variableName + "_end_date=" + toDate;
        }

        ArrayList<String> filterKeys = new ArrayList<>(filter.keySet());
        StringBuilder builder = new StringBuilder();
        Logger.d("list size " + filterKeys.size());
        if (filterKeys.size() > 0) {
            for (int i = 0; i < filterKeys.size(); i++) {
                builder.append("&");
                // The key's name from variableNameList becomes the parameter prefix, and all of
                // its values share one parameter.
                builder.append(variableNameList.get(filterKeys.get(i)) + "_unique[]=");
                ArrayList<String> filterValue = filter.get(filterKeys.get(i));
                for (int j = 0; j < filterValue.size(); j++) {
                    // Each value is percent-encoded on its own, while the commas between values
                    // are added raw, so a comma inside a value cannot be mistaken for a separator.
                    if (j == 0) {
                        builder.append(Uri.encode(filterValue.get(j)));
                    } else {
                        builder.append("," + Uri.encode(filterValue.get(j)));
                    }
                }

            }
            Logger.d(builder.toString());
            generatedUrl = generatedUrl + (builder.toString());
        }
        // Appended as-is, with no separator or encoding, so it must carry its own leading "&" if
        // it adds parameters.
        generatedUrl += defaultFilter;


        Logger.d("URL is " + generatedUrl);
        // Strips any "blob:" prefix so the WebView loads a plain URL.
        return generatedUrl.replace("blob:", "");
    }

    /**
     * Shows the progress bar while a page loads and keeps link navigation inside this WebView.
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Uri uri = Uri.parse(url);
            Logger.d("URL is " + url);
            if (Utils.isNetworkAvailable(ReportsActivity.this))
                view.loadUrl(url);
            else
                Utils.showToast(ReportsActivity.this, getString(R.string.no_internet_available));
            return true; // Returning True means that application wants to leave the
            // current WebView and handle the url itself, otherwise return false.
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            Logger.d("URL is "+uri);
            if (Utils.isNetworkAvailable(ReportsActivity.this))
                view.loadUrl(uri.toString());
            else {
                Utils.showToast(ReportsActivity.this, getString(R.string.no_internet_available));
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // A page whose certificate fails the check is not loaded; the dialog tells the user why.
            handler.cancel();
            AlertDialog.Builder builder = new AlertDialog.Builder(ReportsActivity.this);
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setNegativeButton(R.string.btn_cancel, null);
            final AlertDialog dialog = builder.create();

            // Skips the dialog when the activity is already closing, since a dialog cannot attach
            // to a window that is going away.
            if (!isFinishing())
                dialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            Logger.d("URL is finish " + url);
            // Sets the activity title to the loaded page's title.
            setTitle(view.getTitle());
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RQ_DOWNLOAD:
                if (ContextCompat.checkSelfPermission(ReportsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted at this point only prompts the user to try again, and the
                    // download is not restarted automatically.
                    Utils.showToast(ReportsActivity.this, getString(R.string.try_again));
                } else {
                    Utils.showToast(ReportsActivity.this, getString(R.string.permission_not_granted));
                }

                break;

        }
    }

    /** Saves a download that the report page read from a blob link into the app's Downloads folder. */
    public class ReportBlob {
        /**
         * Called from page script with a data URL such as "data:<mime>;base64,<payload>".
         * Everything after the first comma is base64-decoded and written to the app's own external
         * Downloads folder under fileName. It runs off the UI thread, hence runOnUiThread for the
         * toast. Any error is only printed, so the page gets no result back.
         */
        @JavascriptInterface
        public void save(String dataUrl, String fileName) {
            try (OutputStream output = new FileOutputStream(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName))) {
                output.write(Base64.decode(dataUrl.substring(dataUrl.indexOf(',') + 1), Base64.DEFAULT));
                runOnUiThread(() -> Utils.showToast(ReportsActivity.this, "Download completed"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads strings[0] into a per-app folder while a horizontal progress dialog shows the
     * percentage, then opens the saved file with an ACTION_VIEW intent. Any exception makes
     * doInBackground return null, so onPostExecute only dismisses the dialog.
     */
    private class DownloadFile extends AsyncTask<String, String, File> {
        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;
        public String fileOutPath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ReportsActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(getString(R.string.downloading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected File doInBackground(String... strings) {
            int count;
            File file = null;
            try {
                URL url = new URL(strings[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lengthOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                String dirPath;
                // From API 30 the file goes under the app's own Pictures folder. Before that it
                // goes under the top of shared external storage, in a folder named after the app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    dirPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + getString(R.string.app_name) + File.separator;
                } else {
                    dirPath = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name) + File.separator;
                }

                //  create folder if not exists
                File dir = new File(dirPath);
                String finalDirPath = dir.getAbsolutePath();
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
                Date date = new Date();
                String curDate = dateFormat.format(date);
                // The last path segment, prefixed with a "yyyyMMdd_HHmmss" stamp. For
                // ".../files/report.pdf" this gives "<stamp>_report.pdf", so downloads within the
                // same second overwrite each other.
                fileName = strings[0].substring(strings[0].lastIndexOf('/') + 1, strings[0].length());
                fileName = curDate + "_" + fileName;
                // Output file path
                file = new File(dir, fileName);
                if (file.exists()) {
                    file.delete();
                }
                folder = finalDirPath;
                // Creating a new output file - overwrite if file exists
                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing stream
                output.close();
                // Makes the file readable by all, not just its owner, before another app opens it.
                file.setReadable(true, false);

                input.close();
                fileOutPath = file.getAbsolutePath();

                Logger.d("path " + file.getAbsolutePath());

            } catch (Exception e) {
                Logger.e("Error: " + e.getMessage());
                // Returning null tells onPostExecute there is no file to open.
                return null;
            }

            return file;
        }

        // updating progress bar value
        protected void onProgressUpdate(String... progress) {
            // Runs on the UI thread with the string published in doInBackground.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(File result) {
            progressDialog.dismiss();
            if (result != null) {
                Logger.d("file " + folder + File.separator + fileName);
                Uri uri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(ReportsActivity.this, getApplicationContext().getPackageName() + ".provider", result);
                } else {
                    uri = Uri.fromFile(result);
                }

                Logger.d("uri " + uri);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The intent is typed as an Android package archive, and the read grant lets the
                // receiving app open the provider URI.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }


        }

    }

    /**
     * User agent string set on the WebView in onCreate.
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36";

}
