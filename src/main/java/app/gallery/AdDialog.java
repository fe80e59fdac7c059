/*
 * A titleless dialog that shows the activity_ad layout and wires one click target: a tap opens a
 * fixed external app package when that package is installed, and every tap, launched or not,
 * reports the same event to two analytics trackers.
 */
package app.gallery;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.brivanix.gallery_lock1.R;

public class AdDialog extends Dialog {
    private Context context;

    public AdDialog(Context context) {
        super(context);
        this.context = context;
        // The no-title feature has to be requested before setContentView adds content, or the
        // window rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ad);
        bindClickListeners();
    }

    private void bindClickListeners() {
        findViewById(R.id.tv_try_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pkgNewApplock = "com.best.applock";
                if (AppUtils.isInstalled(getContext(), pkgNewApplock)) {
                    AppUtils.launch(getContext(), pkgNewApplock);
                }
                GaTracker.getInstance(view.getContext()).sendEventWithLabel("Dialog", "点击", "引导APP LOCK");
                FirebaseTracker.getInstance(getContext()).logEvent("Dialog", "引导APP_LOCK");
            }
        });
    }
}
