/*
 * Edits and stores a shipping address. onCreate fills the name, mobile, district and detail fields
 * from the stored OrderAddress and adds a hidden CityPickerFragment to order_content. Tapping or
 * focusing the district box shows the picker. Its choice comes back through onCityPickerResult,
 * which updates the district text and the mProvince, mCity and mArea fields. Leaving a field
 * recolours its caption red when the value is empty or malformed. The title bar's right button
 * runs saveOrderAddress, which validates the form, closes the page unchanged when nothing was
 * edited, and otherwise writes the fields into mConsignee and saves it.
 */
package com.renbenix.camera360.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.order.model.OrderAddress;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.Util;

import us.renbenix.idcamera.R;

/**
 * 收货地址页面
 */
public class OrderAddressActivity extends FragmentActivity implements CityPickerFragment.CityPickerResult, View.OnClickListener,
        TitleView.OnTitleViewClickListener, View.OnFocusChangeListener {
    private static final String TAG = OrderAddressActivity.class.getSimpleName();
    private EditText mNameEditText;
    private EditText mMobileEditText;
    private EditText mAddressEditText;
    private TextView mNameCaption;
    private TextView mMobileCaption;
    private TextView mDistrictTextView;
    private TextView mDistrictCaption;
    private TextView mDetailCaption;
    /**
     * These three hold the district last confirmed in the picker. onCreate seeds them from the
     * stored address, and each picker result replaces them. Save copies these values, not the
     * displayed district text, into mConsignee.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mArea = "";

    private CityPickerFragment mCityPickerFragment;
    /**
     * The address loaded in onCreate. checkModification compares the form against it, and
     * saveOrderAddress writes into it.
     */
    private OrderAddress mConsignee;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order_address);

        TitleView titleView = (TitleView) findViewById(R.id.order_address_title_bar);
        titleView.setTiTleText(R.string.order_address_title);
        titleView.setRightBtnText(R.string.order_address_save);
        titleView.showRightBtn();
        titleView.setOnTitleViewClickListener(this);

        // init widget
        mNameEditText = (EditText) findViewById(R.id.order_address_consignee);
        mMobileEditText = (EditText) findViewById(R.id.order_address_mobile);
        mDistrictTextView = (TextView) findViewById(R.id.order_address_district);
        mAddressEditText = (EditText) findViewById(R.id.order_address_detail);

        mNameEditText.setOnFocusChangeListener(this);
        mMobileEditText.setOnFocusChangeListener(this);
        findViewById(R.id.order_address_district_box).setOnFocusChangeListener(this);
        mAddressEditText.setOnFocusChangeListener(this);

        mNameCaption = (TextView) findViewById(R.id.order_address_consignee_caption);
        mMobileCaption = (TextView) findViewById(R.id.order_address_mobile_caption);
        mDistrictCaption = (TextView) findViewById(R.id.order_address_district_caption);
        mDetailCaption = (TextView) findViewById(R.id.order_address_detail_caption);

        // load order address
        mConsignee = OrderAddress.create(this);
        mNameEditText.setText(mConsignee.name);
        mMobileEditText.setText(mConsignee.mobile);
        setDistrictTextView(mConsignee.province, mConsignee.city, mConsignee.area);
        mAddressEditText.setText(mConsignee.address);

        findViewById(R.id.order_address_district_box).setOnClickListener(this);

        // The picker is added once and starts hidden. From then on it is only shown and hidden in
        // place. commitAllowingStateLoss lets the transaction go through even after the activity
        // state has been saved.
        mCityPickerFragment = new CityPickerFragment();
        mCityPickerFragment.setProvince(mConsignee.province);
        mCityPickerFragment.setCity(mConsignee.city);
        mCityPickerFragment.setArea(mConsignee.area);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.order_content, mCityPickerFragment).hide(mCityPickerFragment).commitAllowingStateLoss();
        // Seeding these means a save without ever opening the picker keeps the stored district.
        mProvince = mConsignee.province;
        mCity = mConsignee.city;
        mArea = mConsignee.area;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightBtnClick() {
        saveOrderAddress();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.order_address_district_box: {
                // The keyboard is closed before the picker covers the form.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // When the picker is hidden, it is given the last confirmed choice from mProvince,
                // mCity and mArea before it is shown again.
                if (mCityPickerFragment.isHidden()) {
                    mCityPickerFragment.setProvince(mProvince);
                    mCityPickerFragment.setCity(mCity);
                    mCityPickerFragment.setArea(mArea);
                    getSupportFragmentManager().beginTransaction().show(mCityPickerFragment).commitAllowingStateLoss();
                }
            }
            break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus clears the red caption. Losing focus checks the field again.
        switch (view.getId()) {
            case R.id.order_address_consignee: {
                if (hasFocus) {
                    setInvalidField(mNameCaption, false);
                } else {
                    String name = VdsAgent.trackEditTextSilent(mNameEditText).toString().trim();
                    setInvalidField(mNameCaption, TextUtils.isEmpty(name));
                }
            }
            break;
            case R.id.order_address_mobile: {
                if (hasFocus) {
                    setInvalidField(mMobileCaption, false);
                } else {
                    // A mobile number passes only if it is non-empty, made only of digits and
                    // exactly 11 characters long. For example, "12345678901" passes, while
                    // "1234567890" (10 digits) or any value containing a dash stays red.
                    boolean invalid = true;
                    String mobile = VdsAgent.trackEditTextSilent(mMobileEditText).toString().trim();
                    if (!TextUtils.isEmpty(mobile) && TextUtils.isDigitsOnly(mobile)) {
                        if (mobile.length() == 11) {
                            invalid = false;
                        }
                    }
                    setInvalidField(mMobileCaption, invalid);
                }
            }
            break;
            case R.id.order_address_district_box: {
                // This focus path shows the picker as it is and does not set its province, city
                // and area first, unlike onClick.
                if (hasFocus) {
                    setInvalidField(mDistrictCaption, false);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (mCityPickerFragment.isHidden()) {
                        getSupportFragmentManager().beginTransaction().show(mCityPickerFragment).commitAllowingStateLoss();
                    }
                } else {
                    String district = mDistrictTextView.getText().toString().trim();
                    setInvalidField(mDistrictCaption, TextUtils.isEmpty(district));
                }
            }
            break;
            case R.id.order_address_detail: {
                if (hasFocus) {
                    setInvalidField(mDetailCaption, false);
                } else {
                    String detail = VdsAgent.trackEditTextSilent(mAddressEditText).toString().trim();
                    setInvalidField(mDetailCaption, TextUtils.isEmpty(detail));
                }
            }
            break;
        }
    }

    @Override
    public void onCityPickerResult(String province, String city, String area) {
        // The picker is hidden first. The text is then built from the arguments as given, while
        // the stored copies are trimmed.
        getSupportFragmentManager().beginTransaction().hide(mCityPickerFragment).commitAllowingStateLoss();

        setDistrictTextView(province, city, area);
        // 洗尽铅华
        mProvince = province.trim();
        mCity = city.trim();
        mArea = area.trim();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open picker first. Only a second Back leaves the page.
        if (mCityPickerFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(mCityPickerFragment).commitAllowingStateLoss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 检查收货地址有效性
     *
     * @return true 有效，false 无效
     */
    private boolean checkValidation() {
        // Each failed check adds to the count and marks its caption. msg keeps the message of the
        // last check that failed. When more than one check fails, a general prompt replaces it.
        // For example, an empty name alone gives the name message, while an empty name plus an
        // empty address gives the general message.
        String msg = "";
        int invalidFieldCount = 0;
        String name = VdsAgent.trackEditTextSilent(mNameEditText).toString().trim();
        if (TextUtils.isEmpty(name)) {
            msg = "请输入收货人姓名";
            invalidFieldCount++;
            setInvalidField(mNameCaption, true);
        }

        String mobile = VdsAgent.trackEditTextSilent(mMobileEditText).toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            msg = "请输入手机号码";
            invalidFieldCount++;
            setInvalidField(mMobileCaption, true);
        }

        // The district text is read untrimmed, unlike the other fields.
        String district = mDistrictTextView.getText().toString();
        if (TextUtils.isEmpty(district)) {
            msg = "请选择所在地区";
            invalidFieldCount++;
            setInvalidField(mDistrictCaption, true);
        }

        String address = VdsAgent.trackEditTextSilent(mAddressEditText).toString().trim();
        if (TextUtils.isEmpty(address)) {
            msg = "请输入详细地址";
            invalidFieldCount++;
            setInvalidField(mDetailCaption, true);
        }

        // This format check also runs when mobile is empty. An empty string counts as digits-only,
        // and the length test needs a length above 0, so an empty mobile is counted once, not
        // twice. "12345" has a length of 5, not 11, so it is counted here.
        if (!TextUtils.isDigitsOnly(mobile) || (mobile.length() > 0 && mobile.length() != 11)) {
            msg = "请输入正确的手机号码";
            invalidFieldCount++;
            setInvalidField(mMobileCaption, true);
        }

        if (invalidFieldCount > 1) {
            msg = "请完善收货信息";
        }

        if (invalidFieldCount > 0) {
            Toast toast = Toast.makeText(OrderAddressActivity.this, msg, Toast.LENGTH_LONG);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
        // Returns true only when no check failed.
        return invalidFieldCount <= 0;
    }

    // 检查是否有改动
    private boolean checkModification() {
        // The name, mobile and detail are trimmed before comparison. The district is compared as
        // the displayed text against mConsignee.getDistrict().
        String name = VdsAgent.trackEditTextSilent(mNameEditText).toString().trim();
        String mobile = VdsAgent.trackEditTextSilent(mMobileEditText).toString().trim();
        String area = mDistrictTextView.getText().toString();
        String address = VdsAgent.trackEditTextSilent(mAddressEditText).toString().trim();
        return !name.equals(mConsignee.name) ||
                !mobile.equals(mConsignee.mobile) ||
                !area.equals(mConsignee.getDistrict()) ||
                !address.equals(mConsignee.address);
    }

    private void saveOrderAddress() {
        if (checkValidation()) {
            // Valid but unchanged input closes the page without setting a result.
            if (!checkModification()) {
                finish();
            } else {
                // The fields are copied into mConsignee before saving. If save throws, the
                // in-memory object gets its previous values back while the page stays open.
                String previous = new Gson().toJson(mConsignee);
                mConsignee.name = VdsAgent.trackEditTextSilent(mNameEditText).toString().trim();
                mConsignee.mobile = VdsAgent.trackEditTextSilent(mMobileEditText).toString().trim();
                // The region comes from the picker fields, not from the district text.
                mConsignee.province = mProvince;
                mConsignee.city = mCity;
                mConsignee.area = mArea;
                mConsignee.address = VdsAgent.trackEditTextSilent(mAddressEditText).toString().trim();
                try {
                    mConsignee.save(OrderAddressActivity.this);
                    // RESULT_OK is set only after save returns without throwing.
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {
                    mConsignee = OrderAddress.createFromCache(OrderAddressActivity.this, previous);
                    Toast toast = Toast.makeText(OrderAddressActivity.this, R.string.order_address_save_failure, Toast.LENGTH_LONG);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                    GLogger.e(TAG, e);
                }
            }
        }
    }

    /**
     * Marks a caption red when invalid and restores the normal caption colour otherwise. Both the
     * focus checks and checkValidation use it.
     */
    private void setInvalidField(TextView field, boolean isInvalid) {
        field.setTextColor(isInvalid ? getResources().getColor(R.color.red) :
                getResources().getColor(R.color.order_field_caption));
    }

    private void setDistrictTextView(String province, String city, String area) {
        // For a city where Util.isDirectControlCity is true, the province is left out. The parts
        // are joined with no separator: province "A", city "B" and area "C" give "ABC", or "BC"
        // when B is such a city.
        if (Util.isDirectControlCity(city)) {
            mDistrictTextView.setText(city + area);
        } else {
            mDistrictTextView.setText(province + city + area);
        }
    }
}
