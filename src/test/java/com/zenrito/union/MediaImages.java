/*
 * Test content provider registered under the media store authority that answers every query with
 * one row per path given to install. Tests call install before the code under test queries images;
 * the paths sit in a static field so that the provider instance Robolectric creates can see them.
 */
package com.zenrito.union;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The device's media store, holding the images a test gives. */
public class MediaImages extends ContentProvider {

    private static String[] paths = {};

    public static void install(String... imagePaths) {
        paths = imagePaths;
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Each row carries only the path, so the query's projection must have exactly one column;
        // the selection and sort order are ignored, and no paths give an empty cursor.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String path : paths) {
            cursor.addRow(new Object[]{path});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
