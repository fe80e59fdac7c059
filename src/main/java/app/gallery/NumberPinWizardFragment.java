/*
 * Runs a two-entry PIN setup step. The keypad reports each finished PIN to onPasswordEntered,
 * which holds the first entry in firstPin. A second, equal entry is stored in savedPassword and
 * reported to a WizardHost activity. A mismatch shakes the keypad but keeps firstPin, so the user
 * retries only the confirmation, while the reset button drops firstPin to start over. The title
 * lives only in the arguments bundle, so setTitle must run before the fragment is added and before
 * getTitle is called. The switch button replaces this step in the container with a
 * PatternWizardFragment.
 */
package app.gallery;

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
import com.brivanix.photo.vault.photovault.view.PasswordKeypadView;
import com.brivanix.photo.vault.photovault.view.ThemePasswordKeypadView;

import java.util.ArrayList;
import java.util.List;

public class NumberPinWizardFragment extends Fragment implements PasswordKeypadView.PasswordKeypadListener, PasswordWizardStep, PasswordEntryListener {

    private ThemePasswordKeypadView keypad;
    private TextView promptView;
    private Button resetButton;
    private Button switchButton;

    /**
     * First PIN of the current attempt, or null while waiting for a new PIN; onPasswordEntered and
     * onKeypadReset both branch on it.
     */
    private String firstPin;
    /**
     * PIN confirmed by two equal entries; stays null until then and is what getPassword hands back
     * to the wizard.
     */
    private String savedPassword;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_number, container, false);

        keypad = view.findViewById(R.id.password_view);
        setupKeypadImages(keypad);
        // The keypad calls back onKeypadReset here; finished PINs arrive separately through
        // bindPinListener.
        keypad.setKeypadListener(this);

        promptView = view.findViewById(R.id.password_prompt);

        resetButton = view.findViewById(R.id.reset_password);

        switchButton = view.findViewById(R.id.switch_password);

        bindPinListener();

        // A new instance has no firstPin, so it starts at the first-entry prompt.
        showFirstPinPrompt();

        bindResetButton();

        bindSwitchButton();

        return view;
    }

    @Override
    public String getPassword() {
        // Null until a PIN has been confirmed.
        return savedPassword;
    }

    /**
     * Replaces any existing arguments with a new bundle holding only the title resource id under
     * the wizard:title key.
     */
    public void setTitle(@StringRes int resId) {
        Bundle bundle = new Bundle();
        bundle.putInt("wizard:title", resId);

        setArguments(bundle);
    }

    @Override
    public int getTitle() {
        // setTitle must have been called first, since the arguments bundle is only created there.
        return getArguments().getInt("wizard:title");
    }

    private void bindPinListener() {
        // This fragment is the password-entry listener, so each completed PIN lands in
        // onPasswordEntered.
        keypad.setOnValidatePasswordListener(this);
    }

    @Override
    public void onPasswordEntered(final String pin) {
        // Three cases: no first PIN yet (record it), a match with the first PIN (finish the step),
        // or a mismatch (show the error and shake).
        if (firstPin == null) {
            // store the pin and clear the keypad
            firstPin = pin;
            // Clearing is posted through the root view to run 200 ms later, not done inside this
            // callback.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    keypad.clearPassword();
                }
            }, 200);
            promptView.setText(R.string.confirm_pin);
            GaTracker.getInstance(getContext()).trackEvent("数字引导", "新密码");
        } else if (firstPin.equals(pin)) {
            // passed the confirmation
            showFirstPinPrompt();
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    keypad.clearPassword();
                }
            }, 200);

            // Resetting firstPin before notifying the host means any later entry starts a fresh
            // two-entry cycle.
            firstPin = null;

            // Reached only after two equal entries, e.g. 1234 then 1234; 1234 then 1243 takes the
            // else branch and leaves savedPassword untouched.
            savedPassword = pin;

            FragmentActivity activity = getActivity();
            // The step is reported only when the hosting activity implements WizardHost; otherwise
            // the PIN is kept but nothing advances.
            if (activity instanceof WizardHost) {
                ((WizardHost) activity).onStepCompleted(this);
            }

            GaTracker.getInstance(getContext()).trackEvent("数字引导", "确认密码");
        } else {

            // firstPin is kept, so the next entry is compared against the same first PIN again.
            promptView.setText(R.string.error_wrong_pin);
            shakeKeypad();
            GaTracker.getInstance(getContext()).sendEventWithLabel("数字引导", "验证数字密码", "失败");
        }
    }

    private void showFirstPinPrompt() {
        promptView.setText(R.string.first_pin);
    }

    /**
     * Plays the shake animation on the keypad; input is blocked while it runs and the entered
     * digits are cleared only when it ends.
     */
    public void shakeKeypad() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keypad.setInputEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keypad.setInputEnabled(true);
                keypad.clearPassword();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        keypad.startAnimation(animation);
    }

    private void bindResetButton() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the first-entry state with the prompt, an empty keypad and no stored
                // first PIN; savedPassword is left as it was.
                showFirstPinPrompt();
                keypad.clearPassword();
                firstPin = null;
            }
        });
    }

    private void bindSwitchButton() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new step gets the same step-1 title and replaces this fragment, so a
                // half-entered PIN is discarded; commitAllowingStateLoss lets the swap go through
                // even after the activity has saved its state.
                PatternWizardFragment newFragment = new PatternWizardFragment();
                newFragment.setTitle(R.string.wizard_step_1);
                getFragmentManager().beginTransaction()
                        .replace(R.id.container, newFragment)
                        .commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports a screen view to the tracker each time the step becomes visible.
        GaTracker.getInstance(getContext()).sendScreenView("数字引导");
    }

    @Override
    public void onKeypadReset() {
        // Restores the prompt that matches the current stage after the keypad is reset.
        if (firstPin == null) {
            promptView.setText(R.string.first_pin);
        } else {
            promptView.setText(R.string.confirm_pin);
        }
    }

    /**
     * Themes the keypad with a single delete image, four identical pin-slot pairs and ten digit
     * pairs.
     */
    private void setupKeypadImages(ThemePasswordKeypadView keypad) {
        Drawable deleteNormal = getActivity().getResources().getDrawable(R.drawable.del);
        // The same drawable serves as both the normal and the pressed delete image.
        Drawable deletePressed = deleteNormal;
        keypad.setDeleteImage(DrawablePairs.createPair(deleteNormal, deletePressed));
        List<DrawablePairs.DrawablePair> pins = new ArrayList<>();
        Drawable bg = getResources().getDrawable(R.drawable.password_bg);
        Drawable bg_select = getResources().getDrawable(R.drawable.password_selected);
        // All four slot pairs share the same two drawables.
        for (int i = 0; i < 4; i++) {
            pins.add(DrawablePairs.createPair(bg, bg_select));
        }
        keypad.setPasswordImages(pins);

        List<DrawablePairs.DrawablePair> nums = new ArrayList<>();

        // Digits run 1 to 9 then 0; selects must keep the same order and length, since both arrays
        // are read with the same index i.
        int[] normals = new int[]{R.drawable.num_1_bg, R.drawable.num_2_bg, R.drawable.num_3_bg, R.drawable.num_4_bg, R.drawable.num_5_bg, R.drawable.num_6_bg
                , R.drawable.num_7_bg, R.drawable.num_8_bg, R.drawable.num_9_bg, R.drawable.num_0_bg};

        int[] selects = new int[]{R.drawable.num_select_1, R.drawable.num_select_2, R.drawable.num_select_3, R.drawable.num_select_4, R.drawable.num_select_5, R.drawable.num_select_6
                , R.drawable.num_select_7, R.drawable.num_select_8, R.drawable.num_select_9, R.drawable.num_select_0};

        for (int i = 0; i < normals.length; i++) {
            nums.add(DrawablePairs.createPair(getResources().getDrawable(normals[i]), getResources().getDrawable(selects[i])));
        }

        keypad.setNumberImages(nums);
    }
}
