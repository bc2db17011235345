/*
 * Uses a content provider's onCreate, which Android calls on the main thread during app startup,
 * to initialize WorkManager with a custom configuration whose minimum log level is INFO. The
 * provider serves no data: every query, type, insert, delete and update call returns null or zero.
 */
package com.zalrotra.apputilities;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.work.Configuration;
import androidx.work.WorkManager;

public class WorkManagerInitializer extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Create global configuration and initialize WorkManager
        Configuration.Builder builder = new Configuration.Builder();
        builder.setMinimumLoggingLevel(Log.INFO);
        Configuration config = builder.build();
        // WorkManager.initialize throws IllegalStateException if WorkManager is already
        // initialized in this process.
        WorkManager.initialize(getContext(), config);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
