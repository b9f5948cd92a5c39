/*
 * Builds and shows the app's custom alert and progress dialogs through static helpers, so a caller
 * gets a configured BSAlertDialog or BSProgressDialog back from one call. Most helpers follow the
 * same path. They create a Builder and set a title and a message or items. They add the positive
 * and negative buttons only when a button's text ID is not NO_RES. Then they create and show the
 * dialog and, where an orientation is given, apply it afterwards. The single-choice helpers bind a
 * ListPreference to the list, write the tapped index back into it and refresh a TextView with the
 * new entry.
 */
package com.renbenix.camera360.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.lib.camera.lib.parameters.ListPreference;
import com.renbenix.camera360.ui.dialog.BSAlertDialog.Builder;

import us.renbenix.idcamera.R;

public final class BSDialogUtils {
    /**
     * Sentinel passed as a button text ID to leave that button out. Every helper compares against
     * it before adding a button, so a real resource ID must never equal it.
     */
    public static final int NO_RES = -999;
    public static final int NOTIFICATION_ID = 268435457;
    private static final int NOTIFICATION_TIME = 60;
    private static boolean isNotifyShow = false;

    /**
     * The private constructor keeps this a static-only helper class.
     */
    private BSDialogUtils() {
    }

    /**
     * Two-button dialog that delegates to the full resource-ID showDialog with null listeners for
     * both buttons.
     */
    public static BSAlertDialog showDialoNoListener(Context context, int titleID, int messageId, int positiveTextID,
            int negativeTextID, int orientation, boolean animation) {
        return showDialog(context, titleID, messageId, positiveTextID, negativeTextID, null, null,
                orientation, animation);
    }

    /**
     * Single-button variant. The negative text ID is fixed to NO_RES, so only the positive button
     * is added.
     */
    public static BSAlertDialog showDialoNoListener(Context context, int titleID, int messageId, int positiveTextID,
            int orientation, boolean animation) {
        return showDialog(context, titleID, messageId, positiveTextID, NO_RES, null, null,
                orientation, animation);
    }

    /**
     * Message from a resource ID and no title. The one-argument overload further down calls this
     * with NO_RES for both buttons to get a dialog with no buttons.
     */
    public static BSAlertDialog showDialogNoTitle(Context context, int messageId, int positiveTextID,
                                              int negativeTextID, DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener) {
        Builder builder = new Builder(context);

        builder.setMessage(messageId);
        if (positiveTextID != NO_RES) {
            builder.setPositiveButton(positiveTextID, positiveListener);
        }
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }

        BSAlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }
    /**
     * Same as the plain no-title helper, but the message string is resolved here with getString
     * and handed to the builder together with the RichText styling. A touch outside this dialog
     * cancels it.
     */
    public static BSAlertDialog showDialogNoTitle(Context context, int messageId, int positiveTextID,
                                              int negativeTextID, DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener, BSAlertController.RichText richText) {
        Builder builder = new Builder(context);

        builder.setMessage(richText,context.getResources().getString(messageId));
        if (positiveTextID != NO_RES) {
            builder.setPositiveButton(positiveTextID, positiveListener);
        }
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }

        BSAlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Takes the message as a ready string instead of a resource ID. Otherwise it matches the
     * ID-based overload, including leaving the outside-touch setting unchanged.
     */
    public static BSAlertDialog showDialogNoTitle(Context context, String messageText, int positiveTextID,
                                                  int negativeTextID, DialogInterface.OnClickListener positiveListener,
                                                  DialogInterface.OnClickListener negativeListener) {
        Builder builder = new Builder(context);

        builder.setMessage(messageText);
        if (positiveTextID != NO_RES) {
            builder.setPositiveButton(positiveTextID, positiveListener);
        }
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }

        BSAlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * The gravity goes to the builder together with the message text, so message alignment is the
     * only thing that differs from the string overload above.
     */
    public static BSAlertDialog showDialogNoTitle(Context context, String messageText, int positiveTextID,
                                                  int negativeTextID, DialogInterface.OnClickListener positiveListener,
                                                  DialogInterface.OnClickListener negativeListener, int gravity) {
        Builder builder = new Builder(context);

        builder.setMessage(messageText, gravity);
        if (positiveTextID != NO_RES) {
            builder.setPositiveButton(positiveTextID, positiveListener);
        }
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }

        BSAlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Resolves msgID to a string first and delegates to the String overload below, so both share
     * one code path for title, gravity and buttons.
     */
    public static BSAlertDialog showDialogHaveTitle(Context context, int titleID, int msgID, int positiveTextID,
                                                    int negativeTextID, DialogInterface.OnClickListener positiveListener,
                                                    DialogInterface.OnClickListener negativeListener, int gravity) {
        return showDialogHaveTitle(context, titleID, context.getString(msgID), positiveTextID, negativeTextID,
                positiveListener, negativeListener, gravity);
    }

    public static BSAlertDialog showDialogHaveTitle(Context context, int titleID, String message, int positiveTextID,
                                                    int negativeTextID, DialogInterface.OnClickListener positiveListener,
                                                    DialogInterface.OnClickListener negativeListener, int gravity) {
        Builder builder = new Builder(context);
        builder.setTitle(titleID);
        builder.setMessage(message, gravity);
        if (positiveTextID != NO_RES) {
            builder.setPositiveButton(positiveTextID, positiveListener);
        }
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }

        BSAlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }


    /**
     * Message-only dialog. Both button IDs are NO_RES and both listeners are null, so no button is
     * added.
     */
    public static BSAlertDialog showDialogNoTitle(Context context, int messageId) {
        return showDialogNoTitle(context, messageId, NO_RES, NO_RES, null, null);
    }

    /**
     * Fully parameterised resource-ID form, used by both showDialoNoListener overloads.
     */
    public static BSAlertDialog showDialog(Context context, int titleID, int messageId, int positiveTextID,
            int negativeTextID, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, int orientation, boolean animation) {
        Builder builder = new Builder(context);

        builder.setTitle(titleID);
        builder.setMessage(messageId);
        if (positiveTextID != NO_RES) {
            builder.setPositiveButton(positiveTextID, positiveListener);
        }
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }

        BSAlertDialog alertDialog = builder.create();
        alertDialog.show();
        // As in every orientation-taking helper in this class, setOrientation runs after show(),
        // on the already visible dialog.
        alertDialog.setOrientation(orientation,animation);
        return alertDialog;
    }

    /**
     * The orientation and animation are applied once the dialog is showing.
     */
    public static BSAlertDialog showDialog(Context context, String title, String message, int positiveTextID,
            int negativeTextID, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener, int orientation, boolean animation) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (positiveTextID != NO_RES) {
            builder.setPositiveButton(positiveTextID, positiveListener);
        }
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }
        BSAlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setOrientation(orientation,animation);
        return alertDialog;
	}

    /**
     * String title and message with no setOrientation call, unlike the overload above.
     */
    public static BSAlertDialog showDialog(Context context, String title, String message, int positiveTextID,
                                           int negativeTextID, DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (positiveTextID != NO_RES) {
            builder.setPositiveButton(positiveTextID, positiveListener);
        }
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }
        BSAlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * setCancelable(false) is applied on the builder before create(), so the dialog is built
     * non-cancelable and closing it is left to its buttons. Pass at least one real button ID, or
     * dismiss the returned dialog from code.
     */
    public static BSAlertDialog showUnCancelableDialog(Context context, String title, String message, int positiveTextID,
            int negativeTextID, DialogInterface.OnClickListener positiveListener,
            DialogInterface.OnClickListener negativeListener) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        if (positiveTextID != NO_RES) {
            builder.setPositiveButton(positiveTextID, positiveListener);
        }
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }
        BSAlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * RichText variant with a title. The message string is styled through RichText, and a touch
     * outside the dialog cancels it.
     */
    public static BSAlertDialog showDialog(Context context, int title, String message, int positiveTextID,
                                           int negativeTextID, DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener, BSAlertController.RichText richText) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setMessage(richText,message);
        if (positiveTextID != NO_RES) {
            builder.setPositiveButton(positiveTextID, positiveListener);
        }
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }
        BSAlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        return alertDialog;
    }

    /**
     * This overload creates the dialog without calling show(). The caller must call show() on the
     * returned dialog for it to appear.
     */
    public static BSAlertDialog showDialog(Context context, int titleID, String message, int positiveTextID,
                                           int negativeTextID, DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        Builder builder = new Builder(context);
        builder.setTitle(titleID);
        builder.setMessage(message);
        if (positiveTextID != NO_RES) {
            builder.setPositiveButton(positiveTextID, positiveListener);
        }
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }
        BSAlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    /**
     * Like the overload above, it returns a dialog that is not yet shown. It also enables cancel
     * on outside touch before returning, and the caller shows it.
     */
    public static BSAlertDialog showDialog(Context context, int titleID, int messageID, int positiveTextID,
                                           int negativeTextID, DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener) {
        Builder builder = new Builder(context);
        builder.setTitle(titleID);
        builder.setMessage(messageID);
        if (positiveTextID != NO_RES) {
            builder.setPositiveButton(positiveTextID, positiveListener);
        }
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }
        BSAlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

	/**
	 * The items are given as an int passed straight to builder.setItems, and the listener receives
	 * the tapped position.
	 */
	public static BSAlertDialog showDialogItems(Context context, int titleID, int items,
			DialogInterface.OnClickListener listener) {
		Builder builder = new Builder(context);
		builder.setTitle(titleID);
		builder.setItems(items, listener);
		BSAlertDialog alertDialog = builder.create();
		alertDialog.show();
		return alertDialog;
	}

    /**
     * Items are given as text, and a touch outside the dialog cancels it.
     */
    public static BSAlertDialog showDialogItems(Context context, String title, CharSequence[] items,
                                           DialogInterface.OnClickListener listener) {
        Builder builder = new Builder(context);
        builder.setTitle(title);
        builder.setItems(items, listener);
        BSAlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        return alertDialog;
    }

    public static BSAlertDialog showDialogItems(Context context, int titleID, CharSequence[] items,
            DialogInterface.OnClickListener listener) {
        Builder builder = new Builder(context);
        builder.setTitle(titleID);
        builder.setItems(items, listener);
        // builder.show() replaces the create() plus show() pair used elsewhere, and no
        // outside-touch setting is applied.
        BSAlertDialog alertDialog = builder.show();
        return alertDialog;
    }

    /**
     * Single-choice picker bound to a ListPreference. The list starts checked at the preference's
     * current value. A tap dismisses the dialog, stores the tapped index in the preference and
     * copies the new display entry into tv.
     */
    public static BSAlertDialog showOptionsItems(Activity context, final ListPreference preference, final TextView tv) {
        Builder builder = new Builder(context);
        builder.setTitle(preference.getTitle());
        builder.setSingleChoiceItems(preference.getEntries(), preference.findIndexOfValue(preference.getValue()),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface di, int i) {
                        // Reports the click to the GrowingIO agent before the handling below.
                        VdsAgent.onClick(this, di, i);
                        di.dismiss();
                        preference.setValueIndex(i);
                        // Read after setValueIndex so the label reflects the new choice. For
                        // example, tapping row 2 stores index 2 and then shows entry 2 in tv.
                        tv.setText(preference.getEntry(context));
                    }
                });
        BSAlertDialog alertDialog = builder.show();
        // The list is taken from the shown dialog so it can be scrolled to the checked row.
        ListView view = alertDialog.getListView();
        int position = preference.findIndexOfValue(preference.getValue());
        // The scroll offset is 70% of the DeminItemMinHight dimension. For example, a 60 px
        // dimension gives y = (int)(60 × 0.7) = 42, so the checked row's top sits 42 px below the
        // list's top edge rather than flush with it.
        int y = (int) (context.getResources().getDimension(R.dimen.DeminItemMinHight) * 0.7);
        view.setSelectionFromTop(position, y);
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    /**
     * Same picker as showOptionsItems, with a description line set under the title. A caller
     * listener runs after the preference and tv are updated.
     */
    public static BSAlertDialog showOptionsItemsWithDesc(Activity context, final ListPreference preference, final TextView tv,String titleDesc, final DialogInterface.OnClickListener onClickListener) {
        Builder builder = new Builder(context);
        builder.setTitle(preference.getTitle());
        builder.setTitleDesc(titleDesc);
        builder.setSingleChoiceItems(preference.getEntries(), preference.findIndexOfValue(preference.getValue()),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface di, int i) {
                        VdsAgent.onClick(this, di, i);
                        di.dismiss();
                        preference.setValueIndex(i);
                        tv.setText(preference.getEntry(context));
                        // Called unconditionally, so onClickListener must not be null. It sees the
                        // index already written into the preference.
                        onClickListener.onClick(di,i);
                    }
                });
        BSAlertDialog alertDialog = builder.show();
        ListView view = alertDialog.getListView();
        int position = preference.findIndexOfValue(preference.getValue());
        int y = (int) (context.getResources().getDimension(R.dimen.DeminItemMinHight) * 0.7);
        view.setSelectionFromTop(position, y);
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    /**
     * Plain single-choice list, pre-checked at the preference's current value. It does not dismiss
     * the dialog, write the choice back or scroll the list. The caller's listener gets the tapped
     * index and must do any of that itself.
     */
    public static BSAlertDialog showSingleChoiceItems(Activity context, final ListPreference preference,
            DialogInterface.OnClickListener listener) {
        Builder builder = new Builder(context);
        builder.setTitle(preference.getTitle());
        builder.setSingleChoiceItems(preference.getEntries(), preference.findIndexOfValue(preference.getValue()),
                listener);
        BSAlertDialog alertDialog = builder.show();
        return alertDialog;
    }

    /**
     * Variant of showOptionsItems that also forwards the tap to listener. The label here is read
     * with the no-argument getEntry() instead of getEntry(context).
     */
    public static BSAlertDialog showOptionsItems(Activity context, final ListPreference preference, final TextView tv
            , final DialogInterface.OnClickListener listener) {
        Builder builder = new Builder(context);
        builder.setTitle(preference.getTitle());
        builder.setSingleChoiceItems(preference.getEntries(), preference.findIndexOfValue(preference.getValue()),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface di, int i) {
                        VdsAgent.onClick(this, di, i);
                        di.dismiss();
                        preference.setValueIndex(i);
                        tv.setText(preference.getEntry());
                        // listener must not be null. It runs after the dialog is dismissed and the
                        // new value is stored.
                        listener.onClick(di,i);
                    }
                });
        BSAlertDialog alertDialog = builder.show();
        ListView view = alertDialog.getListView();
        int position = preference.findIndexOfValue(preference.getValue());
        int y = (int) (context.getResources().getDimension(R.dimen.DeminItemMinHight) * 0.7);
        view.setSelectionFromTop(position, y);
        alertDialog.setCanceledOnTouchOutside(true);
        return alertDialog;
    }

    /**
     * Progress dialog that outside touches do not cancel. cancelable goes to setCancelable, and
     * cancelListener is attached before show().
     */
    public static BSProgressDialog showProgressDialog(Context context, String msg, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener, int orientation) {
        BSProgressDialog mProgressDialog = new BSProgressDialog(context);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setOnCancelListener(cancelListener);
        mProgressDialog.show();
        // The orientation is applied without animation, after the dialog is showing.
        mProgressDialog.setOrientation(orientation,false);
        return mProgressDialog;
    }

    /**
     * Message comes from a string resource. There is no cancel listener, and the outside-touch
     * setting is left as the dialog has it.
     */
    public static BSProgressDialog showProgressDialog(Context context, int msgId, boolean cancelable,
            int orientation) {
        BSProgressDialog mProgressDialog = new BSProgressDialog(context);
        mProgressDialog.setMessage(context.getString(msgId));
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
        mProgressDialog.setOrientation(orientation,false);
        return mProgressDialog;
    }

    /**
     * Progress dialog with a transparent background and no message, shown with orientation 0 and
     * no animation.
     */
    public static BSProgressDialog showProgressDialogTransparent(Context context) {
        BSProgressDialog mProgressDialog = new BSProgressDialog(context);
        mProgressDialog.setProgressStyle(4);
        mProgressDialog.setBgTrans(true);
        mProgressDialog.show();
        mProgressDialog.setOrientation(0,false);
        // Clears the transparent-background flag when the dialog is dismissed, undoing the
        // setBgTrans(true) above for this instance.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                ((BSProgressDialog)dialog).setBgTrans(false);
            }
        });
        return mProgressDialog;
    }

    /**
     * Same as the String-message overload with a cancel listener, except that the message comes
     * from a resource ID and the outside-touch setting is not changed.
     */
    public static BSProgressDialog showProgressDialog(Context context, int msgId, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener, int orientation) {
        BSProgressDialog mProgressDialog = new BSProgressDialog(context);
        mProgressDialog.setMessage(context.getString(msgId));
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setOnCancelListener(cancelListener);
        mProgressDialog.show();
        mProgressDialog.setOrientation(orientation,false);
        return mProgressDialog;
    }

    /**
     * Dialog hosting a caller-supplied content view with only a negative button. Pass NO_RES to
     * show the view with no button at all.
     */
    public static BSAlertDialog showDialogHasViewAndAcancelButton(Context context, View content, int negativeTextID, DialogInterface.OnClickListener negativeListener,
                                                                  int orientation, boolean animation) {
        Builder builder = new Builder(context);

        builder.setView(content);
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }

        BSAlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setOrientation(orientation,animation);
        return alertDialog;
    }

    /**
     * Dialog with a message, no title and no buttons, shown first and then oriented.
     */
    public static BSAlertDialog showDialogHasOnlyMessage(Context context,  int messageId, int orientation, boolean animation) {
        Builder builder = new Builder(context);

        builder.setMessage(messageId);

        BSAlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setOrientation(orientation,animation);
        return alertDialog;
    }

    /**
     * Custom content view with up to two buttons, each added only when its text ID is not NO_RES.
     */
    public static BSAlertDialog showDialogHasViewAndTwoButton(Context context, View content, int positiveTextID, int negativeTextID,
		DialogInterface.OnClickListener positiveListener,	DialogInterface.OnClickListener
		negativeListener,int orientation, boolean animation) {
        Builder builder = new BSAlertDialog.Builder(context);

        builder.setView(content);
        if (positiveTextID != NO_RES) {
            builder.setPositiveButton(positiveTextID, positiveListener);
        }
        if (negativeTextID != NO_RES) {
            builder.setNegativeButton(negativeTextID, negativeListener);
        }

        BSAlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setOrientation(orientation,animation);
        return alertDialog;
    }
}
