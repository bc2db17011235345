/*
 * Shows the saved weather locations in a ManageLocationsFragment, with toolbar actions to add a
 * location or toggle an edit mode. Edit mode is passed to a newly created fragment through the
 * "edit_mode" argument, and the menu is rebuilt to swap the edit and done actions. Adding a
 * location launches one of two picker activities through an activity result launcher registered in
 * onCreate, which must happen before the activity is started. Tapping a location returns its id to
 * the caller as the data URI of the result intent and closes the screen.
 */
package com.zalrotra.d3flipclockweather.managelocations

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import o.AdManager
import o.AnalyticsManager
import com.zalrotra.d3flipclockweather.common.AdHelper
import com.zalrotra.d3flipclockweather.ActivityBase
import o.ButtonClickListener
import com.zalrotra.d3flipclockweather.location.LocationList
import com.zalrotra.d3flipclockweather.location.WeatherLocation
import common.LocationsAdapter
import common.ManageLocationsFragment
import o.PremiumSettings
import o.ThemeClickHandler
import com.zalrotra.d3flipclockweather.R
import com.zalrotra.d3flipclockweather.SelectLocationActivity
import com.zalrotra.weatherinterface.AddLocationAutocompleteActivity
import net.elrilin.ads.share.AdHost
import java.lang.ref.WeakReference

/**
 * Manage locations
 */
class ManageLocationsActivity : ActivityBase(), LocationsAdapter.LocationClickListener {

    companion object {
        /**
         * Passed as the result_code extra to both add-location screens.
         */
        const val NO_RESULT = 0
    }

    /**
     * Option menu item ids, compared in onOptionsItemSelected; they only need to be distinct
     * within this menu.
     */
    private val addMenuId = 101
    private val editMenuId = 102
    private val doneMenuId = 103
    private var activityLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Receives the results of the add-location screens launched through activityLauncher.
     */
    private var activityResultCallback: ActivityResultCallback<ActivityResult> =
        ThemeClickHandler(this)
    /**
     * Read by onCreateOptionsMenu to choose between the edit and done actions.
     */
    private var editMode = false

    /**
     * Replaces the fragment with a new one instead of updating the current one, so the list is
     * rebuilt in the chosen mode, with edit_mode set to 1 or 0. invalidateOptionsMenu then reruns
     * onCreateOptionsMenu to show the matching action.
     */
    private fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        val args = Bundle()
        args.putInt(
            "edit_mode",
            if (this.editMode) 1 else 0
        )
        val fragment = ManageLocationsFragment()
        fragment.arguments = args
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
        invalidateOptionsMenu()
    }

    override fun onLocationClicked(id: Int, item: WeatherLocation?) {
        AdHelper.log(this, "[mloc] location clicked is : " + item?.displayName + ", i=" + id)
        // The intent that started this activity is reused as the result, so its extras go back to
        // the caller too. The id becomes the data URI, so id 3 is returned as the URI "3".
        val returnIntent = intent
        @Suppress("SpellCheckingInspection") val data = Uri.parse(id.toString())
        returnIntent.data = data
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // set the layout
        setContentView(R.layout.manage_locations_layout)
        // Registered here because result launchers must be registered before the activity reaches
        // the started state.
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), activityResultCallback
        )
        setSupportActionBar(toolbar)
        setHomeAsUp(true)
        setActionBarTitle(resources.getString(R.string.menu_manageLocations))
        toolbar.setNavigationOnClickListener(ButtonClickListener(this, 3))
        // Sets an OK result up front with the launching intent, so leaving without picking a
        // location still reports RESULT_OK.
        setResult(RESULT_OK, intent)
        // Requests a banner for the adLayout container under the BANNER_GENERAL placement, passing
        // the activity as a WeakReference.
        val adLoader = AdManager.createLoader(applicationContext)
        val builder = AdHost.Builder(this)
        builder.setActivity(WeakReference(this))
        builder.setContainerId(R.id.adLayout)
        builder.setPlacement("BANNER_GENERAL")
        adLoader.loadAd(builder.build(), null)

        AnalyticsManager.getInstance(this).trackScreen(this, "pv_set_wx_layout")

        if (supportActionBar != null) {
            supportActionBar!!.title = resources.getString(R.string.menu_manageLocations)
            supportActionBar!!.setHomeButtonEnabled(true)
        }

        // load the fragment
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.content, ManageLocationsFragment())
            .commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Rebuilt each time the options menu is invalidated; clearing first prevents duplicate
        // items.
        menu.clear()
        menu.add(0, addMenuId, 0, resources.getString(R.string.addNewLocation))
            .setIcon(R.drawable.ic_add_white_24dp)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        // Edit and done actions only appear when more than one location is saved; with one or
        // none, only the add action is shown.
        if (LocationList.getInstance(this).locationCount() > 1) {
            if (!editMode) {
                val menuItem =
                    menu.add(0, editMenuId, 0, resources.getString(R.string.edit_location))

                val icon = ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_edit_black_24dp, null
                )
                val newIcon = DrawableCompat.wrap(icon!!)
                icon.mutate()
                DrawableCompat.setTint(newIcon, Color.WHITE)

                menuItem
                    .setIcon(icon)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            } else {
                val menuItem = menu.add(0, doneMenuId, 0, resources.getString(R.string.btnOk))

                val icon = ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_done_24px, null
                )
                val newIcon = DrawableCompat.wrap(icon!!)
                icon.mutate()
                DrawableCompat.setTint(newIcon, Color.WHITE)

                menuItem
                    .setIcon(icon)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            }
        }
        // Returning true makes the menu be shown.
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        setSupportActionBar(null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            addMenuId -> {
                val locations = LocationList.getInstance(applicationContext)

                // Saved locations are capped at ten; a further add attempt only shows a toast.
                if (locations.locationCount() >= 10) {
                    AdHelper.showToast(applicationContext, resources.getString(R.string.msg_cannot_add_more_locations))
                } else {
                    // Premium users go to AddLocationAutocompleteActivity and others to
                    // SelectLocationActivity. Both receive p_add_to_ml "1" and NO_RESULT, and both
                    // report back through activityLauncher.
                    val ifMonetize = PremiumSettings.getInstance().isPremiumUser()

                    if (ifMonetize) {
                        val addIntent = Intent(baseContext, AddLocationAutocompleteActivity::class.java)
                        addIntent.putExtra("p_add_to_ml", "1")
                        addIntent.putExtra("result_code", NO_RESULT)
                        activityLauncher?.launch(addIntent)
                    } else {
                        val addIntent = Intent(baseContext, SelectLocationActivity::class.java)
                        addIntent.putExtra("p_add_to_ml", "1")
                        addIntent.putExtra("result_code", NO_RESULT)
                        activityLauncher?.launch(addIntent)
                    }
                }
            }
            editMenuId -> {
                setEditMode(true)
            }
            doneMenuId -> {
                setEditMode(false)
            }
        }
        // Ids handled above are still passed to the superclass, and its return value becomes the
        // result.
        return super.onOptionsItemSelected(item)
    }
}
