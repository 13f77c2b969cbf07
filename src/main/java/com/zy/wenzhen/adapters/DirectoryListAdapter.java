/*
 * Fills the photo folder list from a list of LocalPhotoDirectory kept by reference. Each row shows
 * the folder's cover image, name and photo count, and convertView is reused when the list view
 * offers one.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.LocalPhotoDirectory;

import java.io.File;
import java.util.List;

/**
 * Rows of the photo folders, in the order of the list: row i is directory i.
 */
public class DirectoryListAdapter extends BaseAdapter {

    private final Context context;
    private final List<LocalPhotoDirectory> directories;

    public DirectoryListAdapter(Context context, List<LocalPhotoDirectory> directories) {
        this.context = context;
        this.directories = directories;
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public LocalPhotoDirectory getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an id names the same folder only while the list stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_dir, parent, false);
        }
        // The count is the size of the folder's photo list in parentheses, so a folder of 12
        // photos shows (12).
        LocalPhotoDirectory directory = getItem(position);
        SimpleDraweeView cover = (SimpleDraweeView) convertView.findViewById(R.id.photo_dir_cover);
        // A folder without a cover path gets a null URI rather than a file URI.
        cover.setImageURI(directory.getCoverPath() == null ? null : Uri.fromFile(new File(directory.getCoverPath())));
        ((TextView) convertView.findViewById(R.id.photo_dir_name)).setText(directory.getName());
        ((TextView) convertView.findViewById(R.id.photo_dir_count)).setText("(" + directory.getLocalPhotos().size() + ")");
        return convertView;
    }
}
