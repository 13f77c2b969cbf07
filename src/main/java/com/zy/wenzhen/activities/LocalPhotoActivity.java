/*
 * Lets the user pick photos from the device's media store, grouped by directory, or take a new one
 * with the camera, and hands the chosen photos back to the caller. The directory list is loaded
 * into one shared list, `directories`, which both the toolbar spinner adapter and the grid adapter
 * read, so refilling it and notifying both adapters updates the whole screen. Picking a spinner
 * entry switches which directory the grid shows. Confirming from the menu, or a successful
 * capture, puts the grid adapter's selection in the "selectedPhotoes" extra with RESULT_OK and
 * finishes.
 */
package com.zy.wenzhen.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.DirectoryListAdapter;
import com.zy.wenzhen.adapters.PhotoGridAdapter;
import com.zy.wenzhen.callback.PermissionsCallback;
import com.zy.wenzhen.domain.LocalPhoto;
import com.zy.wenzhen.domain.LocalPhotoDirectory;
import com.zy.wenzhen.utils.ImageCaptureManager;
import com.zy.wenzhen.utils.MediaStoreHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalPhotoActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private DirectoryListAdapter listAdapter;
    private PhotoGridAdapter photoGridAdapter;
    /**
     * Shared by both adapters, so it is cleared and refilled in place rather than replaced; a new
     * list object would not be seen by either adapter.
     */
    private List<LocalPhotoDirectory> directories = new ArrayList<>();
    private Toolbar toolBar;
    /**
     * Maximum number of photos the caller allows, read from the "canSelectCount" extra (0 when the
     * extra is absent) and passed to the grid adapter.
     */
    private int canSelectCount;

    private ImageCaptureManager captureManager;
    /**
     * Requested at runtime only on API 23 and above; older versions get the permission at install
     * time.
     */
    private static String[] PERMISSIONS_CAMERA = new String[]{Manifest.permission.CAMERA};

    @Override
    public void findViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photo);

        Intent intent = getIntent();
        if (intent != null) {
            canSelectCount = intent.getIntExtra("canSelectCount", 0);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolBar.setTitle("");
        setSupportActionBar(toolBar);

        captureManager = new ImageCaptureManager(this);

        MediaStoreHelper.getPhotoDirs(this, new MediaStoreHelper.PhotosResultCallback() {
            @Override
            public void onResultCallback(List<LocalPhotoDirectory> new_directories) {
                // Both adapters are notified because the spinner and the grid read this same list.
                directories.clear();
                directories.addAll(new_directories);
                photoGridAdapter.notifyDataSetChanged();
                listAdapter.notifyDataSetChanged();
            }
        });

        listAdapter = new DirectoryListAdapter(this, directories);

        // Built with the toolbar's context so it takes the toolbar's theme, and added at index 0
        // so it comes before the toolbar's other children.
        AppCompatSpinner spinner = new AppCompatSpinner(toolBar.getContext());
        spinner.setAdapter(listAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position doubles as the directory index because the spinner and grid
                // adapters are backed by the same list.
                photoGridAdapter.setCurrentDirectoryIndex(position);
                photoGridAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        toolBar.addView(spinner, 0);

        // Three columns, scrolling vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        photoGridAdapter = new PhotoGridAdapter(this, directories, canSelectCount);
        recyclerView.setAdapter(photoGridAdapter);

        photoGridAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(PERMISSIONS_CAMERA,
                            new PermissionsCallback() {
                                @Override
                                public void onGranted() {
                                    takePhoto();
                                }

                                @Override
                                public void onDenied(List<String> perms) {
                                    ToastUtil.showToast(LocalPhotoActivity.this, "您已拒绝摄像头权限，无法相机功能");
                                }
                            });
                } else {
                    takePhoto();
                }
            }
        });
    }

    private void takePhoto() {
        try {
            // Request code 1 is the one onActivityResult checks for. If building the intent throws
            // IOException, the trace is printed and no camera is launched.
            Intent intent = captureManager.dispatchTakePictureIntent();
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.confirm) {
            // The selection is read before it is cleared. The cast requires the adapter to return
            // an ArrayList, since putParcelableArrayListExtra only accepts that type.
            List<LocalPhoto> selectedPhotos = photoGridAdapter.getSelectedPhotos();
            photoGridAdapter.clearSelection();
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selectedPhotoes", (ArrayList<? extends Parcelable>) selectedPhotos);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        } else if(id == android.R.id.home) {
            // Up/home finishes without calling setResult, so the caller receives RESULT_CANCELED
            // and no photo extra.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the camera capture started in takePhoto; other request codes and cancelled
        // captures are ignored.
        if (requestCode == 1
                && resultCode == RESULT_OK) {
            captureManager.galleryAddPic();

            // With no directories loaded, the new photo is not added and the activity stays open.
            if (directories.size() > 0) {

                String path = captureManager.getCurrentPhotoPath();

                // The new photo goes to the front of the first directory and becomes its cover;
                // its id is path.hashCode(), so the same path always yields the same id.
                LocalPhotoDirectory directory = directories.get(0);
                LocalPhoto photo = new LocalPhoto(path.hashCode(), path);
                directory.getLocalPhotos().add(0, photo);
                directory.setCoverPath(path);

                // The new photo is toggled into the grid selection, and the result is then built
                // exactly as on the confirm path from whatever the adapter reports as selected.
                photoGridAdapter.toggleSelection(photo);
                photoGridAdapter.notifyDataSetChanged();

                List<LocalPhoto> selectedPhotos = photoGridAdapter.getSelectedPhotos();
                photoGridAdapter.clearSelection();
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selectedPhotoes", (ArrayList<? extends Parcelable>) selectedPhotos);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
