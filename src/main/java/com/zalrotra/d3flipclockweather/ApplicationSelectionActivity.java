/*
 * Lets the user pick an installed app that has a launcher entry and stores its package and
 * activity names under setting keys passed in the starting intent. onCreate reads the keys, shows
 * a progress dialog and starts run on a background thread. run queries and sorts the launcher
 * activities, builds the adapter and sends an empty message. uiHandler then, on the main thread,
 * dismisses the dialog and attaches the adapter and listeners to the list. Picking an item saves
 * both names and closes the screen, and pausing the screen closes it too.
 */
package com.zalrotra.d3flipclockweather;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import net.elrilin.ads.share.AdHost;
import o.AdLoader;
import o.AdManager;
import common.AppSettings;

public class ApplicationSelectionActivity extends ActivityBase
        implements View.OnClickListener, Runnable {
    /**
     * Written by the worker thread and read on the main thread. Item clicks index into it, so it
     * must keep the sorted order the adapter was given.
     */
    private List<ResolveInfo> resolvedApps;
    private AppListAdapter appAdapter = null;
    /**
     * The setting keys the chosen app's package and activity are stored under; static, so the
     * keys last past the activity.
     */
    private static String packageKey = "";
    private static String classKey = "";

    // progress dialog/handler
    ProgressDialog progressDialog;
    /**
     * The no-argument Handler binds to the thread that constructs the activity, so handleMessage
     * runs on the UI thread even though run sends the message from the worker.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                ListView listView = (ListView) findViewById(R.id.list);
                listView.setAdapter(appAdapter);

                // handle item selection events
                listView.setOnItemClickListener(itemClickListener);
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (appAdapter == null) {
                            return;
                        }

                        // Refreshes the rows only once scrolling has stopped.
                        if (scrollState == SCROLL_STATE_IDLE) {
                            appAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view,
                                         int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be present; the two strings are the setting keys that the selection is
        // saved under.
        packageKey = getIntent().getExtras().getString("al_package");
        classKey = getIntent().getExtras().getString("al_class");

        setContentView(R.layout.applications);
        setSupportActionBar(getToolbar());
        setActionBarTitle(getResources().getString(R.string.application_selection_name));

        AdLoader adLoader = AdManager.createLoader(getApplicationContext());
        AdHost.Builder builder = new AdHost.Builder(this);
        builder.setActivity(new WeakReference<>(this));
        builder.setContainerId(R.id.adLayout);
        builder.setPlacement("BANNER_GENERAL");
        adLoader.loadAd(builder.build(), null);
        // show a progress dialog
        progressDialog = ProgressDialog.show(
                this,
                getResources().getString(R.string.msg_loading_applications),
                getResources().getString(R.string.msg_please_wait));

        // populate the app list
        new Thread(this).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A loading dialog still shown goes with the screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Each release step has its own try, so a null list or adapter, as when loading never
        // finished, is only logged and the rest of teardown still runs.
        try {
            for (ResolveInfo appInfo : resolvedApps) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            resolvedApps.clear();
            resolvedApps = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            try {
                for (ResolveInfo appInfo : appAdapter.appList) {
                }
                appAdapter.appList.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            appAdapter.clear();
            appAdapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        setSupportActionBar(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // Returns false even after finishing on home, so the item is not reported as consumed.
        return false;
    }


    // close the screen if it goes out of focus
    @Override
    public void onPause() {
        super.onPause();
        finish();
    }

    @Override
    public void run() {
        // get the package manager and query it for a list of launcher
        // activities
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager packageManager = getPackageManager();
        // A launcher MAIN query returns one entry per launchable activity. On a null result no
        // message is sent, so the list is never filled.
        resolvedApps = packageManager.queryIntentActivities(intent, 0);
        if (resolvedApps == null) {
            return;
        } else {
            try {
                // Sorts by display label; if sorting throws, the query order is kept.
                Collections.sort(resolvedApps, new ResolveInfo.DisplayNameComparator(packageManager));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Builds the adapter once, on the worker thread, before sending the message that tells
            // the UI to use it.
            if (appAdapter == null)
                appAdapter = new AppListAdapter(this, getPackageManager(), resolvedApps);
            uiHandler.sendEmptyMessage(0);
        }
    }

    // an app was selected, store its package and class
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view,
                                int index, long id) {
            try {
                // The click position matches resolvedApps because the adapter shows that same
                // list.
                ResolveInfo appInfo = resolvedApps.get(index);
                AppSettings.getInstance().setString(ApplicationSelectionActivity.this, packageKey, appInfo.activityInfo.packageName);
                AppSettings.getInstance().setString(ApplicationSelectionActivity.this, classKey, appInfo.activityInfo.name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Finishes even when saving failed, so in that case no selection is stored.
            finish();
        }
    };
}
