/*
 * Lets the user search for a place with Places autocomplete, turns the chosen prediction into a
 * WeatherLocation, and saves it. The place is either appended to the saved location list or
 * written over the entry at index 0. onCreate reads the intent extras into flags and sets up the
 * Places client, the session token and the adapter. Tapping a suggestion fetches place details
 * asynchronously into the shared location field, and the select button then saves that field
 * through setCurrentLocation and saveLocation. Outside initial setup the activity finishes only
 * when the weather update listener fires; during initial setup saveLocation finishes it at once.
 */
package com.zalrotra.weatherinterface

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.TextView
import com.zalrotra.d3flipclockweather.ActivityBase
import com.zalrotra.d3flipclockweather.R
import com.zalrotra.d3flipclockweather.b.WeatherUtils
import com.zalrotra.d3flipclockweather.common.AdHelper
import com.zalrotra.d3flipclockweather.location.LocationBackup
import com.zalrotra.d3flipclockweather.location.LocationBackupFiles
import com.zalrotra.d3flipclockweather.location.LocationList
import com.zalrotra.d3flipclockweather.location.WeatherLocation
import common.WidgetUpdater
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import java.lang.ref.WeakReference
import net.elrilin.ads.share.AdHost
import common.ActivityAddLocationAutocompleteBinding
import common.AppSettings
import common.WeatherUpdateListener
import o.AdManager
import o.AnalyticsManager

class AddLocationAutocompleteActivity : ActivityBase() {

    private lateinit var binding: ActivityAddLocationAutocompleteBinding
    /**
     * Set from the "p_add_to_ml" extra. When true the pick is appended to the location list; when
     * false it overwrites entry 0.
     */
    private var addToMyLocations = false
    /**
     * Set from "p_set_manual_location". It is read only on the overwrite path, where it also
     * disables the location tracker and the "useMyLocation" setting.
     */
    private var setManualLocation = false
    /**
     * Holds the last place fetched successfully. It is null until a fetch succeeds and goes back
     * to null when one fails, and the select button does nothing while it is null.
     */
    var location: WeatherLocation? = null
    var adapter: PlacesAutocompleteAdapter? = null
        private set
    lateinit var placesClient: PlacesClient
        private set
    lateinit var sessionToken: AutocompleteSessionToken
        private set
    /**
     * True only when the "initial_setup" int extra equals 1. It hides the up arrow, blocks back,
     * skips weather requests and makes saveLocation finish straight away.
     */
    private var initialSetup = false
    /**
     * Minimum number of typed characters before suggestions appear. The default of 3 is replaced
     * by the app setting in onCreate.
     */
    private var threshold = 3

    /**
     * Resolves the tapped prediction to full place details, reusing the adapter's session token
     * and asking only for id, name, address and coordinates. Any exception while building the
     * request is printed and the tap is ignored.
     */
    private val onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        try {
            val placeId = adapter?.getPrediction(position)?.placeId
            val placeFields = listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
            val request = placeId?.let {
                FetchPlaceRequest.builder(it, placeFields)
                    .setSessionToken(sessionToken)
                    .build()
            }
            // A prediction without a place id gives a null request, so the tap does nothing.
            if (request != null) {
                placesClient.fetchPlace(request).addOnSuccessListener { response ->
                    val place = response?.place
                    // A fresh WeatherLocation replaces any earlier pick even when place is null. In
                    // that case its fields stay at their defaults.
                    location = WeatherLocation()

                    if (place != null) {
                        // The place id is stored as weatherCode, and region is set to an empty
                        // string.
                        location?.weatherCode = place.id
                        location?.displayName = place.address
                        location?.locationName = place.name
                        location?.latitude = place.latLng?.latitude
                        location?.longitude = place.latLng?.longitude
                        location?.region = ""
                        hideKeyboard(this@AddLocationAutocompleteActivity)
                    }

                }.addOnFailureListener {
                    // A failed fetch clears location, so the select button cannot save an older
                    // pick.
                    it.printStackTrace()
                    location = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val weatherUpdateListener: WeatherUpdateListener = object : WeatherUpdateListener {
        // Runs once the weather request started in saveLocation finishes, whatever the value of
        // success. It refreshes the widgets and returns the name as "selectedLocation" with
        // RESULT_OK. location!! relies on a pick still being held.
        override fun onUpdateFinished(context: Context, success: Boolean, remoteViewsUpdateDataKey: Int) {
            WidgetUpdater.updateWidgets(applicationContext, null)
            val intent = intent
            intent.putExtra("selectedLocation", location!!.locationName)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddLocationAutocompleteBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        threshold = AppSettings.getInstance().getAutocompleteThreshold()

        val intent = intent
        // The result defaults to canceled, so leaving without saving reports no change.
        setResult(RESULT_CANCELED, intent)
        try {
            if (intent.hasExtra("initial_setup")) {
                initialSetup = intent.getIntExtra("initial_setup", 0) == 1
            }
            if (intent.getStringExtra("p_add_to_ml") != null) {
                addToMyLocations = intent.getStringExtra("p_add_to_ml") == "1"
            }
            if (intent.getStringExtra("p_set_manual_location") != null) {
                setManualLocation = intent.getStringExtra("p_set_manual_location") == "1"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setSupportActionBar(binding.actionbar)
        // During initial setup there is no up arrow, which matches onBackPressed ignoring back.
        if (!initialSetup) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        val loader = AdManager.createLoader(applicationContext)
        val init = AdHost.Builder(this)
        init.setActivity(WeakReference(this))
        init.setContainerId(R.id.adLayout)
        init.setPlacement("BANNER_GENERAL")
        loader.loadAd(init.build(), null)

        AnalyticsManager.getInstance(this).logScreenView(this, "pv_ut_select_location")

        // initialize Places API
        sessionToken = AutocompleteSessionToken.newInstance()
        // The API key comes from manifest meta-data. If it is empty, setup stops here with a
        // toast, and placesClient, the adapter and the listeners are never set.
        val ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        val apiKey: String = ai.metaData.getString("com.google.android.maps.v2.API_KEY").orEmpty()

        if (apiKey.isEmpty()) {
            AdHelper.showToast(this, "Internal error!")
            return
        }

        // Places is initialized only once per process; later launches reuse it.
        if (!Places.isInitialized()) {
            Places.initialize(applicationContext, apiKey)
        }

        placesClient = Places.createClient(this)

        // initialize UI elements
        binding.auto.threshold = threshold
        binding.auto.onItemClickListener = onItemClickListener
        // The adapter gets the same session token that the detail fetch uses.
        adapter = PlacesAutocompleteAdapter(this, sessionToken, placesClient)
        binding.auto.setAdapter(adapter)

        // Nothing is saved until a place has been fetched.
        binding.btnSelect.setOnClickListener {
            if (location != null) {
                setCurrentLocation()
                setResult(RESULT_CANCELED, intent)
            }
        }

        // The Done action, or an Enter key-down, closes the keyboard and consumes the event; any
        // other action is passed on.
        binding.auto.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE
                || event?.keyCode == KeyEvent.KEYCODE_ENTER
                && event.action == KeyEvent.ACTION_DOWN
            ) {
                hideKeyboard(this@AddLocationAutocompleteActivity)
                return@setOnEditorActionListener true
            }
            false
        }

        // Shows the keyboard whenever the field gains focus, so the requestFocus call below opens
        // it when the screen starts.
        binding.auto.onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            if (hasFocus) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(binding.auto, 0)
            }
        }
        binding.auto.requestFocus()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Writes the fetched location into the location list and saves the list. The append path skips
     * duplicates and requests weather for the new index. The overwrite path resets the tracker and
     * replaces entry 0. Any exception is printed and leaves the activity open.
     */
    private fun saveLocation() {
        try {
            if (addToMyLocations) {
                AdHelper.log(applicationContext, "[loc] Adding to my locations...")
                // A place already saved (same place code) shows a toast and adds nothing.
                if (!LocationList.getInstance(applicationContext).contains(location!!)) {
                    LocationList.getInstance(applicationContext).add(WeatherLocation(location!!, true))
                    LocationBackup.saveLocations(this, LocationList.getInstance(applicationContext), "AddLocationAutocomplete", false)

                    // request weather update
                    val locationNr = LocationList.getInstance(applicationContext).count() - 1
                    AdHelper.log(applicationContext, "[loc] Requesting weather update for location $locationNr")
                    // The progress view stays visible until weatherUpdateListener finishes the
                    // activity.
                    binding.progressLayout.visibility = View.VISIBLE
                    if (!initialSetup) {
                        WeatherUtils.requestWeatherUpdate(
                            applicationContext, false,
                            weatherUpdateListener, locationNr
                        )
                    }
                } else {
                    AdHelper.showToast(this, resources.getString(R.string.msg_location_already_exists))
                    setResult(RESULT_CANCELED, intent);
                }
            } else {
                // not checking the "add to my locations" :: replace the location at 0
                LocationBackupFiles.tracker(applicationContext).reset()
                if (setManualLocation) {
                    LocationBackupFiles.tracker(applicationContext).setEnabled(false)
                    AppSettings.getInstance()
                        .setBoolean(this, "useMyLocation", false)
                }

                AdHelper.log(applicationContext, "[loc] add, tz=${location!!.timezone}")
                // copyFrom changes entry 0 in place, so the list must already hold at least one
                // entry.
                LocationList.getInstance(applicationContext).get(0).copyFrom(location!!)
                LocationBackup.saveLocations(this, LocationList.getInstance(applicationContext), "AddLocationAutocomplete", false)

                // update weather data
                if (!initialSetup) {
                    WeatherUtils.requestWeatherUpdate(
                        applicationContext,
                        false,
                        weatherUpdateListener,
                        0
                    )
                }
            }
            // During initial setup no weather request was made above. The code records
            // locationInitialized and finishes immediately with RESULT_OK.
            if (initialSetup) {
                AppSettings.getInstance()
                        .setBoolean(this@AddLocationAutocompleteActivity, "locationInitialized", true)
                setResult(RESULT_OK, intent)
                finish()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Public entry point used by the select button. It logs and then delegates to saveLocation.
     */
    fun setCurrentLocation() {
        try {
            AdHelper.log(this, "AddLocationAutocomplete.setCurrentLocation ***")
            saveLocation()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Back is ignored during initial setup, so the user must choose a location.
        if (!initialSetup) {
            super.onBackPressed()
        }
    }

    companion object {
        /**
         * Uses the autocomplete field's window token, so binding must already be inflated.
         */
        fun hideKeyboard(activity: AddLocationAutocompleteActivity) {
            val imm = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.binding.auto.windowToken, 0)
        }
    }
}
