/*
 * An auto-complete field that suggests full email addresses by joining the text typed before an
 * "@" to known domains. Typing, clicking and focus changes each notify an optional listener so an
 * error prompt can be hidden. Typing and clicking also clear the adapter's shared suggestion list,
 * refill it through autoAddEmails, call notifyDataSetChanged and open the drop-down. The list
 * belongs to the adapter and is changed in place, never replaced.
 */
package com.renbenix.camera360.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

@Deprecated
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
    /**
     * The default suggestion domains. init replaces them when the device language is Chinese.
     * Suggestions appear in the order of this array.
     */
    private String[] EMAIL_SUFFIX = new String[]{"@gmail.com", "@hotmail.com", "@yahoo.com"};

    private EmailAutoTextViewAdapter mAdapter;
    private Paint mPaint;
    private HideErrorPromptListerner mHideErrorPromptListerner;

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        this.init(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    private void init(Context context) {
        if (Build.VERSION.SDK_INT >= 9) {
            this.setOverScrollMode(2);
        }

        this.setDropDownBackgroundDrawable(new ColorDrawable(-1));
        this.setDropDownVerticalOffset(0);
        // Only the language code is compared, so every "zh" locale gets the longer domain list,
        // whatever its region.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (language.equalsIgnoreCase("zh")) {
            this.EMAIL_SUFFIX = new String[]{"@qq.com", "@163.com", "@sina.com", "@126.com", "@gmail.com", "@sohu.com", "@139.com", "@hotmail.com"};
        }

        // The adapter starts with an empty list, which autoAddEmails fills on later edits.
        this.mAdapter = new EmailAutoTextViewAdapter(context, new ArrayList());
        this.setAdapter(this.mAdapter);
        // A threshold of 1 lets the drop-down appear after a single typed character.
        this.setThreshold(1);
        this.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                if (EmailAutoCompleteTextView.this.mHideErrorPromptListerner != null) {
                    EmailAutoCompleteTextView.this.mHideErrorPromptListerner.hideErrorPromptTextView();
                }

                String inputString = editable.toString();
                // Empty text skips the rebuild, so the previous suggestions stay in the list until
                // the next non-empty edit.
                if (!TextUtils.isEmpty(inputString)) {
                    EmailAutoCompleteTextView.this.mAdapter.getmEmailDatas().clear();
                    EmailAutoCompleteTextView.this.autoAddEmails(inputString);
                    EmailAutoCompleteTextView.this.mAdapter.notifyDataSetChanged();
                    EmailAutoCompleteTextView.this.showDropDown();
                }

            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (EmailAutoCompleteTextView.this.mHideErrorPromptListerner != null) {
                    EmailAutoCompleteTextView.this.mHideErrorPromptListerner.hideErrorPromptTextView();
                }

                // Clicking repeats the rebuild that typing does, so suggestions come back for text
                // already in the field.
                String emailStr = EmailAutoCompleteTextView.this.getText().toString();
                if (!TextUtils.isEmpty(emailStr)) {
                    EmailAutoCompleteTextView.this.mAdapter.getmEmailDatas().clear();
                    EmailAutoCompleteTextView.this.autoAddEmails(emailStr);
                    EmailAutoCompleteTextView.this.mAdapter.notifyDataSetChanged();
                    EmailAutoCompleteTextView.this.showDropDown();
                }

            }
        });
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (EmailAutoCompleteTextView.this.mHideErrorPromptListerner != null) {
                    EmailAutoCompleteTextView.this.mHideErrorPromptListerner.hideErrorPromptTextView();
                }

            }
        });
        this.mPaint = new Paint();
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setColor(-2130706433);
    }

    /**
     * The listener may stay null, because every caller checks for null before invoking it.
     */
    public void setmHideErrorPromptListerner(HideErrorPromptListerner hideErrorPromptListerner) {
        this.mHideErrorPromptListerner = hideErrorPromptListerner;
    }

    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0.0F, (float) (this.getHeight() - 1), (float) this.getWidth(), (float) (this.getHeight() - 1), this.mPaint);
        super.onDraw(canvas);
    }

    private void autoAddEmails(String email) {
        String[] query;
        if (email.length() > 0 && email.contains("@")) {
            query = this.EMAIL_SUFFIX;

            for (int i = 0; i < query.length; ++i) {
                if (email.contains("@")) {
                    String atEmailSuffix = email.substring(email.indexOf("@") + 1, email.length());
                    String suffix = this.EMAIL_SUFFIX[i];
                    if (suffix.contains(atEmailSuffix.toLowerCase())) {
                        String emailString = email.substring(0, email.indexOf("@")) + this.EMAIL_SUFFIX[i];
                        this.mAdapter.getmEmailDatas().add(emailString);
                    }
                }
            }
        }

    }

    /**
     * Called by the field on each edit, click and focus change, so the owner can hide an error
     * message it has shown.
     */
    public interface HideErrorPromptListerner {
        void hideErrorPromptTextView();
    }
}
