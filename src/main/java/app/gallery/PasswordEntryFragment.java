/*
 * Provides a themed numeric keypad, with no surrounding layout, for entering an existing password.
 * Entered passwords go straight to the hosting activity when it implements PasswordEntryListener.
 * Keypad resets go to the PasswordResetListener given through setListener. The owner drives
 * feedback by calling shakeKeypad on a wrong entry, or clearInput to empty the keypad.
 */
package app.gallery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivanix.gallery_lock1.R;
import com.brivanix.photo.vault.photovault.view.PasswordKeypadView;
import com.brivanix.photo.vault.photovault.view.ThemePasswordKeypadView;

import java.util.ArrayList;
import java.util.List;

public class PasswordEntryFragment extends Fragment implements PasswordKeypadView.PasswordKeypadListener{

    private ThemePasswordKeypadView keypad;
    private PasswordResetListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The keypad itself becomes the fragment's root view, built in code rather than inflated.
        keypad = new ThemePasswordKeypadView(getActivity());

        setupKeypadImages(keypad);
        keypad.setKeypadListener(this);

        FragmentActivity activity = getActivity();

        // If the activity does not implement PasswordEntryListener, no validation listener is set
        // and entered passwords are not delivered anywhere by this fragment.
        if (activity instanceof PasswordEntryListener){
            keypad.setOnValidatePasswordListener((PasswordEntryListener) activity);
        }

        return keypad;
    }

    /**
     * Must be set before the keypad can be reset, because onKeypadReset forwards to it directly.
     */
    public void setListener(PasswordResetListener listener){
        this.listener = listener;
    }

    /**
     * Blocks input for the length of the shake and clears the entry only when it finishes, so the
     * wrong digits stay shown while the keypad shakes.
     */
    public void shakeKeypad(){
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keypad.setInputEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keypad.setInputEnabled(true);
                clearInput();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        keypad.startAnimation(animation);
    }

    /**
     * Empties the entered digits; shakeKeypad also ends by calling it.
     */
    public void clearInput(){
        keypad.clearPassword();
    }

    @Override
    public void onKeypadReset() {
        listener.onPasswordReset();
    }
    /**
     * Same theming as the PIN setup step: one delete image for both states, four pin slots, and
     * digit images in 1 to 9, 0 order paired by index.
     */
    private void setupKeypadImages(ThemePasswordKeypadView keypad){
        Drawable deleteNormal = getActivity().getResources().getDrawable(R.drawable.del);
        Drawable deletePressed = deleteNormal;
        keypad.setDeleteImage(DrawablePairs.createPair(deleteNormal,deletePressed));
        List<DrawablePairs.DrawablePair> pins = new ArrayList<>();
        Drawable bg = getResources().getDrawable(R.drawable.password_bg);
        Drawable bg_select = getResources().getDrawable(R.drawable.password_selected);
        for(int i = 0;i < 4; i++) {
            pins.add(DrawablePairs.createPair(bg, bg_select));
        }
        keypad.setPasswordImages(pins);

        List<DrawablePairs.DrawablePair> nums = new ArrayList<>();

        int[] normals = new int[] {R.drawable.num_1_bg,R.drawable.num_2_bg,R.drawable.num_3_bg,R.drawable.num_4_bg,R.drawable.num_5_bg,R.drawable.num_6_bg
                ,R.drawable.num_7_bg,R.drawable.num_8_bg,R.drawable.num_9_bg,R.drawable.num_0_bg};

        int[] selects = new int[] {R.drawable.num_select_1,R.drawable.num_select_2,R.drawable.num_select_3,R.drawable.num_select_4,R.drawable.num_select_5,R.drawable.num_select_6
                ,R.drawable.num_select_7,R.drawable.num_select_8,R.drawable.num_select_9,R.drawable.num_select_0};

        for(int i = 0; i < normals.length;i++){
            nums.add(DrawablePairs.createPair(getResources().getDrawable(normals[i]),getResources().getDrawable(selects[i])));
        }

        keypad.setNumberImages(nums);
    }
}
