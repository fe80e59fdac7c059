/*
 * Turns a list of file paths into FileInfo objects and shows them in a three-column grid where
 * every tap toggles a check. Lock passes the checked files to MediaFiles.moveFiles with the target
 * gallery folder. The paths come either from the "data" extra or from
 * ImageGalleryActivity.sharedPaths, and the toolbar shows the name and count the caller passed.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brivanix.photo.vault.photovault.R;
import com.brivanix.photo.vault.photovault.entity.FileInfo;

import app.gallery.GalleryFileAdapter;
import app.gallery.MediaFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists one media folder's files to pick from. Lock moves the picked files into the gallery
 * folder "path" and finishes RESULT_OK; with nothing picked it does nothing.
 */
public class ListImageActivity extends AppCompatActivity {
    private GalleryFileAdapter adapter;
    private String galleryPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_image);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Both title parts come from extras; a missing name prints as "null", giving for example
        // "null (0)".
        toolbar.setTitle(getIntent().getStringExtra("toolbar_name") + " ("
                + getIntent().getIntExtra("toolbar_count", 0) + ")");
        galleryPath = getIntent().getStringExtra("path");
        boolean isPhoto = getIntent().getBooleanExtra("isPhoto", false);

        // ImageGalleryActivity puts the paths in sharedPaths when they cannot travel in the Intent.
        List<String> paths = getIntent().getStringArrayListExtra("data");
        if (paths == null) {
            paths = ImageGalleryActivity.sharedPaths;
        }
        List<FileInfo> files = new ArrayList<FileInfo>();
        for (String path : paths) {
            File file = new File(path);
            FileInfo fileInfo = new FileInfo();
            fileInfo.setPath(path);
            fileInfo.setName(file.getName());
            fileInfo.setRealName(file.getName());
            fileInfo.setPhoto(isPhoto);
            // File.lastModified returns 0 for a path that does not exist.
            fileInfo.setLastModified(file.lastModified());
            files.add(fileInfo);
        }

        adapter = new GalleryFileAdapter(this, files);
        // Edit mode makes every tap toggle a check instead of opening the viewer, which is what
        // picking needs.
        adapter.setEditMode(true);
        RecyclerView recyclerView = findViewById(R.id.grid);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btn_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockPicked();
            }
        });
    }

    private void lockPicked() {
        List<Integer> positions = adapter.getSelectedPositions();
        if (positions.isEmpty()) {
            return;
        }
        List<FileInfo> picked = new ArrayList<FileInfo>();
        for (Integer position : positions) {
            // Positions come back ascending, so picked keeps grid order; for example, checks on 5
            // and 2 give file 2, then file 5.
            picked.add(adapter.getFiles().get(position));
        }
        // setResult runs only after moveFiles returns, so the caller sees RESULT_OK after the move
        // call has finished.
        MediaFiles.moveFiles(this, picked, galleryPath);
        setResult(RESULT_OK);
        finish();
    }
}
