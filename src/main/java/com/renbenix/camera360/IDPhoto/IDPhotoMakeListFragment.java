/*
 * Shows the ID-photo passports picked on the previous screen as a cart where the user changes copy
 * counts or deletes items, and keeps a running total in integer cents that is shown by dividing by
 * 100. onCreate reads the selection, the original picture path, the export flag, the share flag
 * and any coupon from the launching intent, then opens a blocking progress dialog. onCreateView
 * builds the list footers, fills the adapter, restores counts saved in SharedPreferences and
 * checks any cached coupon through doRequest. Quantity callbacks, coupon checks and share results
 * all change the shared mCurrentNum and mCurrentMoney fields and rewrite the footer texts. The
 * bottom button either sends the user to login or exports the photos, and a successful export
 * leads to an order built from the adapter items, going through the address screen first when no
 * usable address is stored.
 */
package com.renbenix.camera360.IDPhoto;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.IDPhoto.adapter.IDPhotoMakeListAdapter;
import com.renbenix.camera360.IDPhoto.model.IDPhotoExportModel;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.base.BaseFragment;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.lib.ui.RotateTextToast;
import com.renbenix.camera360.login.PGLoginActivity;
import com.renbenix.camera360.order.OrderActivity;
import com.renbenix.camera360.order.OrderAddressActivity;
import com.renbenix.camera360.order.ShareForCouponActivity;
import com.renbenix.camera360.order.model.CachedCoupon;
import com.renbenix.camera360.order.model.OrderAddress;
import com.renbenix.camera360.order.model.store.v1.Coupon;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.save.sandbox.SandBoxModel;
import com.renbenix.camera360.save.sandbox.SandBoxSql;
import com.renbenix.camera360.shop.model.entity.Passport;
import com.renbenix.camera360.shop.model.entity.Product;
import com.renbenix.camera360.shop.view.BannerView;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.UtilStorage;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.renbenix.cloudshare.support.HelperConsole;

import us.renbenix.idcamera.R;

/**
 * Serves as the click listener for the bottom button, the retry button and the free-share image.
 * onClick tells these apart by reference or by view id.
 */
public class IDPhotoMakeListFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "IDO";
    /**
     * The three request codes route results in onActivityResult: 1000 resumes export after login,
     * 1001 opens the order after an address is entered, and 1002 applies a coupon earned by
     * sharing.
     */
    private static final int REQUEST_CODE_SHARE_FOR_COUPON = 1002;
    public static final int REQUEST_CODE_LOGIN = 1000;
    public static final int REQUEST_CODE_ORDER_ADDRESS = 1001;

    /**
     * Preference file and key where saveCurrentData stores a JSON object mapping each productId to
     * its copy count. reLoadCurrentListItemNum reads it back.
     */
    public final static String PREFERENCES_ID_MAKE_DATA = "pg_id_make_list";
    public final static String ID_MAKE_LAST_LIST = "lastList";
    /**
     * These extra keys are read from the launching intent in onCreate and written back into the
     * result intent in doIntentResult.
     */
    public static final String ISSHARED = "isShared";
    public static final String COUPON = "coupon";


    private TitleView mTitle;
    private ListView mList;
    private IDPhotoMakeListAdapter mAdapter;
    /**
     * mCartAddLay is the row for copies beyond the first. Every handler hides it once mCurrentNum
     * reaches 1.
     */
    private View mCartAddLay, mCartShareTipsLay, mProgressLay, mRetryLay, mRetryBtn;
    private TextView mCartNum, mCartFirstMoney, mCartFirstPrice, mCartAddMoney, mCartAddPrice;
    private BSProgressDialog mProgressDialog;
    private View mFooter;
    private View mTotalFooter;
    private TextView mBottomRightBtn;
    private IDPhotoExportModel mExporter;
    /**
     * Passed negated to export, so a second export after a successful one is called with false.
     */
    private boolean mHasExported = false;
    private String mOrgPath;
    private List<Passport> mSelectedList;
    /**
     * mCurrentNum is the total copy count summed over all items. mCurrentMoney is the displayed
     * total in cents, after any coupon.
     */
    private int mCurrentNum = 0;
    private int mCurrentMoney = 0;
    private Animation mNetworkRefreshAnim;
    private TextView mCurrentTotalMoneyTextView;

    private BannerView mBannerView;
    private View mShareFooter;
    private boolean mIsLogin = false;
    private Coupon mCoupon;
    /**
     * Product ids whose saved counts are ignored on reload, so they keep their default count of 1.
     */
    private List<String> mReSelectedList;
    /**
     * Coupon taken from the intent, from the cached coupon, or from a share result. It is null
     * when no discount applies, and it goes into both the order and the result intent.
     */
    private Coupon.Info mCacheCoupon = null;
    private boolean mIsShared = false;
    /**
     * Set from the cached coupon's used flag. When true, refreshPriceData applies no cached
     * discount and keeps the share tips hidden.
     */
    private boolean mIsLocalUsed = false;
    /**
     * While false, initData attaches the share footer to the list.
     */
    private boolean mCanRemoveShareBanner = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReSelectedList = getActivity().getIntent().getStringArrayListExtra("reselected_bundle_key");
        // Unchecked cast. initData loops over this list without a null check, so the caller must
        // always supply a list of Passport under this key.
        mSelectedList = (List<Passport>) getActivity().getIntent().getSerializableExtra("selected_bundle_key");
        mOrgPath = getActivity().getIntent().getStringExtra("org_picture_bundle_key");
        mHasExported = getActivity().getIntent().getBooleanExtra("has_exported_bundle_key", false);
        mIsShared = getActivity().getIntent().getBooleanExtra(ISSHARED, false);
        mCacheCoupon = (Coupon.Info) getActivity().getIntent().getSerializableExtra(COUPON);
        mExporter = new IDPhotoExportModel();
        //在数据加载好之前，禁止操作界面，分别在初始化界面和处理完优惠券之后取消
        showProgressDialog(true);
        // The listener is registered here so it is already in place before any export starts from
        // a click or a login result.
        doExporterListener();
        mIsLogin = checkLogin();
    }

    /**
     * Export callbacks report progress only to the log. On success, the result is set to RESULT_OK
     * with the export flag so the caller can see it even if the user leaves the order flow.
     */
    private void doExporterListener() {
        mExporter.setOnExportListener(new IDPhotoExportModel.OnExportListener() {
            @Override
            public void preStartExport(int allExportCount) {
            }

            @Override
            public void onExportProgress(int exportedCount, int allExportCount) {
                GLogger.d(TAG, "onExportProgress, all:" + allExportCount + ", exported:" + exportedCount);
            }

            @Override
            public void onExportFinish(boolean success) {
                if (success) {
                    mHasExported = true;
                    Intent i = new Intent();
                    i.putExtra("has_exported_bundle_key", mHasExported);
                    getActivity().setResult(Activity.RESULT_OK, i);
                    final OrderAddress consignee = OrderAddress.create(getActivity());
                    // When no usable address is stored, the address screen opens instead. Its
                    // RESULT_OK reaches gotoOrderActivity through onActivityResult, and the return
                    // skips the final log line.
                    if (!consignee.isAvailable()) {
                        startActivityForResult(new Intent(getActivity(), OrderAddressActivity.class), REQUEST_CODE_ORDER_ADDRESS);
                        return;
                    } else {
                        gotoOrderActivity();
                    }
                }
                GLogger.d(TAG, "onExportFinish:" + success);
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_idphoto_make_list, null);
        // initUI must run before initData, because initData reads mFooter, mBannerView, mList and
        // the cart text views that initUI creates.
        initUI(mView);
        initData();
        return mView;
    }

    private void initData() {
        // mDeletedList is only created here, so getDeletedList returns null until the view has
        // been built.
        mDeletedList = new ArrayList<String>();
        mAdapter = new IDPhotoMakeListAdapter(getActivity());
        mAdapter.setAdapterDataChangeListener(new IDPhotoMakeListAdapter.AdapterDataChangeListener() {

            @Override
            public void adapterDataMinus(int position) {
                adapterItemMinusEvent(position);
            }

            @Override
            public void adapterDataAdd(int position) {
                adapterItemAddEvent(position);
            }

            @Override
            public void adapterDataDeleted(final int position, final TextView makeNum) {
                adapterItemDeletedEvent(position, makeNum);
            }
        });
        // Footers are added in the order total, share, summary, and all before setAdapter, which
        // older ListView versions require. mCurrentTotalMoneyTextView lives in mFooter, and every
        // price update writes to it.
        if (mBannerView != null && mFooter != null) {
            mCurrentTotalMoneyTextView = (TextView) mFooter.findViewById(R.id.id_make_total_money);
            mList.addFooterView(mTotalFooter);
            if (!mCanRemoveShareBanner) {
                mList.addFooterView(mShareFooter);
            }
            if (CachedCoupon.create(getActivity()).existed()) {
                mIsLocalUsed = CachedCoupon.create(getActivity()).isUsed();
            }
            mList.addFooterView(mFooter);
        }
        mList.setAdapter(mAdapter);

        // Each new item starts with a count of 1, so three passports give mCurrentNum 3 here.
        // reLoadCurrentListItemNum then recomputes the count from the saved data.
        for (Passport p : mSelectedList) {
            PassportMakeItem item = new PassportMakeItem(p);
            mCurrentNum += item.getMakeNum();
            GLogger.i(TAG, "price: " + p.price);
            mAdapter.add(item);
        }
        // Counts are restored before doRequest, because doRequest ends in refreshPriceData, which
        // derives the total from mCurrentNum.
        reLoadCurrentListItemNum();
        doRequest(true);
    }

    private void initAnimation(){
        // Rotation used on the retry button while a request runs. The linear interpolator keeps
        // the spin speed constant.
        mNetworkRefreshAnim = AnimationUtils.loadAnimation(PgCameraApplication.getAppContext(), R.anim.anim_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        mNetworkRefreshAnim.setInterpolator(lin);
    }

    /**
     * With more than one copy in the cart, the item is removed at once and its extra-copy price is
     * subtracted. With only one copy left, the count view shakes and nothing is removed.
     */
    private void adapterItemDeletedEvent(final int position, final TextView makeNum) {
        final PassportMakeItem item = (PassportMakeItem) mAdapter.getItem(position);
        if (mCurrentNum > 1) {
            mCurrentMoney -= item.passport.nextPrice;
            // Removing one copy leaves mCurrentNum-1 copies, of which one is charged at the first
            // price. The extras row therefore shows mCurrentNum-2: for example, 4 copies become 3,
            // shown as the first copy plus 2 extras.
            mCartAddPrice.setText(getString(R.string.pg_id_make_list_price).replace("dd x num", getFormatString(item.passport.nextPrice) + " x " + String.valueOf(mCurrentNum - 2)));
            mCartAddMoney.setText(getString(R.string.pg_id_make_list_total_money).replace("dd", getFormatString(item.passport.nextPrice * (mCurrentNum - 2))));
            mCurrentNum--;
            mCurrentTotalMoneyTextView.setText(getString(R.string.pg_id_make_list_total_money).replace("dd", getFormatString(mCurrentMoney)));
            mCartNum.setText(getString(R.string.pg_id_make_list_total_title).replace("dd", String.valueOf(mCurrentNum)));
            mAdapter.remove(position);
            mDeletedList.add(item.passport.productId);
            // The adapter row and mSelectedList are removed at the same position, so the two must
            // keep the same order. The productId is recorded for the caller.
            mSelectedList.remove(position);
            if (mCurrentNum == 1) {
                mCartAddLay.setVisibility(View.GONE);
            }
        } else {
            Animation shake = AnimationUtils.loadAnimation(PgCameraApplication.getAppContext(), R.anim.shake);
            makeNum.startAnimation(shake);
        }

        // The confirmation dialog repeats the removal. When one copy remains, it subtracts the
        // first price instead and clears the total to zero once it would not stay positive.
        final BSAlertDialog bsAlertDialog = new BSAlertDialog(getActivity());
        bsAlertDialog.setMessage(getString(R.string.pg_id_make_list_delete_msg).replace("dd", item.passport.nameTag + item.passport.name));
        bsAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.pic_save_path_custom_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        bsAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.pic_save_path_custom_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCurrentNum > 1) {
                    mCurrentMoney = mCurrentMoney - item.passport.nextPrice;
                    mCartAddPrice.setText(getString(R.string.pg_id_make_list_price).replace("dd x num", getFormatString(item.passport.nextPrice) + " x " + String.valueOf(mCurrentNum - 2)));
                    mCartAddMoney.setText(getString(R.string.pg_id_make_list_total_money).replace("dd", getFormatString(item.passport.nextPrice * (mCurrentNum - 2))));
                } else {
                    // For example, a total of 500 with a first price of 2000 becomes 0, and the
                    // share footer and tips are taken away because nothing is left to discount.
                    if (mCurrentMoney > item.passport.price) {
                        mCurrentMoney = mCurrentMoney - item.passport.price;
                    } else {
                        mCurrentMoney = 0;
                        mList.removeFooterView(mShareFooter);
                        mCartShareTipsLay.setVisibility(View.GONE);
                    }
                    mCartFirstPrice.setText(getString(R.string.pg_id_make_list_price).replace("dd x num", getFormatString(item.passport.price) + " x 0"));
                    mCartFirstMoney.setText(getString(R.string.pg_id_make_list_total_money).replace("dd", getFormatString(mCurrentMoney)));
                }
                mCurrentNum = mCurrentNum - 1;
                mCurrentTotalMoneyTextView.setText(getString(R.string.pg_id_make_list_total_money).replace("dd", getFormatString(mCurrentMoney)));
                mCartNum.setText(getString(R.string.pg_id_make_list_total_title).replace("dd", String.valueOf(mCurrentNum)));
                mAdapter.remove(position);
                mDeletedList.add(item.passport.productId);
                mSelectedList.remove(position);
                if (mCurrentNum == 1) {
                    mCartAddLay.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Each added copy costs nextPrice. For example, with price 2000 and nextPrice 500, two copies
     * total 2500; adding one gives 3000, and the extras row reads 5.00 x 2 for 10.00.
     */
    private void adapterItemAddEvent(int position) {
        PassportMakeItem item = (PassportMakeItem) mAdapter.getItem(position);
        mCurrentMoney += item.passport.nextPrice;
        mCurrentNum++;
        mCurrentTotalMoneyTextView.setText(getString(R.string.pg_id_make_list_total_money).replace("dd", getFormatString(mCurrentMoney)));
        mCartNum.setText(getString(R.string.pg_id_make_list_total_title).replace("dd", String.valueOf(mCurrentNum)));
        mCartAddPrice.setText(getString(R.string.pg_id_make_list_price).replace("dd x num", getFormatString(item.passport.nextPrice) + " x " + String.valueOf((mCurrentNum - 1))));
        mCartAddMoney.setText(getString(R.string.pg_id_make_list_total_money).replace("dd", getFormatString(item.passport.nextPrice * (mCurrentNum - 1))));
        mCartAddLay.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors adapterItemAddEvent: subtracts nextPrice, decrements the count, and rewrites the
     * same four texts for the new count.
     */
    private void adapterItemMinusEvent(int position) {
        PassportMakeItem item = (PassportMakeItem) mAdapter.getItem(position);
        mCurrentMoney -= item.passport.nextPrice;
        mCurrentNum--;
        mCurrentTotalMoneyTextView.setText(getString(R.string.pg_id_make_list_total_money).replace("dd", getFormatString(mCurrentMoney)));
        mCartNum.setText(getString(R.string.pg_id_make_list_total_title).replace("dd", String.valueOf(mCurrentNum)));
        mCartAddPrice.setText(getString(R.string.pg_id_make_list_price).replace("dd x num", getFormatString(item.passport.nextPrice) + " x " + String.valueOf((mCurrentNum - 1))));
        mCartAddMoney.setText(getString(R.string.pg_id_make_list_total_money).replace("dd", getFormatString(item.passport.nextPrice * (mCurrentNum - 1))));
        if (mCurrentNum == 1) {
            mCartAddLay.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the screen views and inflates the three footers, which stay detached until initData
     * adds them. The cart rows live in mTotalFooter, while the copy count and grand total live in
     * mFooter.
     */
    private void initUI(View mView) {
        mTitle = (TitleView) mView.findViewById(R.id.id_select_list_title);
        mTitle.setTiTleText(R.string.id_photo_make_title);
        doTitleClickListener();
        initAnimation();
        // The banner is placed inside the share footer's layout. Its indicator is hidden, and a
        // tap on any item opens the share-for-coupon screen.
        mBannerView = (BannerView) View.inflate(getActivity(), R.layout.banner_layout, null);
        mBannerView.setIndicatorVisibility(false);
        mBannerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivityForResult(new Intent(getActivity(), ShareForCouponActivity.class), REQUEST_CODE_SHARE_FOR_COUPON);
            }
        });

        mList = (ListView) mView.findViewById(R.id.id_list_view);
        mProgressLay = mView.findViewById(R.id.make_progress_lay);
        mRetryLay = mView.findViewById(R.id.make_retry_box);
        mRetryBtn = mView.findViewById(R.id.make_retry_btn);
        mRetryBtn.setOnClickListener(this);
        // The retry box starts hidden and is shown only when coupon verification fails.
        mRetryLay.setVisibility(View.GONE);
        mFooter = View.inflate(getActivity(), R.layout.layout_idphoto_make_list_footer, null);
        mShareFooter = View.inflate(getActivity(), R.layout.layout_idphoto_make_list_share, null);
        mTotalFooter = View.inflate(getActivity(), R.layout.layout_idphoto_make_list_total, null);
        RelativeLayout bannerView = (RelativeLayout) mShareFooter.findViewById(R.id.id_make_share_lay);
        bannerView.addView(mBannerView);
        final ImageView shareFreeImage = (ImageView) mShareFooter.findViewById(R.id.id_make_free_image);
        shareFreeImage.setOnClickListener(this);
        mCartNum = (TextView) mFooter.findViewById(R.id.id_make_total_title);
        mCartFirstPrice = (TextView) mTotalFooter.findViewById(R.id.id_make_cart_first_price);
        mCartFirstMoney = (TextView) mTotalFooter.findViewById(R.id.id_make_cart_first_money);
        mCartAddLay = mTotalFooter.findViewById(R.id.id_make_cart_add_lay);
        mCartAddPrice = (TextView) mTotalFooter.findViewById(R.id.id_make_cart_second_price);
        mCartAddMoney = (TextView) mTotalFooter.findViewById(R.id.id_make_cart_second_money);
        mCartShareTipsLay = mTotalFooter.findViewById(R.id.id_make_cart_share_tips_lay);
        mBottomRightBtn = (TextView) mView.findViewById(R.id.make_bottom_right_btn);
        mBottomRightBtn.setOnClickListener(this);
        GLogger.i(TAG, "is unavailable ");
        // The free image is shown with a default drawable. Tapping it also opens the share screen,
        // through onClick.
        shareFreeImage.setVisibility(View.VISIBLE);
        shareFreeImage.setBackgroundResource(R.drawable.image_id_photo_make_banner_defualt);
    }

    private void doTitleClickListener() {
        mTitle.setOnTitleViewClickListener(new TitleView.OnTitleViewClickListener() {
            @Override
            public void onBackClick() {
                doIntentResult();
            }

            @Override
            public void onRightBtnClick() {
            }
        });
    }

    /**
     * When a cached coupon exists, it is checked with the server and pricing waits for the reply.
     * Otherwise prices are computed at once and the progress views close. Retry passes false so
     * the dialog is not shown again.
     */
    private void doRequest(boolean isShowDialog) {
        if (mProgressDialog != null && isShowDialog) {
            mProgressDialog.show();
            mProgressLay.setVisibility(View.VISIBLE);
        }
        mCoupon = new Coupon(PgCameraApplication.getAppContext());
        if (CachedCoupon.create(PgCameraApplication.getAppContext()).existed()) {
                mProgressLay.setVisibility(View.VISIBLE);
                // The cached coupon replaces any coupon taken from the intent before it is
                // verified.
                mCacheCoupon = CachedCoupon.create(PgCameraApplication.getAppContext()).mInfo.data;
                if (mCacheCoupon == null) {
                    GLogger.i(TAG, "mCacheCoupon is null");
                } else {
                    doVerifyRequest(mCacheCoupon.coupon);
                }
        } else {
            refreshPriceData();
            GLogger.i(TAG, "not exist");
            mProgressLay.setVisibility(View.GONE);
            mProgressDialog.dismiss();
        }
    }

    /**
     * On success, status 1 is treated as used. Then the share footer and tips are removed and the
     * coupon is cleared. A coupon that is not used is kept only if this session has shared;
     * otherwise it is also cleared. Both outcomes end in refreshPriceData. On error, the retry box
     * appears, and its button calls doRequest again.
     */
    private void doVerifyRequest(String coupon) {
        mCoupon.verifyCode(coupon, new TaskResult<Integer>() {
            @Override
            public void onSuccess(Integer status) {
                mProgressDialog.dismiss();
                GLogger.i(TAG, "onSuccess ");
                mRetryBtn.clearAnimation();
                mRetryLay.setVisibility(View.GONE);
                mProgressLay.setVisibility(View.GONE);
                if (mIsShared || status == 1) {
                    mList.removeFooterView(mShareFooter);
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (status == 1) {
                    mCartShareTipsLay.setVisibility(View.GONE);
                    mCacheCoupon = null;
                    GLogger.i(TAG, "STATUS_USED ");
                } else {
                    GLogger.i(TAG, "no used ");
                    if (!mIsShared) {
                        mCacheCoupon = null;
                    }
                }
                refreshPriceData();
            }

            @Override
            public void onError(Exception e) {
                GLogger.i(TAG, "e: error: " + e);
                mProgressDialog.dismiss();
                mProgressLay.setVisibility(View.GONE);
                mRetryBtn.clearAnimation();
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                mRetryLay.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Passing false leaves mProgressDialog null, which is why doRequest checks for null before
     * showing it. The dialog is cancelable, so the user can close it before data arrives.
     */
    private void showProgressDialog(boolean isShow) {
        mProgressDialog = null;
        if (isShow) {
            mProgressDialog = new BSProgressDialog(getActivity());
            mProgressDialog.setProgressStyle(6);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();
        }
    }


    /**
     * Every copy is priced from the first selected passport. The total is price plus (count-1)
     * times nextPrice; for example, 2000 + 2 x 500 = 3000 for three copies. A coupon applies only
     * after sharing, and only while the cached coupon is not marked used. An amount of 1000 gives
     * 2000, and 5000 clamps to 0. An empty selection skips all pricing and UI updates.
     */
    private void refreshPriceData() {
        if (mSelectedList.size() > 0) {
            int price = mSelectedList.get(0).price;
            int nextPrice = mSelectedList.get(0).nextPrice;
            mCurrentMoney = price + (mCurrentNum - 1) * nextPrice;
            if (CachedCoupon.create(PgCameraApplication.getAppContext()).existed()) {
                if (mIsShared) {
                    if (mCacheCoupon != null) {
                        if (!mIsLocalUsed) {
                            GLogger.i(TAG, "coupon: " + mCacheCoupon.amount);
                            mCurrentMoney = mCurrentMoney - mCacheCoupon.amount;
                            if (mCurrentMoney < 0) {
                                mCurrentMoney = 0;
                            }
                        }
                    }
                    if (!mIsLocalUsed) {
                        mCartShareTipsLay.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (mIsShared) {
                    if (mCacheCoupon != null) {
                        GLogger.i(TAG, "coupon: " + mCacheCoupon.amount);
                        mCurrentMoney = mCurrentMoney - mCacheCoupon.amount;
                        if (mCurrentMoney < 0) {
                            mCurrentMoney = 0;
                        }
                    }
                    mCartShareTipsLay.setVisibility(View.VISIBLE);
                }
            }
            setPriceDataUI(price, nextPrice);
        }
    }

    /**
     * The first-copy row always shows x 1 at the full price, and the extras row shows count-1
     * copies at nextPrice. The grand total uses mCurrentMoney, so it can be lower than the sum of
     * the rows when a coupon applies.
     */
    private void setPriceDataUI(int price, int nextPrice) {
        mCartNum.setText(PgCameraApplication.getAppContext().getString(R.string.pg_id_make_list_total_title).replace("dd", String.valueOf(mCurrentNum)));
        mCartFirstPrice.setText(PgCameraApplication.getAppContext().getString(R.string.pg_id_make_list_price).replace("dd x num", getFormatString(price) + " x 1"));
        mCartFirstMoney.setText(PgCameraApplication.getAppContext().getString(R.string.pg_id_make_list_total_money).replace("dd", getFormatString(price)));
        mCartAddPrice.setText(PgCameraApplication.getAppContext().getString(R.string.pg_id_make_list_price).replace("dd x num", getFormatString(nextPrice) + " x " + String.valueOf((mCurrentNum - 1))));
        mCartAddMoney.setText(PgCameraApplication.getAppContext().getString(R.string.pg_id_make_list_total_money).replace("dd", getFormatString(nextPrice * (mCurrentNum - 1))));
        if (mCurrentNum == 1) {
            mCartAddLay.setVisibility(View.GONE);
        }
        mCurrentTotalMoneyTextView.setText(PgCameraApplication.getAppContext().getString(R.string.pg_id_make_list_total_money).replace("dd", getFormatString(mCurrentMoney)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume so that a login done in another screen updates the bottom
        // button's behaviour.
        mIsLogin = checkLogin();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause lets the copy counts survive leaving and rebuilding the screen.
        saveCurrentData();
    }

    /**
     * Writes a JSON object such as {"A":2,"B":1} from the adapter items. If two items share a
     * productId, the later count overwrites the earlier one. commit writes synchronously before
     * the pause finishes.
     */
    private void saveCurrentData() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                PREFERENCES_ID_MAKE_DATA, Context.MODE_PRIVATE);

        try {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                PassportMakeItem item = (PassportMakeItem) mAdapter.getItem(i);
                jsonObject.put(item.passport.productId, item.getMakeNum());
            }
            sharedPreferences.edit().putString(ID_MAKE_LAST_LIST,
                    jsonObject.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets both totals, then applies each saved count of at least 1 to matching items.
     * mCurrentNum is summed over every item, including ones left at the default. mCurrentMoney
     * stays 0 until refreshPriceData runs. mReSelectedList must be non-null whenever a saved key
     * matches.
     */
    private void reLoadCurrentListItemNum() {
        SharedPreferences sharedPreferences = PgCameraApplication
                .getAppContext().getSharedPreferences(PREFERENCES_ID_MAKE_DATA,
                        Context.MODE_PRIVATE);

        String lastList = sharedPreferences.getString(ID_MAKE_LAST_LIST, null);
        if (lastList != null && mAdapter != null) {
            mCurrentMoney = 0;
            mCurrentNum = 0;
            try {
                JSONObject jsonObject = new JSONObject(lastList);
                int count = mAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    PassportMakeItem itemCurrent = (PassportMakeItem) mAdapter.getItem(i);
                    // This tests the saved keys, so only a productId that was saved as a key
                    // matches.
                    if (jsonObject.has(
                            itemCurrent.passport.productId)
                            && !mReSelectedList.contains(itemCurrent.passport.productId))
                    {
                        int num = jsonObject.getInt(itemCurrent.passport.productId);
                        if (num >= 1) {
                            itemCurrent.setMakeNum(num);
                        }
                    }
                    mCurrentNum += itemCurrent.getMakeNum();
                }
            } catch (JSONException e) {
                GLogger.i(TAG, "----------> json error");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A logged-in user exports only when the picture save path reports available storage; zero
        // shows a toast instead. Users who are not logged in go to login, and onActivityResult
        // repeats the same check before exporting.
        if (v == mBottomRightBtn) {
            if (mIsLogin) {
                UtilStorage storage = UtilStorage.getInstance();
                String path = CameraBusinessSettingModel.instance().getPictureSavePath();
                if (0 == storage.getAvailableStorage(path) ){
                    RotateTextToast toast = new RotateTextToast(getActivity(), R.string.push_path_error, Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    mExporter.export(mSelectedList, mOrgPath, getExportPath(), !mHasExported);
                }
            } else {
                startActivityForResult(new Intent(getActivity(),PGLoginActivity.class),REQUEST_CODE_LOGIN);
            }
        } else if (v == mRetryBtn) {
            // The spin and progress layout run only once the dialog and layout exist.
            // doRequest(false) then repeats the coupon check without reopening the dialog.
            if (mProgressDialog != null && mProgressLay != null) {
                mRetryBtn.startAnimation(mNetworkRefreshAnim);
                mProgressLay.setVisibility(View.VISIBLE);
            }
            doRequest(false);
        } else if (v.getId() == R.id.id_make_free_image) {
            startActivityForResult(new Intent(getActivity(), ShareForCouponActivity.class), REQUEST_CODE_SHARE_FOR_COUPON);
        }
    }

    private void doIntentResult() {
        Intent intent = new Intent();
        // Product ids removed on this screen, so the caller can drop them from its own selection.
        intent.putStringArrayListExtra("deleted_bundle_key", mDeletedList);
        intent.putExtra(ISSHARED,mIsShared);
        intent.putExtra(COUPON,mCacheCoupon);
        intent.putExtra(IDPhotoMakeListActivity.HAS_EXPORTED_BUNDLE_KEY, mHasExported);
        // Result code 100 carries deleted ids, share state, coupon and export state back to the
        // caller, which must check for 100 and not RESULT_OK.
        getActivity().setResult(100, intent);
        getActivity().finish();
    }

    /**
     * The export folder is the sandbox directory for the time the original picture was taken. If
     * the lookup throws, null is returned and passed to export unchanged.
     */
    private String getExportPath() {
        String saveDir = null;
        try {
            long takeTime = SandBoxSql.getInstance().getTakenTimeFromPath(mOrgPath);
            saveDir = SandBoxModel.getSandBoxDir(takeTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return saveDir;
    }

    /**
     * Items with a count of zero are skipped. The order total is mCurrentMoney, which already
     * includes any coupon, and the coupon info itself, possibly null, is attached so the order
     * screen can show it.
     */
    private Order createOrderFromSelectedPassport() {
        Order order = new Order(getActivity().getApplicationContext());
        order.mInfo.productList = new ArrayList<Product>();
        order.mInfo.mPassportList = new ArrayList<Passport>();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            PassportMakeItem item = (PassportMakeItem) mAdapter.getItem(i);
            Product p = createProduct(item);
            if (p != null) {
                order.mInfo.productList.add(p);
                order.mInfo.mPassportList.add(item.passport);
            }
        }

        order.mInfo.mTotalPrice = mCurrentMoney;
        order.mInfo.mCoupon = mCacheCoupon;
        return order;
    }

    /**
     * Returns null for a missing item or one with zero copies. The unit price is the first-copy
     * price, and itemCount carries the full copy count.
     */
    private Product createProduct(PassportMakeItem item) {
        Product product = null;
        if (item != null && item.getMakeNum() != 0) {
            product = new Product();
            product.productId = item.passport.productId;
            product.name = item.passport.nameTag + item.passport.name;
            product.price = item.passport.price;
            product.itemCount = item.getMakeNum();
            product.detail = item.formatStr;
            product.imageList = new String[1];
            product.imageList[0] = item.passport.savePath;
        }
        return product;
    }

    private boolean checkLogin() {
        return HelperConsole.isLogin(getActivity());
    }

    /**
     * Adapter row for one passport. It holds the mutable copy count and precomputed display
     * strings; formatStr stays null when no template entry has the key "format".
     */
    public static class PassportMakeItem implements IDPhotoMakeListAdapter.IDPhotoMakeListItemAware {

        public Passport passport;
        int makeNum = 1;
        String formatStr;
        String price;
        String frag;

        public PassportMakeItem(Passport p) {
            passport = p;
            for (Passport.TemplateData t : passport.templateData) {
                if (t.key.equals("format")) {
                    formatStr = t.value;
                    break;
                }
            }
            DecimalFormat df1 = new DecimalFormat("###0.00");
            // Turns cents into a display amount, for example 1990 becoming "19.90".
            price = df1.format(p.price / 100.0f);
            frag = p.nameTag;
        }

        @Override
        public int setMakeNum(int num) {
            makeNum = num;
            return num;
        }

        @Override
        public int getMakeNum() {
            return makeNum;
        }

        @Override
        public String getName() {
            return passport.name;
        }

        @Override
        public String getFormat() {
            return formatStr;
        }

        @Override
        public String getPrice() {
            return price;
        }

        @Override
        public String getFrag() {
            return frag;
        }
    }

    /**
     * Filled by deletions and read through getDeletedList and the result intent.
     */
    public ArrayList<String> mDeletedList;

    public ArrayList<String> getDeletedList() {
        return mDeletedList;
    }

    public Boolean getIsShared() {
        return mIsShared;
    }

    public Serializable getCoupon() {
        return mCacheCoupon;
    }

    public boolean getHasExported() {
        return mHasExported;
    }

    /**
     * Converts cents to a string with two decimals: 2500 gives "25.00" and 5 gives "0.05". The
     * division is done in float.
     */
    public String getFormatString(int data) {
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        return decimalFormat.format(data / 100.0f);
    }

    /**
     * The order screen opens only when at least one item has a nonzero count.
     */
    private void gotoOrderActivity() {
        Order order = createOrderFromSelectedPassport();
        if (order.mInfo.productList.size() > 0) {
            OrderActivity.startActivity(getActivity(), order);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                if (HelperConsole.isLogin(getActivity())) {
                    UtilStorage storage = UtilStorage.getInstance();
                    String path = CameraBusinessSettingModel.instance().getPictureSavePath();
                    if (0 == storage.getAvailableStorage(path)) {
                        RotateTextToast toast = new RotateTextToast(getActivity(), R.string.push_path_error, Toast.LENGTH_SHORT);
                        toast.show();
                        return;
                    }
                    mExporter.export(mSelectedList, mOrgPath, getExportPath(), !mHasExported);
                }
            }
        } else if(requestCode == REQUEST_CODE_ORDER_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                gotoOrderActivity();
            }
        }  else if(requestCode == REQUEST_CODE_SHARE_FOR_COUPON) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Coupon.Info coupon = (Coupon.Info) data.getSerializableExtra(COUPON);
                if (coupon != null) {
                    mCacheCoupon = coupon;
                    mCurrentMoney = mCurrentMoney - coupon.amount;
                    mList.removeFooterView(mShareFooter);
                    mCartShareTipsLay.setVisibility(View.VISIBLE);
                    mIsShared = true;
                    mCurrentTotalMoneyTextView.setText(PgCameraApplication.getAppContext().getString(R.string.pg_id_make_list_total_money).replace("dd", getFormatString(mCurrentMoney)));
                    refreshPriceData();
                    GLogger.i(TAG, "coupon: " + coupon.amount);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
