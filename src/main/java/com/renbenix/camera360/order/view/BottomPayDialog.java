/*
 * Bottom-anchored dialog offering two payment choices in a list, plus a cancel button. The
 * constructor inflates the layout and wires the adapter and the dismiss handlers. showDialog then
 * installs the caller's item listener and sets the window content, animation and full-width bottom
 * placement. showDialog does not display the dialog itself, so the caller still calls show() after
 * it.
 */
package com.renbenix.camera360.order.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import us.renbenix.idcamera.R;

public class BottomPayDialog extends Dialog {

    private ViewGroup mContentView;

    private ListView mListView;

    private Button mCancelBtn;


    public BottomPayDialog(Context context) {
        super(context, R.style.Theme_BottomMenu);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Item positions follow this array: 0 is pay_by_alipay and 1 is pay_by_wxpay. These are
        // the positions the listener passed to showDialog receives.
        final String[] texts = {context.getString(R.string.pay_by_alipay), context.getString(R.string.pay_by_wxpay)};
        mContentView = (ViewGroup) inflater.inflate(R.layout.dialog_bottom_pay_menu, null);
        // A press that reaches the root layout itself, rather than being taken by the list or the
        // button, dismisses on ACTION_DOWN. Returning false lets the event keep propagating.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    dismiss();
                }
                return false;
            }
        });
        mListView = (ListView) mContentView.findViewById(R.id.bottom_pay_menu_lv);
        ListAdapter listAdapter = new ArrayAdapter<String>(context, R.layout.pay_dialog_list_item, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused; the cast below needs the root of pay_dialog_list_item
                // to be a TextView.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_dialog_list_item, parent, false);
                }
                TextView textView = (TextView) convertView;
                textView.setText(texts[position]);
                return convertView;
            }
        };

        mListView.setAdapter(listAdapter);

        mCancelBtn = (Button) mContentView.findViewById(R.id.bottom_pay_menu_btn);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // The click is reported to VdsAgent before the dialog closes.
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });
    }

    public void showDialog(AdapterView.OnItemClickListener onItemClickListener) {

        // Until this method runs, the window has no content view, because the inflated layout is
        // only attached here.
        Window w = getWindow();
        mListView.setOnItemClickListener(onItemClickListener);
        w.setWindowAnimations(R.style.OrderListDialog_PayDialogDownInDownOut);
        w.setContentView(mContentView);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        // Pushes the edited width, height and gravity to the window so the dialog spans the screen
        // width at the bottom.
        this.onWindowAttributesChanged(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }
}
