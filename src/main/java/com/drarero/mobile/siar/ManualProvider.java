package com.drarero.mobile.siar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets a PDF viewer read the manual that the help copies into the app's files: a content URI
 * that the help intent grants read access to, as a plain file URI can't be handed to another app.
 * Only that one file is served, read only.
 */
public class ManualProvider extends ContentProvider {

    public static final Uri MANUAL = Uri.parse("content://com.drarero.mobile.siar.manual/manual.pdf");

    @Override
    public boolean onCreate() {
        // Nothing to set up; the files directory is looked up on each open.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The URI and mode are not read. Every request opens the same manual.pdf read only. When
        // the file is not there, opening throws FileNotFoundException.
        return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), "manual.pdf"), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/pdf";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only openFile and getType serve anything; query and insert give null and delete and
        // update give 0.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
