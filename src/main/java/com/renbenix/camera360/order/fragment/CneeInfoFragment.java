/*
 * Edits the consignee (shipping) details for an order, switching between an editable form and a
 * compact summary card. onCreateView finds the views and adds a hidden CityPickerFragment, and
 * onResume then fills the screen: an unsaved draft from the application cache comes first,
 * otherwise the stored OrderAddress. Region choices arrive through onCityResult into mProvince,
 * mCity and mArea, and saveOrderAddress copies them with the form text into mConsignee before
 * persisting it. onPause and onBackKey write the form back to the cache as a JSON draft, or clear
 * the draft while the summary is shown.
 */
package com.renbenix.camera360.order.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.PGApplicationDateCache;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.order.CityPickerFragment;
import com.renbenix.camera360.order.EditTextWatcher;
import com.renbenix.camera360.order.model.OrderAddress;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.order.view.SimpleCneeInfoView;
import com.renbenix.lib.util.IdCameraToast;
import com.renbenix.lib.util.Util;

import us.renbenix.idcamera.R;

public class CneeInfoFragment extends OrderBaseFragment
        implements View.OnClickListener, View.OnFocusChangeListener {

    private static final String TAG = "CneeInfoFragment";
    /**
     * Its Boolean tag records the current mode: true while the form is open, so a click validates
     * and collapses, and false while the summary is shown, so a click expands the form again.
     */
    private ImageButton mBtn;
    private LinearLayout cnee_info;
    private SimpleCneeInfoView cnee_info_simple;
    private TextView mSimpleCneeName;
    private TextView mSimpleCneePhone;
    private TextView mSimpleCneeAddr;
    private EditText mNameEditText;
    private EditText mMobileEditText;
    private TextView mDistrictTextView;
    private EditText mAddressEditText;
    private TextView mNameCaption;
    private TextView mMobileCaption;
    private TextView mDistrictCaption;
    private TextView mDetailCaption;
    private CityPickerFragment mCityPickerFragment;
    private FragmentManager mFragmentManager;
    /**
     * The region last chosen or loaded. It can differ from mConsignee until saveOrderAddress
     * copies it over, and it is never null only if the loaded addresses and picker results supply
     * non-null values.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mArea = "";
    /**
     * The stored address, loaded in onResume. Comparisons, the summary's region line, expanding
     * and getDeliver all read it.
     */
    private OrderAddress mConsignee;
    /**
     * Set by saveOrderAddress: true once a valid, changed form reaches the save step, even if that
     * save then throws.
     */
    public boolean isModifyCneeInfo = false;

    public CneeInfoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The picker added below is placed and hidden right away. It only appears when the
        // district box gains focus or is clicked.
        View rootView = inflater.inflate(R.layout.order_cnee_info, null);
        mBtn = (ImageButton) rootView.findViewById(R.id.btn_order_right);
        mBtn.setTag(true);
        cnee_info = (LinearLayout) rootView.findViewById(R.id.cnee_info);
        cnee_info_simple = (SimpleCneeInfoView) rootView.findViewById(R.id.cnee_info_simple);
        mSimpleCneeName = (TextView) cnee_info_simple.findViewById(R.id.order_cnee_name);
        mSimpleCneePhone = (TextView) cnee_info_simple.findViewById(R.id.order_cnee_phone);
        mSimpleCneeAddr = (TextView) cnee_info_simple.findViewById(R.id.order_cnee_address);

        mBtn.setOnClickListener(this);

        mNameEditText = (EditText) rootView
                .findViewById(R.id.order_address_consignee);

        mMobileEditText = (EditText) rootView
                .findViewById(R.id.order_address_mobile);

        mDistrictTextView = (TextView) rootView
                .findViewById(R.id.order_address_district);

        mAddressEditText = (EditText) rootView
                .findViewById(R.id.order_address_detail);

        mNameEditText.setOnFocusChangeListener(this);
        mMobileEditText.setOnFocusChangeListener(this);
        rootView.findViewById(R.id.order_address_district_box).setOnFocusChangeListener(this);
        mAddressEditText.setOnFocusChangeListener(this);

        mNameCaption = (TextView) rootView
                .findViewById(R.id.order_address_consignee_caption);
        
        mMobileCaption = (TextView) rootView
                .findViewById(R.id.order_address_mobile_caption);

        mDistrictCaption = (TextView) rootView
                .findViewById(R.id.order_address_district_caption);

        mDetailCaption = (TextView) rootView
                .findViewById(R.id.order_address_detail_caption);

        rootView.findViewById(R.id.order_address_district_box).setOnClickListener(this);
        mCityPickerFragment = new CityPickerFragment();
        mFragmentManager = getActivity().getSupportFragmentManager();


        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // commitAllowingStateLoss does not throw if the activity has already saved its state. In
        // that case the show or hide may simply not survive a restore, and the later transactions
        // below rely on the same behaviour.
        ft.replace(R.id.city_picker_layout, mCityPickerFragment).hide(mCityPickerFragment).commitAllowingStateLoss();
        initTextWacher();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Clearing these flags lets the window take focus and the input method. The soft-input
        // mode keeps the keyboard from popping up on its own when the screen opens.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initTextWacher() {
        mNameEditText.addTextChangedListener(new EditTextWatcher(mNameEditText,20));
        mAddressEditText.addTextChangedListener(new EditTextWatcher(mAddressEditText,100));
    }
    @Override
    public void onResume() {
        super.onResume();
        OrderAddress chacheAddrerss = null;
        PGApplicationDateCache appCache = ((PgCameraApplication) getActivity().getApplication()).applicationCache;
        try {
            // The cached string is a draft written by saveCacheAddrInfo. It is empty once
            // saveOrderAddress has saved, or while the summary was showing.
            chacheAddrerss = OrderAddress.createFromCache(getActivity(), appCache.getCacheAddressInfo());
            mConsignee = OrderAddress.create(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (chacheAddrerss != null && chacheAddrerss.isAvailable()) {
            showCneeInfoDetail(chacheAddrerss);
            // A usable draft means unsaved edits, so the form is reopened with the cursor at the
            // end of the name.
            mNameEditText.setSelection(mNameEditText.length());
            setCityPicker(chacheAddrerss);
            setDistrictInfo(chacheAddrerss);
            mNameEditText.requestFocus();
        } else {
            // With no draft, a complete stored address is shown as the summary card. An incomplete
            // one opens the form so the user can finish it.
            if(mConsignee.isAvailable()){
                showSimpleCneeInfo(mConsignee.name,mConsignee.address,mConsignee.mobile);
            }else {
                showCneeInfoDetail(mConsignee);
            }
            setCityPicker(mConsignee);
            setDistrictInfo(mConsignee);
        }

    }

    private void setDistrictInfo(OrderAddress consignee) {
        mProvince = consignee.province;
        mCity = consignee.city;
        mArea = consignee.area;
    }

    private void setCityPicker(OrderAddress consignee) {
        mCityPickerFragment.setProvince(consignee.province);
        mCityPickerFragment.setCity(consignee.city);
        mCityPickerFragment.setArea(consignee.area);
    }

    private void showCneeInfoDetail(OrderAddress address) {
        // Hidden while the form is first filled. showEdit(false) makes it visible again when the
        // user expands from the summary.
        mBtn.setVisibility(View.INVISIBLE);
        mNameEditText.setText(address.name);
        mMobileEditText.setText(address.mobile);
        setDistrictTextView(address.province,address.city,address.area);
        mAddressEditText.setText(address.address);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * isExpand is the button tag. true validates, saves if anything changed and collapses to the
     * summary, and the summary is shown even when saveOrderAddress reports no change. false
     * reopens the form from mConsignee, which drops any edits not yet saved.
     */
    public void showEdit(boolean isExpand){
        if (isExpand) {
            if (checkValidation()) {
                saveOrderAddress();
                closeKeyBoard();
                showSimpleCneeInfo(mNameEditText.getText().toString().trim(), mAddressEditText.getText().toString().trim(), mMobileEditText.getText().toString().trim());
            }
        } else {
            //do show more info
            cnee_info.setVisibility(View.VISIBLE);
            cnee_info_simple.setVisibility(View.GONE);
            mBtn.setImageResource(R.drawable.ic_camera_order_showmore_selector);
            mBtn.setTag(true);
            showCneeInfoDetail(mConsignee);
            mBtn.setVisibility(View.VISIBLE);
        }
        scrollTo(true);
    }

    private void showSimpleCneeInfo(String name,String addr,String phoneNum){
        mBtn.setVisibility(View.VISIBLE);
        cnee_info.setVisibility(View.GONE);
        cnee_info_simple.setVisibility(View.VISIBLE);
        mBtn.setImageResource(R.drawable.ic_camera_order_edit_selector);
        mSimpleCneeName.setText(name);
        // The region line comes from mConsignee, not from the arguments. For example, province
        // "P", city "P", area "A" gives "PA\n" followed by addr, because a province equal to its
        // city is not repeated.
        String cneeAdderss=mConsignee.province.equals(mConsignee.city)
                ?mConsignee.city+mConsignee.area+"\n"
                :mConsignee.province+mConsignee.city+mConsignee.area+"\n";
        mSimpleCneeAddr.setText(cneeAdderss + addr);
        mSimpleCneePhone.setText(phoneNum);
        cnee_info_simple.reLayout();
        mBtn.setTag(false);
    }

    @Override
    public void onFocusChange(View view,boolean hasFocus) {
        // Gaining focus resets a caption to its normal colour. Losing focus turns it red when the
        // trimmed field is empty.
        switch (view.getId()){
            case R.id.order_address_consignee:
                if(hasFocus){
                    setInvalidField(mNameCaption,false);
                }else{
                    String name = mNameEditText.getText().toString().trim();
                    setInvalidField(mNameCaption,TextUtils.isEmpty(name));
                }
                break;
            case R.id.order_address_mobile:
                if(hasFocus){
                    setInvalidField(mMobileCaption,false);
                }else{
                    String mobile=mMobileEditText.getText().toString().trim();
                    // The focus check needs exactly 11 digits. "1380013800" (10 digits) or any
                    // value containing a non-digit turns the caption red.
                    boolean invalid=TextUtils.isEmpty(mobile)||!TextUtils.isDigitsOnly(mobile)||mobile.length()!=11;
                    setInvalidField(mMobileCaption, invalid);
                }
                break;
            case R.id.order_address_district_box:
                if(hasFocus){
                    setInvalidField(mDistrictCaption,false);
                    closeKeyBoard();
                    // Focusing the district box opens the picker with whatever region
                    // setCityPicker last gave it. onClick instead re-seeds it from mProvince,
                    // mCity and mArea first.
                    if(mCityPickerFragment.isHidden()){
                        mFragmentManager.beginTransaction().show(mCityPickerFragment)
                                .commitAllowingStateLoss();
                    }
                }else{
                    String district=mDistrictTextView.getText().toString().trim();
                    setInvalidField(mDistrictCaption,TextUtils.isEmpty(district));
                }
                break;

            case R.id.order_address_detail:
                if(hasFocus){
                    setInvalidField(mDetailCaption,false);
                }else{
                    String detail=mAddressEditText.getText().toString().trim();
                    setInvalidField(mDetailCaption,TextUtils.isEmpty(detail));
                }
                break;
        }
    }

    private void setInvalidField(TextView field, boolean invalid){
        field.setTextColor(invalid ? getResources().getColor(R.color.red)
                :getResources().getColor(R.color.order_field_caption)) ;
    }
    private void setDistrictTextView(String province, String city,String area){
        // When Util.isDirectControlCity accepts the city, the province is left out, the same rule
        // the summary applies when the province equals the city.
        if (Util.isDirectControlCity(city)) {
            mDistrictTextView.setText(city + area);
        } else {
            mDistrictTextView.setText(province + city + area);
        }
    }
    private boolean checkModification() {
        String name=mNameEditText.getText().toString().trim();
        String mobile=mMobileEditText.getText().toString().trim();
        String district=mDistrictTextView.getText().toString();
        String detail=mAddressEditText.getText().toString().trim();

        // The district is compared as the displayed text against mConsignee.getDistrict(). A
        // region change is only noticed if that text differs.
        return !name.equals(mConsignee.name) || !mobile.equals(mConsignee.mobile)
                || !district.equals(mConsignee.getDistrict())
                || !detail.equals(mConsignee.address);
    }

    public boolean saveOrderAddress() {
        // Validation comes first, so an invalid form never reaches mConsignee. While the summary
        // is visible, checkValidation passes and the comparison runs against the unchanged fields.
        if(!checkValidation()){
            return false;
        }
        if(!checkModification()){
            isModifyCneeInfo=false;
            return false;
        }
        isModifyCneeInfo=true;
        // A JSON snapshot taken before the fields are overwritten, so the catch block can rebuild
        // the previous address.
        String previous = new Gson().toJson(mConsignee);
        mConsignee.name=mNameEditText.getText().toString().trim();
        mConsignee.mobile=mMobileEditText.getText().toString().trim();
        mConsignee.province=mProvince;
        mConsignee.city=mCity;
        mConsignee.area=mArea;
        mConsignee.address=mAddressEditText.getText().toString().trim();

        try {
            ((PgCameraApplication) getActivity().getApplication()).applicationCache.setCacheAddressInfo("");
            mConsignee.save(getActivity());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed save keeps the previous values, so the edits still count as changes.
            mConsignee = OrderAddress.createFromCache(getActivity(), previous);
        }
        return false;
    }

    /**
     * Builds the delivery record from the stored address, except city, which comes from mCity.
     * area is mapped to district.
     */
    public Order.DetailResponse.Data.Deliver getDeliver(){
        Order.DetailResponse.Data.Deliver orderDeliver = new Order.DetailResponse.Data.Deliver();
        orderDeliver.address = mConsignee.address;
        orderDeliver.city = mCity;
        orderDeliver.mobile = mConsignee.mobile;
        orderDeliver.consignee = mConsignee.name;
        orderDeliver.province = mConsignee.province;
        orderDeliver.district = mConsignee.area;
        return orderDeliver;

    }

    public boolean checkValidation(){
        // The summary card only appears after a successful check or for a complete stored address,
        // so it counts as valid without reading the form.
        if(cnee_info_simple.getVisibility()==View.VISIBLE){
            return true;
        }
        // Each failed check raises the count, replaces alertWords and turns its caption red. One
        // failure toasts that check's own message, and two or more, for example empty name and
        // empty detail giving 2, toast the general prompt instead.
        String alertWords = "";
        int countNullFiled=0;
        String name=mNameEditText.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            alertWords = "请输入收货人姓名";
            countNullFiled++;
            setInvalidField(mNameCaption, true);
        }
        String mobile = mMobileEditText.getText().toString().trim();
        if(TextUtils.isEmpty(mobile)){
            alertWords="请输入手机号码";
            countNullFiled++;
            setInvalidField(mMobileCaption,true);
        }

        String district=mDistrictTextView.getText().toString().trim();
        if(TextUtils.isEmpty(district)){
            alertWords = "请选择所在地区";
            countNullFiled++;
            setInvalidField(mDistrictCaption,true);
        }

        String detail=mAddressEditText.getText().toString().trim();
        if(TextUtils.isEmpty(detail)){
            alertWords="请输入详细地址";
            countNullFiled++;
            setInvalidField(mDetailCaption,true);
        }

        // An empty mobile passes this check (digits-only, length 0) because the empty-field check
        // above already counted it. A non-empty value needs only digits and at least 11 characters
        // here: "12345" counts as a failure, and "13800138000" clears the red caption.
        if (TextUtils.isDigitsOnly(mobile) && (mobile.length() <= 0 || mobile.length() >= 11)) {
            if(!TextUtils.isEmpty(mobile)){
                setInvalidField(mMobileCaption, false);
            }
        } else {
            alertWords="请输入正确的手机号码";
            countNullFiled++;
            setInvalidField(mMobileCaption, true);
        }
        if(countNullFiled>1)
            alertWords="请完善收货信息";
        if(countNullFiled>0)
            IdCameraToast.makeText(getActivity(), alertWords, Toast.LENGTH_SHORT).show();

        // Returns true only when no check failed. Any failure has already shown exactly one toast.
        return countNullFiled <= 0;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the normal handling.
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.order_address_district_box:
                closeKeyBoard();
                if(mCityPickerFragment.isHidden()){
                    mCityPickerFragment.setProvince(mProvince);
                    mCityPickerFragment.setCity(mCity);
                    mCityPickerFragment.setArea(mArea);
                    mFragmentManager.beginTransaction().show(mCityPickerFragment)
                            .commitAllowingStateLoss();
                }
                break;
            case R.id.btn_order_right:
                // Reads the current mode stored in the button tag, which showSimpleCneeInfo and
                // showEdit keep up to date.
                boolean isExpand=(boolean)v.getTag();
                showEdit(isExpand);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Storing the draft on every pause lets onResume restore half-typed input.
        saveCacheAddrInfo();
    }
    /**
     * Receives the chosen region, hides the picker and updates the display. The display uses the
     * raw strings, while the stored fields are trimmed copies.
     */
    public void onCityResult(String province, String city, String area){
        mFragmentManager.beginTransaction().hide(mCityPickerFragment).commitAllowingStateLoss();
        setDistrictTextView(province, city, area);
        mProvince = province.trim();
        mCity     = city.trim();
        mArea     = area.trim();
    }

    /**
     * Returns true when the back press was used to close the picker. Otherwise it saves the draft
     * and returns false so the caller can carry on with its own back handling.
     */
    public boolean onBackKey(){
        if(mCityPickerFragment.isVisible()){
            mFragmentManager.beginTransaction().hide(mCityPickerFragment).commitAllowingStateLoss();
            return true;
        }
            saveCacheAddrInfo();
        return false;
    }
    public void saveCacheAddrInfo(){
        //save curShowAddrInfo to cache
        PGApplicationDateCache appCache = ((PgCameraApplication) getActivity().getApplication()).applicationCache;
        // With the summary showing, there are no unsaved edits, so the draft is cleared and
        // onResume falls back to the stored address.
        if(cnee_info_simple.getVisibility()==View.VISIBLE){
            appCache.setCacheAddressInfo("");
        }else{
            appCache.setCacheAddressInfo(getCacheAddrInfo());
        }
    }

    private String getCacheAddrInfo() {
        // The region comes from the current selection rather than the district text, so onResume
        // can re-seed the picker from the draft.
        OrderAddress cacheAddress = new OrderAddress();
        String curShowName=mNameEditText.getText().toString().trim();
        cacheAddress.name=curShowName;
        String curShowMobile=mMobileEditText.getText().toString().trim();
        cacheAddress.mobile=curShowMobile;
        cacheAddress.province=mProvince;
        cacheAddress.city=mCity;
        cacheAddress.area=mArea;
        String curShowAddrInfoDetail=mAddressEditText.getText().toString().trim();
        cacheAddress.address=curShowAddrInfoDetail;

        Gson gson = new Gson();
        String addrInfo = gson.toJson(cacheAddress);

        return addrInfo;
    }

    public void saveAdreesAfterPay(){

    }
    public void saveAdreesWhenPay(){
        // Only the open form can hold edits. In summary mode the stored address is already
        // current.
        if(cnee_info.getVisibility()==View.VISIBLE){
            saveOrderAddress();
        }
    }

    /**
     * Closes the picker without changing the selected region.
     */
    public void hideCityPicker() {
        mFragmentManager.beginTransaction().hide(mCityPickerFragment).commitAllowingStateLoss();
    }
}
