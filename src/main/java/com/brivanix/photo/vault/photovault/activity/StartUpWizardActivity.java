/*
 * Runs the first-start wizard, beginning with a pattern step in the container. When a password
 * step reports completion, the secret and keypad type are saved to PrefsStore along with
 * first-install bookkeeping. On success the application is marked unlocked and GalleryActivity
 * starts, and this activity finishes two seconds later. The toolbar title comes from the first
 * step and is reset from the completed step when the back stack empties.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.brivanix.photo.vault.photovault.PhotoVaultApplication;
import com.brivanix.photo.vault.photovault.R;

import app.gallery.PasswordWizardStep;
import app.gallery.PatternWizardFragment;
import app.gallery.PrefsStore;
import app.gallery.WizardHost;
import app.gallery.WizardStep;

/**
 * Start-up wizard that saves the first password. The toolbar text follows
 * the current wizard step.
 */
public class StartUpWizardActivity extends AppCompatActivity implements WizardHost {
    /**
     * Toolbar text view, set from the first step in onCreate and updated by the back stack
     * listener.
     */
    private TextView titleView;

    /**
     * Last completed password step. It stays null until onStepCompleted stores one, and
     * savePassword reads it.
     */
    private PasswordWizardStep pendingPassword;

    /**
     * Steps that are not PasswordWizardStep are ignored. A failed save shows a toast and leaves
     * the wizard open.
     */
    @Override public void onStepCompleted(WizardStep step) {
        if (step instanceof PasswordWizardStep) {
            pendingPassword = (PasswordWizardStep) step;
            if(savePassword()){
                launchGallery();
            }else{
                Toast.makeText(this,R.string.errror_save_password,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Marks the application unlocked before starting GalleryActivity, then finishes this activity
     * 2000 ms later through a Handler on the current thread's looper.
     */
    private void launchGallery() {
         ((PhotoVaultApplication) getApplication()).setLocked(false);
        startActivity(new Intent(this, GalleryActivity.class));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        },2000);
    }



    /**
     * Returns true only when a step is pending. A PatternWizardFragment stores the secret under
     * gesture_password with keypad type 1; any other step uses number_password with type 0. The
     * method then resets rating state, records install time and version code, and sets
     * finish_start_up true. With no pending step it writes finish_start_up false and returns
     * false.
     */
    private boolean savePassword() {
        if (pendingPassword != null) {
            String pass = pendingPassword.getPassword();
            if (pendingPassword instanceof PatternWizardFragment) {
                PrefsStore.getInstance(this).putString("gesture_password", pass);
                PrefsStore.getInstance(this).putInt("default_keypad_type",1);
                System.out.println("默认手势------------》");
            }else{
                PrefsStore.getInstance(this).putString("number_password", pass);
                PrefsStore.getInstance(this).putInt("default_keypad_type",0);
                System.out.println("默认数字--------》");
            }
            PrefsStore.getInstance(this).putBoolean("first_install",true);


            /*
            *设置第一次安装时间
             */
            PrefsStore.getInstance(this).putLong("first_install_time",System.currentTimeMillis());
            PrefsStore.getInstance(this).putBoolean("is_rating", false);
            PrefsStore.getInstance(this).putInt("start_dialog_count", 0);

            PackageManager packageManager = this.getPackageManager();

            // If the package lookup throws, version_code is not written, but the save still
            // returns true.
            try {
                PackageInfo info = packageManager.getPackageInfo(this.getPackageName(), 0);
                PrefsStore.getInstance(this).putInt("version_code",info.versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            PrefsStore.getInstance(this).putBoolean("finish_start_up", true);
            return true;
        } else {
            PrefsStore.getInstance(this).putBoolean("finish_start_up", false);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up_wizard);
        titleView = findViewById(R.id.toolbar);
        // The pattern fragment is the first step. The replace is not added to the back stack, so
        // the count starts at zero.
        final PatternWizardFragment firstStep = new PatternWizardFragment();
        firstStep.setTitle(R.string.wizard_step_1);
        final FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().replace(R.id.container, firstStep).commit();
        // When the back stack drops to zero, the title is taken from the completed step, if there
        // is one.
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                final int stackSize = manager.getBackStackEntryCount();
                if (titleView != null && stackSize == 0) {
                    if(pendingPassword!=null){
                       titleView.setText(pendingPassword.getTitle());
                    }
                }
            }
        });
        titleView.setText(firstStep.getTitle());
    }
}
