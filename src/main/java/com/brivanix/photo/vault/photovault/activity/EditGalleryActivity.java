/*
 * Shows a name field and a password field. On save it either updates the gallery passed under
 * "OldEntity" or creates a folder and a database row for a new gallery. The toolbar title and the
 * prefilled fields depend on whether that extra is present. The resulting gallery goes back to the
 * caller in the result Intent, so the caller can update its list without reloading.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivanix.photo.vault.photovault.R;
import com.brivanix.photo.vault.photovault.dao.DBHelper;
import com.brivanix.photo.vault.photovault.dao.Gallery;

import java.io.File;

import app.gallery.AppUtils;
import app.gallery.DeviceFileUtils;

/**
 * Edits the name and password of the gallery in "OldEntity", or makes a new gallery in the folder
 * AppUtils.RootDir.dirPaths["size"]. Finishes RESULT_OK with "OldEntity" or "NewEntity".
 */
public class EditGalleryActivity extends AppCompatActivity {
    private EditText nameInput;
    private EditText passwordInput;
    private Gallery oldGallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_gallery);
        nameInput = findViewById(R.id.et_name);
        passwordInput = findViewById(R.id.et_password);
        // Null when adding; every later branch tests this field to choose between edit and add.
        oldGallery = (Gallery) getIntent().getSerializableExtra("OldEntity");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(oldGallery != null ? R.string.edit_gallery : R.string.add_gallery);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (oldGallery != null) {
            nameInput.setText(oldGallery.getGalleryName());
            passwordInput.setText(oldGallery.getPassword());
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Both fields are trimmed; the password is compared trimmed when a gallery is opened, and ""
     * means none.
     */
    private void save() {
        String name = nameInput.getText().toString().trim();
        // Checked after trimming, so a name of only spaces is rejected and the screen stays open.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.empty_gallery_name, Toast.LENGTH_SHORT).show();
            return;
        }
        String password = passwordInput.getText().toString().trim();
        DBHelper dbHelper = DBHelper.getInstance(this);
        Intent result = new Intent();
        if (oldGallery != null) {
            oldGallery.setGalleryName(name);
            oldGallery.setPassword(password);
            // updateGallery matches rows by file name, which an edit never changes, so the
            // existing row is overwritten in place.
            dbHelper.updateGallery(oldGallery);
            result.putExtra("OldEntity", oldGallery);
        } else {
            // The "size" extra indexes dirPaths, so it must be 0 to 9; for example, size 3 picks
            // gallery_4, and 10 or more throws ArrayIndexOutOfBoundsException.
            String dirPath = AppUtils.RootDir.dirPaths[getIntent().getIntExtra("size", 0)];
            DeviceFileUtils.makeDirs(dirPath);
            Gallery gallery = new Gallery();
            // The folder's last path segment, for example "gallery_4", becomes the file name that
            // keys the database row.
            gallery.setFileName(new File(dirPath).getName());
            gallery.setGalleryName(name);
            gallery.setPassword(password);
            // insertGallery also stores the new row id on the gallery before the gallery is put in
            // the result.
            dbHelper.insertGallery(gallery);
            result.putExtra("NewEntity", gallery);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
