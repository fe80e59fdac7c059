/*
 * Builds a pattern lock view in code as a fixed 280dp square, styled with two cell drawables and a
 * purple path. The host activity becomes the view's validation listener when it implements
 * PasswordEntryListener, and clearing the pattern is reported to a callback set through
 * setPatternCallback. showWrongPattern shakes the view in its wrong mode with input disabled, then
 * re-enables and clears it; resetPattern just clears. Both need onCreateView to have run first.
 */
package app.gallery;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivanix.gallery_lock1.R;
import com.brivanix.photo.vault.photovault.view.ThemeLockPatternView;

import java.util.List;

public class PatternLockFragment extends Fragment {
    private PasswordResetListener callback;
    private ThemeLockPatternView patternView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        patternView = new ThemeLockPatternView(getActivity());
        setupPatternView(patternView);
        FragmentActivity activity = getActivity();
        // Hosts that do not implement the interface get no validation listener.
        if (activity instanceof PasswordEntryListener) {
            patternView.setOnValidatePasswordListener((PasswordEntryListener) activity);
        }
        patternView.setOnPatternListener(new ThemeLockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
                // The callback is checked at event time, so it may be set before or after the view
                // is created.
                if (callback != null) {
                    callback.onPasswordReset();
                }
            }

            @Override
            public void onPatternCellAdded(List<ThemeLockPatternView.PatternCell> pattern) {

            }

            @Override
            public void onPatternDetected(List<ThemeLockPatternView.PatternCell> pattern) {

            }
        });

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 280dp to pixels for the current density, e.g. 560 px at density 2.0; the cast
        // truncates any fraction.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, metrics);
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, metrics);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, h);
        patternView.setLayoutParams(lp);
        return patternView;
    }

    public void setPatternCallback(PasswordResetListener patternCallback) {
        this.callback = patternCallback;
    }

    /**
     * Wrong mode is set at once; input stays disabled for the shake, and at its end the view is
     * re-enabled and the pattern cleared.
     */
    public void showWrongPattern() {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                patternView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                patternView.setEnabled(true);
                patternView.clearPattern();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        patternView.startAnimation(shake);
        patternView.setDisplayMode(ThemeLockPatternView.DisplayMode.Wrong);
    }

    public void resetPattern() {
        patternView.clearPattern();
    }

    private void setupPatternView(ThemeLockPatternView theLockPatternView)
    {
        Drawable lockNormal = getActivity().getResources().getDrawable(R.drawable.pattern_normal);
        Drawable lockSelect = getActivity().getResources().getDrawable(R.drawable.pattern_select);
        theLockPatternView.setNormalDrawable(lockNormal);
        theLockPatternView.setSelectedDrawable(lockSelect);
        // Fully opaque path colour; the path size of 12 is in whatever unit the view uses.
        theLockPatternView.setPathColor(Color.argb(255, 119, 69, 192));
        theLockPatternView.setPathSize(12);
    }
}
