/*
 * Runs a pattern setup step that mirrors the PIN step. The pattern view reports each drawn pattern
 * as a string to onPasswordEntered, which rejects strings shorter than 4 and keeps the first valid
 * one in firstPattern. When a second drawing matches, it is stored in savedPattern and the step is
 * reported to a WizardHost activity. A mismatch shakes the view and keeps the first pattern for
 * another try. Reset clears the first pattern, and switch replaces this step with a
 * NumberPinWizardFragment.
 */
package app.gallery;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.brivanix.gallery_lock1.R;
import com.brivanix.photo.vault.photovault.view.ThemeLockPatternView;

import java.util.List;

public class PatternWizardFragment extends Fragment implements PasswordWizardStep, PasswordEntryListener {

    private ThemeLockPatternView patternView;
    private TextView promptView;
    private Button resetButton;
    private Button switchButton;

    /**
     * First valid pattern of the current attempt, or null while waiting for a new one.
     */
    private String firstPattern;
    /**
     * Set only after a matching confirmation; getPassword returns it.
     */
    private String savedPattern;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pattern, container, false);

        patternView = view.findViewById(R.id.password_view);
        setupPatternStyle(patternView);

        promptView = view.findViewById(R.id.password_prompt);

        resetButton = view.findViewById(R.id.reset_password);

        switchButton = view.findViewById(R.id.switch_password);

        bindPatternListener();

        showFirstPatternPrompt();

        bindResetButton();

        bindSwitchButton();

        return view;
    }

    public void setTitle(@StringRes int resId) {
        Bundle bundle = new Bundle();
        bundle.putInt("wizard:title", resId);

        setArguments(bundle);
    }

    @Override
    public int getTitle() {
        return getArguments().getInt("wizard:title");
    }

    /**
     * Completed patterns arrive through onPasswordEntered; the pattern listener below only changes
     * the prompt when drawing starts, and its other callbacks do nothing.
     */
    private void bindPatternListener() {
        patternView.setOnValidatePasswordListener(this);
        patternView.setOnPatternListener(new ThemeLockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                promptView.setText(R.string.release_finger);
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<ThemeLockPatternView.PatternCell> pattern) {

            }

            @Override
            public void onPatternDetected(List<ThemeLockPatternView.PatternCell> pattern) {

            }
        });
    }

    @Override
    public void onPasswordEntered(final String pattern) {
        // Length is checked first, so a short pattern never becomes firstPattern and never counts
        // as a failed confirmation; e.g. a string of length 3 on the confirmation attempt leaves
        // firstPattern as it was.
        if (pattern.length() < 4) {
            shakePattern();
            promptView.setText(R.string.error_at_least_4);
            GaTracker.getInstance(getContext()).trackEvent("手势引导", "长度错误");
        } else if (firstPattern == null) {
            // this is the first time we are entering a pattern
            firstPattern = pattern;

            // Unlike the PIN step, the view is cleared at once rather than after a delay.
            patternView.clearPattern();
            promptView.setText(R.string.confirm_pattern);
            GaTracker.getInstance(getContext()).trackEvent("手势引导", "新密码");
        } else if (firstPattern.equals(pattern)) {
            patternView.clearPattern();
            // Cleared before the host is notified, so a later drawing begins a new cycle.
            firstPattern = null;

            savedPattern = pattern;

            FragmentActivity activity = getActivity();
            // Only a WizardHost activity is told the step is done.
            if (activity instanceof WizardHost) {
                ((WizardHost) activity).onStepCompleted(this);
            }

            GaTracker.getInstance(getContext()).trackEvent("手势引导", "确认密码");
        } else {
            shakePattern();
            promptView.setText(R.string.try_again);

            GaTracker.getInstance(getContext()).trackEvent("手势引导", "验证错误");
        }
    }

    private void showFirstPatternPrompt() {
        promptView.setText(R.string.first_pattern);
    }

    /**
     * Shows the view in wrong mode and shakes it; drawing is disabled while the animation runs and
     * the pattern is cleared when it ends.
     */
    public void shakePattern() {

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        patternView.startAnimation(animation);
        patternView.setDisplayMode(ThemeLockPatternView.DisplayMode.Wrong);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getPassword() {
        return savedPattern;
    }

    private void bindResetButton() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the first-drawing state; savedPattern is kept.
                showFirstPatternPrompt();
                patternView.clearPattern();
                firstPattern = null;
            }
        });
    }

    private void bindSwitchButton() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the PIN step with the same step-1 title; a first pattern already
                // drawn is discarded along with this fragment.
                NumberPinWizardFragment newFragment = new NumberPinWizardFragment();
                newFragment.setTitle(R.string.wizard_step_1);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, newFragment)
                        .commitAllowingStateLoss();
            }
        });
    }

    /**
     * Sets the cell images, path colour and path width used to draw the pattern.
     */
    private void setupPatternStyle(ThemeLockPatternView patternView) {
        Drawable normalDrawable = getActivity().getResources().getDrawable(R.drawable.pattern_normal);
        Drawable selectedDrawable = getActivity().getResources().getDrawable(R.drawable.pattern_select);
        patternView.setNormalDrawable(normalDrawable);
        patternView.setSelectedDrawable(selectedDrawable);
        patternView.setPathColor(Color.argb(0xff,119,0x45,0xc0));
        patternView.setPathSize(12);
    }
}
