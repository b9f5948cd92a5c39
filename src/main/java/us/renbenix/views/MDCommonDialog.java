/*
 * Wraps a Dialog built from md_common_dialog in the RenbeNixApiDialog style. The constructor looks
 * up the title, content and both buttons once. The setters then change those views, before or
 * after showDialog.
 */
package us.renbenix.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import us.renbenix.idcamera.R;

/**
 * A plain dialog with a title, a text and up to two buttons; a button hides until it is given a
 * text and a listener.
 */
public class MDCommonDialog {
    private final Dialog mDialog;
    private final TextView mTitle;
    private final TextView mContent;
    private final Button mLeftBtn;
    private final Button mRightBtn;

    public MDCommonDialog(Context context) {
        mDialog = new Dialog(context, R.style.RenbeNixApiDialog);
        mDialog.setContentView(R.layout.md_common_dialog);
        mTitle = (TextView) mDialog.findViewById(R.id.md_dialog_title);
        mContent = (TextView) mDialog.findViewById(R.id.md_dialog_content);
        mLeftBtn = (Button) mDialog.findViewById(R.id.md_dialog_left);
        mRightBtn = (Button) mDialog.findViewById(R.id.md_dialog_right);
    }

    public void hideTitle() {
        mTitle.setVisibility(View.GONE);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setLeftBtn(String text, View.OnClickListener listener) {
        setButton(mLeftBtn, text, listener);
    }

    public void setRightBtn(String text, View.OnClickListener listener) {
        setButton(mRightBtn, text, listener);
    }

    /**
     * Both buttons go through here. Calling it again replaces the text and listener. A null
     * listener still makes the button visible, but the button then does nothing when tapped.
     */
    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public void showDialog() {
        mDialog.show();
    }

    /**
     * dismiss on a dialog that is not showing does nothing, so hideDialog may be called at any
     * time.
     */
    public void hideDialog() {
        mDialog.dismiss();
    }
}
