/*
 * Wraps a title-less Dialog built from dialog_password and fills its title, message, input
 * container and two buttons by view id. setMessage both sets the text and forces the message view
 * visible.
 */
package app.gallery;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.gallery_lock1.R;

/**
 * A title, an optional message, an optional input view and two buttons. The setters that
 * return the dialog can be chained.
 */
public class PasswordDialog {
    private Dialog dialog;

    public PasswordDialog(Context context) {
        dialog = new Dialog(context);
        // requestWindowFeature must run before setContentView; the reverse order throws an
        // AndroidRuntimeException.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_password);
    }

    public PasswordDialog setTitle(int resId) {
        ((TextView) dialog.findViewById(R.id.dlg_title)).setText(resId);
        return this;
    }

    public PasswordDialog setMessage(int resId) {
        TextView message = dialog.findViewById(R.id.dlg_message);
        message.setText(resId);
        message.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * addView appends, so calling this twice leaves both views in the container.
     */
    public void setInputView(View view) {
        ((FrameLayout) dialog.findViewById(R.id.dlg_input)).addView(view);
    }

    public void setNegativeButton(int resId, View.OnClickListener listener) {
        setButton(R.id.dlg_negative, resId, listener);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setButton(R.id.dlg_positive, resId, listener);
    }

    private void setButton(int id, int resId, View.OnClickListener listener) {
        Button button = dialog.findViewById(id);
        button.setText(resId);
        // Nothing here dismisses the dialog, so a listener that should close it must call dismiss
        // itself.
        button.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
