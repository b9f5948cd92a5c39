/*
 * The app's alert dialog, built from one layout whose parts are title, description, message, list,
 * custom view and buttons. Each part is made visible by its own setter. The Builder holds the
 * settings, and create applies them to a new dialog through the public setters and the package
 * methods setMessageGravity and setList; show also displays it. Buttons and plain list items call
 * their listener and then dismiss the dialog. Single-choice rows only record the choice. The
 * content sits inside a RotateLayout, so setOrientation can turn it with the device.
 */
package com.renbenix.camera360.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renbenix.camera360.lib.ui.Rotatable;
import com.renbenix.camera360.lib.ui.RotateLayout;

import us.renbenix.idcamera.R;

/**
 * The app's alert dialog: title, message, list or custom view, and up to two buttons, all in a
 * panel that turns with the device (setOrientation). A button click calls its listener and then
 * closes the dialog, as does a click on a plain list item; a single-choice list only checks the
 * row and leaves closing to its listener.
 */
public class BSAlertDialog extends Dialog implements Rotatable {
    private final RotateLayout mRotateLayout;
    private final TextView mTitleView;
    private final TextView mTitleDescView;
    private final View mMessagePanel;
    private final TextView mMessageView;
    private final ListView mListView;
    private final FrameLayout mCustomPanel;
    private final View mButtonPanel;
    private final Button mPositiveButton;
    private final Button mNegativeButton;

    public BSAlertDialog(Context context) {
        super(context, R.style.RenbeNixApiDialog);
        // setContentView must come first, because the findViewById calls below search the dialog's
        // content.
        setContentView(R.layout.bs_alert_dialog);
        mRotateLayout = (RotateLayout) findViewById(R.id.bs_dialog_rotate);
        mTitleView = (TextView) findViewById(R.id.bs_dialog_title);
        mTitleDescView = (TextView) findViewById(R.id.bs_dialog_title_desc);
        mMessagePanel = findViewById(R.id.bs_dialog_message_panel);
        mMessageView = (TextView) findViewById(R.id.bs_dialog_message);
        mListView = (ListView) findViewById(R.id.bs_dialog_list);
        mCustomPanel = (FrameLayout) findViewById(R.id.bs_dialog_custom);
        mButtonPanel = findViewById(R.id.bs_dialog_buttons);
        mPositiveButton = (Button) findViewById(R.id.bs_dialog_positive);
        mNegativeButton = (Button) findViewById(R.id.bs_dialog_negative);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        // A null or empty title hides the title row. The description follows the same rule.
        mTitleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTitleDesc(CharSequence desc) {
        mTitleDescView.setText(desc);
        mTitleDescView.setVisibility(desc == null || desc.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
        // Only null hides the message panel; an empty message leaves it visible.
        mMessagePanel.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by Builder.create only when a gravity was given.
     */
    void setMessageGravity(int gravity) {
        mMessageView.setGravity(gravity);
    }

    /**
     * Puts a view of the caller's own in the body of the dialog.
     */
    public void setView(View view) {
        // Any earlier custom view is removed first, so a second call replaces the view instead of
        // adding another.
        mCustomPanel.removeAllViews();
        if (view != null) {
            mCustomPanel.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A null view leaves the panel empty and hides it.
        mCustomPanel.setVisibility(view == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the positive (BUTTON_POSITIVE) or negative (BUTTON_NEGATIVE) button; the listener, which
     * may be null, gets the dialog and the button's id, and the dialog is closed after it.
     */
    public void setButton(final int whichButton, CharSequence text, final DialogInterface.OnClickListener listener) {
        Button button;
        if (whichButton == BUTTON_POSITIVE) {
            button = mPositiveButton;
        } else if (whichButton == BUTTON_NEGATIVE) {
            button = mNegativeButton;
        } else {
            // Only the positive and negative constants are accepted; any other value,
            // BUTTON_NEUTRAL included, throws.
            throw new IllegalArgumentException("No such button: " + whichButton);
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Showing any button also shows the button panel; no method here hides the panel again.
        mButtonPanel.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener runs before dismiss, so it still sees the dialog open.
                    listener.onClick(BSAlertDialog.this, whichButton);
                }
                // Dismisses even with a null listener, so a button without a listener just closes
                // the dialog.
                dismiss();
            }
        });
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * singleChoice decides two things: whether rows show a checked state, and whether a click
     * closes the dialog.
     */
    void setList(ListAdapter adapter, final int checkedItem, final boolean singleChoice,
                 final DialogInterface.OnClickListener listener) {
        mListView.setAdapter(adapter);
        mListView.setVisibility(View.VISIBLE);
        if (singleChoice) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // A negative checkedItem, such as the Builder's default of -1, leaves no row checked.
            if (checkedItem >= 0) {
                mListView.setItemChecked(checkedItem, true);
            }
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The listener receives the row position as its which argument.
                    listener.onClick(BSAlertDialog.this, position);
                }
                // A single-choice list stays open so the user can change the choice; closing it is
                // up to the listener.
                if (!singleChoice) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        // Forwards to the RotateLayout that wraps the content, passing on the animation flag.
        mRotateLayout.setOrientation(orientation, animation);
    }

    /**
     * Holds the settings until create, so the order of the setter calls does not matter. The
     * exception is setItems, setSingleChoiceItems and setAdapter, which share the list fields, so
     * the last of them called wins.
     */
    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mTitleDesc;
        private CharSequence mMessage;
        /**
         * -1 means no gravity was given, and create then leaves the layout's own gravity.
         */
        private int mMessageGravity = -1;
        private CharSequence mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private ListAdapter mAdapter;
        /**
         * -1 means no row is checked; this is used only by single-choice lists.
         */
        private int mCheckedItem = -1;
        private boolean mSingleChoice;
        private DialogInterface.OnClickListener mItemListener;
        private View mView;
        /**
         * True by default, so the dialog can be cancelled unless setCancelable(false) is called.
         */
        private boolean mCancelable = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            // Resolved immediately with getText, which keeps any styling in the resource text.
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setTitleDesc(CharSequence desc) {
            mTitleDesc = desc;
            return this;
        }

        public Builder setMessage(int messageId) {
            mMessage = mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /**
         * The message, aligned by this gravity (e.g. Gravity.LEFT).
         */
        public Builder setMessage(CharSequence message, int gravity) {
            mMessage = message;
            mMessageGravity = gravity;
            return this;
        }

        public Builder setMessage(BSAlertController.RichText richText, String message) {
            // Without a RichText the plain message is used. With one, its colour and size spans
            // are laid over the message, and any range outside the text is skipped.
            mMessage = richText == null ? message : richText.apply(message);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getText(textId);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getText(textId);
            mNegativeListener = listener;
            return this;
        }

        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            // Loads the item texts from an array resource and hands them to the CharSequence[]
            // overload.
            return setItems(mContext.getResources().getTextArray(itemsId), listener);
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            mAdapter = new ArrayAdapter<CharSequence>(mContext, R.layout.bs_dialog_list_item, items);
            // Clears single-choice mode, since all three list setters share the same fields.
            mSingleChoice = false;
            mItemListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            DialogInterface.OnClickListener listener) {
            mAdapter = new ArrayAdapter<CharSequence>(mContext, R.layout.bs_dialog_single_choice_item, items);
            // Rows use the single-choice item layout. checkedItem is checked when create builds
            // the list.
            mCheckedItem = checkedItem;
            mSingleChoice = true;
            mItemListener = listener;
            return this;
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            mAdapter = adapter;
            // A custom adapter gets plain-list behaviour: a click calls the listener and then
            // closes the dialog.
            mSingleChoice = false;
            mItemListener = listener;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public BSAlertDialog create() {
            BSAlertDialog dialog = new BSAlertDialog(mContext);
            // Title and description are always applied, so a missing one is hidden explicitly
            // rather than left to the layout.
            dialog.setTitle(mTitle);
            dialog.setTitleDesc(mTitleDesc);
            // The gravity is applied only together with a message; gravity set without a message
            // has no effect.
            if (mMessage != null) {
                dialog.setMessage(mMessage);
                if (mMessageGravity != -1) {
                    dialog.setMessageGravity(mMessageGravity);
                }
            }
            // A button is added only when it has text, so a listener given without text is
            // dropped.
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            // Every kind of list goes through setList with the shared checked-item, mode and
            // listener fields.
            if (mAdapter != null) {
                dialog.setList(mAdapter, mCheckedItem, mSingleChoice, mItemListener);
            }
            if (mView != null) {
                dialog.setView(mView);
            }
            dialog.setCancelable(mCancelable);
            return dialog;
        }

        public BSAlertDialog show() {
            BSAlertDialog dialog = create();
            // Returns the shown dialog so that the caller can later dismiss or rotate it.
            dialog.show();
            return dialog;
        }
    }
}
