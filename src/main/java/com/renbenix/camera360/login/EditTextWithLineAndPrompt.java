/*
 * Adds error-prompt handling to the underlined field through a listener that the screen sets. A
 * text watcher asks the listener to hide the prompt after every edit. Losing focus checks the text
 * against an email pattern and asks the listener to show the format error when the text is not
 * empty and does not match. With no listener set, both do nothing.
 */
package com.renbenix.camera360.login;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.util.regex.Pattern;

import us.renbenix.idcamera.R;

/**
 * Underlined email field that drives the screen's error prompt: typing hides the prompt, and
 * leaving the field with text that is not an email address shows the format error.
 */
public class EditTextWithLineAndPrompt extends EditTextWithLine {
    private static final Pattern EMAIL = Pattern.compile(
            "^[0-9a-z_-][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}\\.){1,4}[a-z]{2,4}$",
            Pattern.CASE_INSENSITIVE);

    private HideErrorPromptListerner mHideErrorPromptListerner;

    public EditTextWithLineAndPrompt(Context context) {
        super(context);
        init();
    }

    public EditTextWithLineAndPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithLineAndPrompt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change to the text, including one made by setText.
                if (mHideErrorPromptListerner != null) {
                    mHideErrorPromptListerner.hideErrorPromptTextView();
                }
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && mHideErrorPromptListerner != null) {
            String email = getText().toString();
            // An empty field gets no prompt here; only non-empty text that fails the pattern shows
            // the format error.
            if (!TextUtils.isEmpty(email) && !EMAIL.matcher(email).matches()) {
                mHideErrorPromptListerner.showErrorPromptTextView(R.string.pg_login_email_format_error);
            }
        }
    }

    public void setmHideErrorPromptListerner(HideErrorPromptListerner hideErrorPromptListerner) {
        mHideErrorPromptListerner = hideErrorPromptListerner;
    }

    public interface HideErrorPromptListerner {
        void hideErrorPromptTextView();

        void showErrorPromptTextView(int resId);
    }
}
