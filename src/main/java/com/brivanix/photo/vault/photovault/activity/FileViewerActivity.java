/*
 * Loads the file from the "data" parcelable with Glide and offers two buttons that end the screen
 * with the same file and an action string. The file itself is not changed here; the caller reads
 * the action and acts on it.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.brivanix.photo.vault.photovault.R;
import com.brivanix.photo.vault.photovault.entity.FileInfo;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows one hidden file. Delete and move out finish RESULT_OK with "action" ("delete" /
 * "unlock") and the file under "data"; WhichGalleryActivity acts on it.
 */
public class FileViewerActivity extends AppCompatActivity {
    private FileInfo fileInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_viewer);
        // The extra must be present: a missing one leaves fileInfo null and the next line throws.
        fileInfo = getIntent().getParcelableExtra("data");
        Glide.with(this).load(Uri.fromFile(new File(fileInfo.getPath())))
                .into((ImageView) findViewById(R.id.imgv_file));

        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith("delete");
            }
        });
        findViewById(R.id.btn_move_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith("unlock");
            }
        });
    }

    private void finishWith(String action) {
        Intent data = new Intent();
        data.putExtra("action", action);
        // The file goes back unchanged, so the receiver knows which item the action applies to.
        data.putExtra("data", fileInfo);
        setResult(RESULT_OK, data);
        finish();
    }
}
