/*
 * getPhotoDirs runs a CursorLoader over the external image table, newest DATE_ADDED first, through
 * the activity's loader manager. It hands each finished cursor to toDirectories, which builds one
 * LocalPhotoDirectory per bucket plus the all-photos entry, and the callback receives that list.
 */
package com.zy.wenzhen.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.zy.wenzhen.domain.LocalPhotoDirectory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the device's images from MediaStore, newest first, grouped by folder. Index 0 of the
 * result is always the "all photos" directory, even when there are no images.
 */
public class MediaStoreHelper {

    public interface PhotosResultCallback {
        void onResultCallback(List<LocalPhotoDirectory> directories);
    }

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED
    };

    public static void getPhotoDirs(final FragmentActivity activity, final PhotosResultCallback callback) {
        // initLoader with id 0 reuses a loader this activity already holds under that id instead
        // of starting a new query. onLoadFinished can run more than once, for example when the
        // image table changes, so the callback may receive several lists.
        activity.getSupportLoaderManager().initLoader(0, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // With a null callback the load still runs and its result is dropped.
                if (callback != null) {
                    callback.onResultCallback(toDirectories(data));
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    private static List<LocalPhotoDirectory> toDirectories(Cursor data) {
        LocalPhotoDirectory all = new LocalPhotoDirectory();
        all.setId("ALL");
        all.setName("所有图片");
        Map<String, LocalPhotoDirectory> buckets = new LinkedHashMap<>();
        // A null or empty cursor skips the loop, leaving only the all-photos entry with no photos.
        if (data != null && data.moveToFirst()) {
            do {
                int imageId = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                LocalPhotoDirectory directory = buckets.get(bucketId);
                // Rows arrive newest first, so the first row seen for a bucket sets its name,
                // cover and dateAdded from its newest image.
                if (directory == null) {
                    directory = new LocalPhotoDirectory();
                    directory.setId(bucketId);
                    directory.setName(data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                    directory.setCoverPath(path);
                    directory.setDateAdded(data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                    buckets.put(bucketId, directory);
                }
                directory.addPhoto(imageId, path);
                // Each row goes to its bucket and to the all entry. With rows A in bucket X, B in
                // Y and C in X, the all entry holds A, B and C, X's cover is A and Y's is B. The
                // result is [all, X, Y], because the LinkedHashMap keeps buckets in the order of
                // their newest image.
                all.addPhoto(imageId, path);
            } while (data.moveToNext());
        }
        // With no images the all entry keeps no cover path.
        if (!all.getLocalPhotos().isEmpty()) {
            all.setCoverPath(all.getLocalPhotos().get(0).getPath());
        }
        List<LocalPhotoDirectory> directories = new ArrayList<>();
        directories.add(all);
        directories.addAll(buckets.values());
        return directories;
    }
}
