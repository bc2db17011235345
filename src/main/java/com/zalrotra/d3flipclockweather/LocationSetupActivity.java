package com.zalrotra.d3flipclockweather;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.zalrotra.d3flipclockweather.utilities.ApplicationUtilities;
import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.location.LocationList;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;
import com.zalrotra.utilities.NetworkUtils;

import java.util.ArrayList;

import common.AppSettings;
import common.WeatherUpdateCallback;
import o.BackgroundFactory;
import o.EditorActionListener;
import o.FocusChangeListener;
import o.LocationChoiceListener;
import o.LocationResultTask;
import o.LocationSearcher;

public class LocationSetupActivity extends ActivityBase implements View.OnClickListener {
    private static boolean launchWeatherForecast = false;
    private static ArrayList<String> locationNames = null;
    private Context context = null;
    private EditText findLocationEdit;
    private TextView locationText;
    private ProgressDialog progressDialog;
    private LinearLayout locationResultLayout;
    private LinearLayout enterLocationLayout;
    private LinearLayout searchLayout;
    private TextView searchTitle;
    private ImageView locationPin;
    private TextView retryText;
    private TextView locationTitle;
    public static final int defaultFlags = 0;
    AlertDialog locationDialog = null;
    WeatherUpdateCallback weatherUpdateListener = new WeatherUpdateNotifier();
    WeatherUpdateCallback locationResultListener = new WeatherUpdateCallback() {
        @Override
        public final void onLocationResult(ProgressDialog progressDialog, LocationList locationDataStore) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocationSetupActivity activity = LocationSetupActivity.this;
            activity.runOnUiThread(new LocationResultTask(activity, locationDataStore));
        }
    };

    private void searchLocation() {
        if (!NetworkUtils.isConnected(this.context)) {
            AdHelper.showMessage(this, getResources().getString(R.string.msg_no_internet_connecton_for_location));
            return;
        }
        this.progressDialog = new ProgressDialog(this);
        try {
            this.progressDialog.setTitle(getResources().getString(R.string.ls_searching_for_locations));
            this.progressDialog.setMessage(getResources().getString(R.string.ls_please_wait));
            this.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new LocationSearcher().search(this, ApplicationUtilities.getLanguage(this.context), this.progressDialog, this.findLocationEdit.getText().toString(), this.locationResultListener);
    }

    private void returnWidgetResult() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int appWidgetId = extras.getInt("appWidgetId", 0);
            Intent intent = new Intent();
            intent.putExtra("appWidgetId", appWidgetId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    public final void onBackNavigated() {
        returnWidgetResult();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                LocationSetupActivity.this.onBackNavigated();
            }
        });
        AdHelper.log(this, "LocationSetupActivity.onCreate");
        this.context = this;
        if (getApplicationContext() != null) {
            this.context = getApplicationContext();
        }
        try {
            if (!(getIntent() == null || getIntent().getStringExtra("launch_weather_forecast") == null)) {
                launchWeatherForecast = getIntent().getStringExtra("launch_weather_forecast").equals("1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            launchWeatherForecast = false;
        }
        AdHelper.log(this, "isLaunchWeatherForecast = " + launchWeatherForecast);
        try {
            if (AppSettings.getInstance().getBoolean(this.context, "locationInitialized", false)) {
                returnWidgetResult();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.quick_setup);
        setSupportActionBar(getToolbar());
        setActionBarTitle(getResources().getString(R.string.selectLocation_name));
        getToolbar().setNavigationIcon(R.drawable.ic_settings);
        setHomeAsUp(false);
        this.searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        this.searchTitle = (TextView) findViewById(R.id.searchTitle);
        this.enterLocationLayout = (LinearLayout) findViewById(R.id.enterLocationLayout);
        this.locationResultLayout = (LinearLayout) findViewById(R.id.locationResultLayout);
        this.locationText = (TextView) findViewById(R.id.location);
        this.findLocationEdit = (EditText) findViewById(R.id.editFindLocation);
        this.locationPin = (ImageView) findViewById(R.id.imgLocationPin);
        this.locationTitle = (TextView) findViewById(R.id.locationTitle);
        this.retryText = (TextView) findViewById(R.id.txtRetry);
        this.retryText.setOnClickListener(this);
        this.searchTitle.setText(getResources().getString(R.string.ls_searching));
        this.locationResultLayout.setVisibility(View.GONE);
        ((Button) findViewById(R.id.btnFind)).setOnClickListener(this);
        try {
            this.findLocationEdit.setOnEditorActionListener(new EditorActionListener(this));
            this.findLocationEdit.setOnFocusChangeListener(new FocusChangeListener(this));
            this.findLocationEdit.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.searchLayout.setVisibility(View.GONE);
        this.searchTitle.setVisibility(View.GONE);
        this.locationResultLayout.setVisibility(View.VISIBLE);
        this.locationTitle.setVisibility(View.GONE);
        this.locationPin.setVisibility(View.GONE);
        this.retryText.setVisibility(View.GONE);
        this.locationText.setVisibility(View.VISIBLE);
        this.locationText.setText(this.context.getResources().getString(R.string.lbr_enter_location_manually));
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btnFind) {
            if (id == R.id.txtRetry) {
                this.searchLayout.setVisibility(View.VISIBLE);
                this.searchTitle.setVisibility(View.VISIBLE);
                this.searchTitle.setText(this.context.getResources().getString(R.string.ls_searching));
                this.locationResultLayout.setVisibility(View.GONE);
                this.locationPin.setVisibility(View.VISIBLE);
                this.locationTitle.setVisibility(View.VISIBLE);
                this.retryText.setVisibility(View.GONE);
            }
        } else if (this.findLocationEdit.getText().toString().trim().equals("")) {
            AdHelper.showMessage(this, this.context.getResources().getString(R.string.ls_please_enter_location));
        } else {
            searchLocation();
        }
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        setSupportActionBar(null);
    }

    @Override
    public final void onPause() {
        if (this.locationDialog != null && this.locationDialog.isShowing()) {
            this.locationDialog.dismiss();
            this.locationDialog = null;
        }
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        try {
            AdHelper.log(this, "Cancelling currentLocation...");
            if (!AppSettings.getInstance().getBoolean(this.context, "locationInitialized", false)) {
                AdHelper.log(this, "Calling requestLocation...");
            }
            if (LocationList.getInstance(this.context) == null) {
                AdHelper.log(this, "LocationSetupActivity, myLocation is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
        finish();
    }

    public static boolean handleEditorAction(LocationSetupActivity locationSetupActivity, int actionId) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        locationSetupActivity.searchLocation();
        return true;
    }

    public static void showLocationChoices(LocationSetupActivity locationSetupActivity, LocationList locationDataStore) {
        locationNames = new ArrayList<>();
        if (locationDataStore != null) {
            try {
                if (!(locationDataStore.size() > 0)) {
                    AdHelper.showMessage(locationSetupActivity.context, locationSetupActivity.getResources().getString(R.string.msg_no_matching_locations_found));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < locationDataStore.size(); i++) {
                locationNames.add(locationDataStore.get(i).locationName);
            }
            try {
                CharSequence[] names = locationNames.toArray(new CharSequence[locationNames.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(locationSetupActivity);
                builder.setTitle(locationSetupActivity.context.getString(R.string.selectLocation_name));
                builder.setItems(names, new LocationChoiceListener(locationSetupActivity, locationDataStore));
                locationSetupActivity.locationDialog = builder.create();
                locationSetupActivity.locationDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void applyLocation(LocationSetupActivity locationSetupActivity, LocationList locationDataStore, int index) {
        WeatherLocation locationData;
        locationSetupActivity.locationText.setText(locationDataStore.get(index).locationName);
        if (!(locationDataStore.get(index).displayName == null || !locationDataStore.get(index).displayName.trim().equals(""))) {
            locationDataStore.get(index).displayName = locationDataStore.get(index).locationName;
        }
        AppSettings.getInstance().setBoolean(locationSetupActivity, "useMyLocation", false);
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) locationSetupActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(locationSetupActivity.findLocationEdit.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WeatherLocation location = locationDataStore.get(index);
        locationSetupActivity.enterLocationLayout.setVisibility(View.GONE);
        try {
            AdHelper.log(locationSetupActivity, "LocationSetupActivity.setCurrentLocation ***");
            AppSettings.getInstance().setBoolean(locationSetupActivity, "useMyLocation", false);
            LocationList.getInstance(locationSetupActivity.context).setMyLocationEnabled("LocationSetupActivity", false);
            AdHelper.log(locationSetupActivity, "Calling processFixedLocation...");
            LocationList.getInstance(locationSetupActivity.context).processFixedLocation(location);
            if (LocationList.getInstance(locationSetupActivity.context).size() > 0) {
                locationData = LocationList.getInstance(locationSetupActivity.context).get(0);
                AdHelper.log(locationSetupActivity, "Requesting weather data, " + locationData.weatherCode);
            } else {
                AdHelper.log(locationSetupActivity, "no locations found...");
                locationData = null;
            }
            WeatherUtils.requestWeatherUpdate(locationSetupActivity, false, locationSetupActivity.weatherUpdateListener, 0);
            AppSettings.getInstance().setBoolean(locationSetupActivity, "locationInitialized", true);
            BackgroundFactory.onLocationInitialized(locationSetupActivity);
            locationSetupActivity.startActivity(new Intent(locationSetupActivity.getBaseContext(), WeatherForecastActivity.class));
            locationSetupActivity.returnWidgetResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
