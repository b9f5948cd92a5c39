/*
 * Shows a collapsible coupon-code panel inside the order screen, checks an entered code through
 * Coupon.verifyCodeInfo and reports the result to a host callback. The title button toggles the
 * panel, and a Boolean tag on that button records whether the panel is open. Both the use button
 * and checkCouponWhenPay start doVerifyRequest, whose success or failure switches between the
 * input row, the error text and the success text. mCoupon is created in onActivityCreated and the
 * views in onCreateView, so verification and the public getters need both to have run. The
 * isWillPay flag passed to the callback is true when the check comes from checkCouponWhenPay and
 * false when it comes from the use button.
 */
package com.renbenix.camera360.order.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.base.BaseTitleActivity;
import com.renbenix.camera360.order.model.store.v1.Coupon;

import us.renbenix.idcamera.R;

public class CouponFragment extends OrderBaseFragment implements View.OnClickListener {

    protected static final String TAG = "CouponFragment";
    /**
     * Optional host listener; every call site checks it for null, so without one only the panel
     * itself changes.
     */
    private CounponUseableCallBack mCouponCallBack;
    /**
     * Its tag holds a Boolean that is true while the input panel is open; controlShow flips it and
     * isNeedCheckCoupon reads it.
     */
    private ImageButton mTilteRightBtn;
    private View mInputCouponLayout;
    private EditText mInputCouponEd;
    private Button mUseCouponBtn;
    private TextView mProblemAlert, mSuccessAlert;
    private Coupon mCoupon;

    public interface CounponUseableCallBack {

        /**
         * 优惠券可以使用
         */
        void couponUseable(Coupon.Info info, boolean isWillPay);

        /**
         * 优惠券不可以使用，将优惠券不可以使用的原因显示出来
         */
        void couponDisUseable(boolean isWillPay);

        /**
         * 用户收起优惠码输入框，不再使用优惠券
         */
        void dropUseCoupon();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreate, so a verification started before the activity is
        // created would find mCoupon null.
        mCoupon = new Coupon(getActivity());
    }


    public void setCouponUseableCallBack(CounponUseableCallBack couponCallBack) {
        this.mCouponCallBack = couponCallBack;
    }

    private void doVerifyRequest(String coupon, final boolean isNotifyToPay) {

        // Both outcomes dismiss the progress dialog that the caller showed and close the keyboard;
        // a refused status reaches onError, so the dialog is dismissed there.
        mCoupon.verifyCodeInfo(coupon, new TaskResult<Coupon.Info>() {
            @Override
            public void onError(Exception ex) {
                dismissPrgressDialog();
                // After a successful check the input row is INVISIBLE, so a later failure shows it
                // again and clears the old success text.
                if (mInputCouponLayout.getVisibility() != View.VISIBLE) {
                    mInputCouponLayout.setVisibility(View.VISIBLE);
                    mSuccessAlert.setVisibility(View.GONE);
                    mSuccessAlert.setText("");
                }
                String msg = ex.getMessage();
                showCouponErrorView(isNotifyToPay, msg);
                closeKeyBoard();
            }

            @Override
            public void onSuccess(Coupon.Info coupon) {
                String msg = coupon.description;
                String status = coupon.usedStatus;

                // Only usedStatus "0" counts as usable. Any other status is refused as onError
                // does, with the already-used text, so paying stays held back.
                if ("0".equals(status)) {
                    dismissPrgressDialog();
                    if (mCouponCallBack != null) {
                        mCouponCallBack.couponUseable(coupon, isNotifyToPay);
                    }
                    // INVISIBLE rather than GONE keeps the row's space in the layout, and it also
                    // makes getCouponCode return an empty string.
                    mInputCouponLayout.setVisibility(View.INVISIBLE);
                    mProblemAlert.setVisibility(View.INVISIBLE);
                    mSuccessAlert.setVisibility(View.VISIBLE);
                    mSuccessAlert.setText(msg);
                } else {
                    onError(new Exception("coupon:" + mProblemAlert.getContext().getString(R.string.used_coupon_error)));
                }

                closeKeyBoard();
            }
        });
    }

    /**
     * Notifies the host first, then shows the error text. A message starting with "coupon:" is
     * shown without that prefix, so "coupon:X" shows "X". Any other message, including a null one
     * from an exception without a message, is replaced by the network_no_text string.
     */
    private void showCouponErrorView(boolean isNotifyToPay, String msg) {
        if (mCouponCallBack != null) {
            mCouponCallBack.couponDisUseable(isNotifyToPay);
        }
        mProblemAlert.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(msg) && msg.startsWith("coupon:")) {
            mProblemAlert.setText(msg.replace("coupon:",""));
        } else {
            mProblemAlert.setText(mProblemAlert.getContext().getString(R.string.network_no_text));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View couponView = inflater.inflate(R.layout.layout_order_coupon, null);

        ((TextView)getViewById(couponView, R.id.order_info_title_content)).setText("优惠码");
        mTilteRightBtn = getViewById(couponView, R.id.btn_order_right);
        mTilteRightBtn.setImageResource(R.drawable.img_order_coupon_close);
        mTilteRightBtn.setOnClickListener(this);
        // Starts closed; controlShow and isNeedCheckCoupon cast this tag to boolean, so it must
        // never be left unset.
        mTilteRightBtn.setTag(false);

        mInputCouponLayout = getViewById(couponView, R.id.input_coupon_layout);
        // Hidden until the title button opens it.
        mInputCouponLayout.setVisibility(View.GONE);
        mInputCouponEd = getViewById(couponView,R.id.ed_input_coupon);
        mUseCouponBtn = getViewById(couponView, R.id.btn_use_coupon);
        mUseCouponBtn.setOnClickListener(this);
        mProblemAlert = getViewById(couponView, R.id.tv_coupon_no_alert);
        mSuccessAlert = getViewById(couponView, R.id.tv_coupon_success_alert);

        mInputCouponEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The use button is enabled only at exactly 8 characters, so 7 or 9 characters
                // disable it. Any length other than 8 also hides an error that is showing, using
                // INVISIBLE so its space is kept.
                if (s.length() == 8) {
                    mUseCouponBtn.setEnabled(true);
                } else {
                    mUseCouponBtn.setEnabled(false);
                    if (mProblemAlert.getVisibility() == View.VISIBLE) {
                        mProblemAlert.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        return couponView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_use_coupon: {
                BaseTitleActivity activity = (BaseTitleActivity) getActivity();
                // Verification is skipped when the fragment is detached or the activity reports no
                // network, but the scroll below still runs.
                if (activity != null && !activity.isNoNetWork()){
                    showPrgressDialog();
                    // Passes false as isWillPay, unlike checkCouponWhenPay.
                    doVerifyRequest(VdsAgent.trackEditTextSilent(mInputCouponEd).toString(), false);
                }
                scrollTo(false);
            }
            break;

            case R.id.btn_order_right: {
                controlShow(v);
            }
            break;

            default:
                break;
        }
    }



    /**
     * Returns the typed code only while the panel is VISIBLE; when it is closed (GONE) or after a
     * successful check (INVISIBLE) the result is an empty string.
     */
    public String getCouponCode() {
        if (mInputCouponLayout.getVisibility() == View.VISIBLE) {
            return VdsAgent.trackEditTextSilent(mInputCouponEd).toString();
        }

        return "";
    }

    private void controlShow(View v) {
        boolean isShowing = (boolean)v.getTag();

        if (isShowing) {
            v.setTag(false);

            mInputCouponLayout.setVisibility(View.GONE);
            mSuccessAlert.setVisibility(View.GONE);
            mProblemAlert.setVisibility(View.INVISIBLE);
            // The icon changes 30 ms after the visibility change, not immediately.
            mInputCouponLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTilteRightBtn.setImageResource(R.drawable.img_order_coupon_close);
                }
            }, 30);

            // Closing tells the host the coupon is dropped, while the problem text is only made
            // INVISIBLE.
            if (mCouponCallBack != null) {
                mCouponCallBack.dropUseCoupon();
            }

            closeKeyBoard();
        } else {
            v.setTag(true);

            // Opening leaves any earlier error text as it was and scrolls the order page to its
            // bottom.
            mInputCouponLayout.setVisibility(View.VISIBLE);
            mSuccessAlert.setVisibility(View.GONE);

            mInputCouponLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTilteRightBtn.setImageResource(R.drawable.img_order_coupon_open);
                }
            }, 30);
            scrollTo(false);
        }

    }

    public boolean isNeedCheckCoupon() {
        return (boolean)mTilteRightBtn.getTag();
    }

    /**
     * An open panel with an empty field fails at once without a request: it shows a coupon-tagged
     * message and reports isWillPay as false. Every other case, including a closed panel, sends
     * the field's text with isWillPay true, and it skips the network check that the use button
     * makes.
     */
    public void checkCouponWhenPay() {
        String coupon = VdsAgent.trackEditTextSilent(mInputCouponEd).toString();
        if (mInputCouponLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(coupon)) {
            showCouponErrorView(false ,"coupon:" + getString(R.string.no_input_coupon_error));
            return;
        }

            showPrgressDialog();
            doVerifyRequest(coupon, true);
            scrollTo(false);

    }
}
