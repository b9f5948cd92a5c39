/*
 * A wait dialog built from its own layout instead of ProgressDialog, with the same show and setter
 * entry points. The constructor looks up every view once, and the setters then only change text,
 * visibility or background. setTitle and setMessage hide their views for null or empty text, so an
 * empty dialog shows just the indicator. Rotation is forwarded to the RotateLayout that holds the
 * content.
 */
package com.renbenix.camera360.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renbenix.camera360.lib.ui.Rotatable;
import com.renbenix.camera360.lib.ui.RotateLayout;

import us.renbenix.idcamera.R;

/**
 * The app's wait dialog: an indeterminate progress indicator with an optional title, message and
 * button, in a panel that turns with the device. The horizontal style shows a bar instead of the
 * spinner; a transparent background leaves only the indicator.
 */
public class BSProgressDialog extends Dialog implements Rotatable {
    private final RotateLayout mRotateLayout;
    private final View mPanel;
    private final TextView mTitleView;
    private final View mSpinner;
    private final View mHorizontalBar;
    private final TextView mMessageView;
    private final Button mButton;

    public BSProgressDialog(Context context) {
        super(context, R.style.RenbeNixApiDialog);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.bs_progress_dialog);
        mRotateLayout = (RotateLayout) findViewById(R.id.bs_progress_rotate);
        mPanel = findViewById(R.id.bs_progress_panel);
        mTitleView = (TextView) findViewById(R.id.bs_progress_title);
        mSpinner = findViewById(R.id.bs_progress_spinner);
        mHorizontalBar = findViewById(R.id.bs_progress_bar);
        mMessageView = (TextView) findViewById(R.id.bs_progress_message);
        mButton = (Button) findViewById(R.id.bs_progress_button);
    }

    public static BSProgressDialog show(Context context, CharSequence title, CharSequence message) {
        return show(context, title, message, true, false);
    }

    public static BSProgressDialog show(Context context, CharSequence title, CharSequence message,
                                        boolean indeterminate, boolean cancelable) {
        // A null cancel listener leaves the dialog without one.
        return show(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * Makes and shows a dialog; the indicator is always indeterminate.
     */
    public static BSProgressDialog show(Context context, CharSequence title, CharSequence message,
                                        boolean indeterminate, boolean cancelable,
                                        DialogInterface.OnCancelListener cancelListener) {
        // The indeterminate argument is never used; only the title, message, cancelable flag and
        // listener reach the dialog.
        BSProgressDialog dialog = new BSProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        // Null or empty text hides the view with GONE, so it takes no space in the panel.
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
        mMessageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int messageId) {
        // The text of a string resource, looked up through the dialog's context.
        setMessage(getContext().getText(messageId));
    }

    /**
     * ProgressDialog.STYLE_HORIZONTAL shows a bar; every other style shows the spinner.
     */
    public void setProgressStyle(int style) {
        boolean horizontal = style == ProgressDialog.STYLE_HORIZONTAL;
        // Exactly one of the two indicators is visible after each call.
        mHorizontalBar.setVisibility(horizontal ? View.VISIBLE : View.GONE);
        mSpinner.setVisibility(horizontal ? View.GONE : View.VISIBLE);
    }

    /**
     * With a transparent background only the indicator shows, without the panel behind it.
     */
    public void setBgTrans(boolean transparent) {
        if (transparent) {
            mPanel.setBackgroundColor(Color.TRANSPARENT);
        } else {
            // Turning transparency off restores the panel's drawable background.
            mPanel.setBackgroundResource(R.drawable.bs_dialog_bg);
        }
    }

    /**
     * A button under the message; its listener, which may be null, runs and the dialog closes.
     */
    public void setButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        mButton.setText(text);
        mButton.setVisibility(View.VISIBLE);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener always gets BUTTON_POSITIVE as its button id, since the dialog
                    // has only this one button.
                    listener.onClick(BSProgressDialog.this, BUTTON_POSITIVE);
                }
                // The dialog is dismissed even when the listener is null or changes nothing.
                dismiss();
            }
        });
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Forwards the turn to the RotateLayout, which holds the dialog's content.
        mRotateLayout.setOrientation(orientation, animation);
    }
}
