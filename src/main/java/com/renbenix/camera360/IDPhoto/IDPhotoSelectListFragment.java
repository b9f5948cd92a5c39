/*
 * Shows up to three categories of ID photo products, read from a cached sort response, as tabbed
 * lists so the user can tick products and move on to the make list screen. onCreate reads the
 * photo path from the host activity's intent, decodes it into one Bitmap shared by every row, and
 * clears the stored "lastList" preference. onCreateView then builds the tabs and adapters, parses
 * the cached JSON with Gson and fills one list per category. Adapter callbacks keep a running
 * count of ticked rows across all three lists, which enables or disables the title's right button.
 * That button gathers the ticked passports, records their row positions and starts
 * IDPhotoMakeListActivity, and synchronousSelectedData later uses those positions to untick
 * products by productId.
 */
package com.renbenix.camera360.IDPhoto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.IDPhoto.adapter.IDPhotoSelectListAdapter;
import com.renbenix.camera360.base.BaseFragment;
import com.renbenix.camera360.order.model.store.v1.Coupon;
import com.renbenix.camera360.order.model.store.v1.IdPassportSort;
import com.renbenix.camera360.shop.model.ShopBannerModel;
import com.renbenix.camera360.shop.model.entity.Passport;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.idcamera.R;

public class IDPhotoSelectListFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "IDO";
    private TitleView mTitle;

    private String mPhotoPath;         // 原片
    private Bitmap mPhotoBitmap;         // 原片Bitmap

    /**
     * Product ids of rows the user unticked. The list is recreated empty in every onResume, so it
     * only holds unticks made since the last resume. The contains check keeps each id in it at
     * most once.
     */
    private ArrayList<String> mReleaseList;
    private ShopBannerModel mShopBannerModel;

    private View mTableLayout;
    private TextView mTableLeft;
    private TextView mTableCenter;
    private TextView mTableRight;
    private ListView mListFirst;
    private ListView mListSecond;
    private ListView mListThird;
    private IDPhotoSelectListAdapter mAdapter1;
    private IDPhotoSelectListAdapter mAdapter2;
    private IDPhotoSelectListAdapter mAdapter3;
    /**
     * Running count of ticked rows across all three adapters. The right button is enabled only
     * when the count goes from 0 to 1 and disabled only when it goes from 1 to 0, so the two must
     * stay in step.
     */
    private int adapterDataSelectedNum = 0;
    /**
     * Not read here except to be forwarded unchanged to the next activity, as are mIsShared and
     * mCoupon.
     */
    private boolean mHasExported = false;

    /**
     * Each map goes from productId to row index in its own adapter. Entries are written only when
     * the right button is pressed and are never removed, so they keep the position of any product
     * that was ever sent on.
     */
    private Map<String, Integer> mSelectedItemList1;
    private Map<String, Integer> mSelectedItemList2;
    private Map<String, Integer> mSelectedItemList3;

    private boolean mIsShared = false;
    private Coupon.Info mCoupon = null;

    public void setHasExported(boolean hasExported) {
        mHasExported = hasExported;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhotoPath = getActivity().getIntent().getStringExtra("bundle_key_photo_path");

        // An OutOfMemoryError leads to one more decode of the same file, and an error thrown by
        // that second call is not caught here.
        try {
            mPhotoBitmap = BitmapFactory.decodeFile(mPhotoPath);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError x) {
            mPhotoBitmap = BitmapFactory.decodeFile(mPhotoPath);
        }

        mShopBannerModel = new ShopBannerModel();
        mShopBannerModel.create(getActivity());
        mShopBannerModel.update();
        // Called here and again in onDestroy, so the stored "lastList" is cleared both when the
        // screen is created and when it is destroyed.
        clearLastIdData();
    }

    @Override
    public void onResume() {
        super.onResume();

        mReleaseList = new ArrayList<String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_idphoto_select_list, null);

        // initUI must run before initData, because loadListData writes into the tab labels and
        // adapters that initUI creates.
        initUI(root);
        initData();
        return root;
    }

    private void initUI(View root) {
        // The maps are created here, not in onCreate, so synchronousSelectedData relies on
        // onCreateView having already run.
        mSelectedItemList1 = new HashMap<String, Integer>();
        mSelectedItemList2 = new HashMap<String, Integer>();
        mSelectedItemList3 = new HashMap<String, Integer>();

        mTitle = (TitleView) root.findViewById(R.id.id_select_list_title);
        mTitle.setTiTleText(R.string.id_photo_select_title);
        setTitleClickListener();
        mTitle.showRightBtn();
        mTitle.setRightBtnText(R.string.adjust_dir_mirror_step_down);
        // The right button starts disabled and is enabled only by the first tick reported by an
        // adapter listener.
        mTitle.setRightBtnClickState(false);

        mTableLayout = root.findViewById(R.id.id_table_layout);
        mTableLeft = (TextView) root.findViewById(R.id.id_table_btn_left);
        mTableCenter = (TextView) root.findViewById(R.id.id_table_btn_center);
        mTableRight = (TextView) root.findViewById(R.id.id_table_btn_right);
        // The left tab starts selected. Which list is visible at first comes from the layout, and
        // onClick only switches lists when the target list is not already VISIBLE.
        mTableLeft.setSelected(true);

        mTableLeft.setOnClickListener(this);
        mTableCenter.setOnClickListener(this);
        mTableRight.setOnClickListener(this);

        mListFirst = (ListView) root.findViewById(R.id.id_list_view);
        mListSecond = (ListView) root.findViewById(R.id.id_list_view_second);
        mListThird = (ListView) root.findViewById(R.id.id_list_view_third);

        mAdapter1 = new IDPhotoSelectListAdapter(getActivity());
        mAdapter2 = new IDPhotoSelectListAdapter(getActivity());
        mAdapter3 = new IDPhotoSelectListAdapter(getActivity());

        mListFirst.setAdapter(mAdapter1);
        mListSecond.setAdapter(mAdapter2);
        mListThird.setAdapter(mAdapter3);

        setAdapterSelectedListener();
    }

    private void setTitleClickListener() {
        mTitle.setOnTitleViewClickListener(new TitleView.OnTitleViewClickListener() {
            @Override
            public void onBackClick() {
                getActivity().finish();
            }

            @Override
            public void onRightBtnClick() {
                // The three adapters are walked in order, so the passports are collected list 1
                // first, then list 2, then list 3. Each ticked row's index is stored under its
                // productId in that list's map. If one productId is ticked at rows 0 and 3 of the
                // same list, the map keeps 3.
                List<Passport> selectedList = new ArrayList<Passport>();

                for (int j = 0; j < mAdapter1.getCount(); j++) {
                    PassportSelectedItem item = (PassportSelectedItem) mAdapter1.getItem(j);
                    if (item.isChecked()) {
                        selectedList.add(item.passport);
                        mSelectedItemList1.put(item.passport.productId, j);
                    }
                }

                for (int j = 0; j < mAdapter2.getCount(); j++) {
                    PassportSelectedItem item = (PassportSelectedItem) mAdapter2.getItem(j);
                    if (item.isChecked()) {
                        selectedList.add(item.passport);
                        mSelectedItemList2.put(item.passport.productId, j);
                    }
                }

                for (int j = 0; j < mAdapter3.getCount(); j++) {
                    PassportSelectedItem item = (PassportSelectedItem) mAdapter3.getItem(j);
                    if (item.isChecked()) {
                        selectedList.add(item.passport);
                        mSelectedItemList3.put(item.passport.productId, j);
                    }
                }

                // The maps above are updated even when a fast double click skips the launch.
                if (!Util.isFastDoubleClick()) {
                    IDPhotoMakeListActivity.startActivity(
                            getActivity(), selectedList, mReleaseList,
                            mPhotoPath, mHasExported, mIsShared, mCoupon);
                }
            }
        });
    }

    private void initData() {
        // 从缓存中读取数据
        IdPassportSort idPassportSort = IdPassportSort.create(getActivity());
        Gson gson = new Gson();

        IdPassportSort.PassportSortResponse response =
                gson.fromJson(idPassportSort.getData(), IdPassportSort.PassportSortResponse.class);

        // The same size decides which tabs showTopTable hides and how many lists loadListData
        // fills.
        int size = response.data.categories.size();

        GLogger.i(TAG, "size: " + size);

        showTopTable(size);

        loadListData(response);
    }

    private void setAdapterSelectedListener() {
        // The three listeners differ only in which adapter they read. Every callback returns
        // false.
        mAdapter1.setAdapterDataChangeListener(new IDPhotoSelectListAdapter.AdapterDataChangeListener() {
            @Override
            public boolean adapterSelectedNum(int position) {
                // The button is enabled only on the 0 to 1 step; later ticks just raise the count.
                if (adapterDataSelectedNum == 0) {
                    mTitle.setRightBtnClickState(true);
                }

                adapterDataSelectedNum++;
                return false;

            }

            @Override
            public boolean adapterReleaseSelectedNum(int position) {
                // Example: rows A and B are ticked, so the count is 2. Unticking A drops the count
                // to 1, keeps the button enabled and adds A's productId to mReleaseList. Unticking
                // B then finds the count at 1, disables the button and leaves the count at 0.
                if (adapterDataSelectedNum == 1) {
                    mTitle.setRightBtnClickState(false);
                }

                // mReleaseList is null only before the first onResume; an untick in that window is
                // counted but not recorded.
                if (mReleaseList != null) {
                    PassportSelectedItem item = (PassportSelectedItem) mAdapter1.getItem(position);
                    if (!mReleaseList.contains(item.passport.productId)) {
                        mReleaseList.add(item.passport.productId);
                    }
                }

                adapterDataSelectedNum--;
                return false;
            }
        });

        // Same counting and release bookkeeping as the first adapter, reading rows from the second
        // list.
        mAdapter2.setAdapterDataChangeListener(new IDPhotoSelectListAdapter.AdapterDataChangeListener() {
            @Override
            public boolean adapterSelectedNum(int position) {
                if (adapterDataSelectedNum == 0) {
                    mTitle.setRightBtnClickState(true);
                }

                adapterDataSelectedNum++;
                return false;
            }

            @Override
            public boolean adapterReleaseSelectedNum(int position) {
                if (adapterDataSelectedNum == 1) {
                    mTitle.setRightBtnClickState(false);
                }

                if (mReleaseList != null) {
                    PassportSelectedItem item = (PassportSelectedItem) mAdapter2.getItem(position);
                    if (!mReleaseList.contains(item.passport.productId)) {
                        mReleaseList.add(item.passport.productId);
                    }
                }

                adapterDataSelectedNum--;
                return false;
            }
        });

        // Same counting and release bookkeeping as the first adapter, reading rows from the third
        // list.
        mAdapter3.setAdapterDataChangeListener(new IDPhotoSelectListAdapter.AdapterDataChangeListener() {
            @Override
            public boolean adapterSelectedNum(int position) {
                if (adapterDataSelectedNum == 0) {
                    mTitle.setRightBtnClickState(true);
                }

                adapterDataSelectedNum++;
                return false;
            }

            @Override
            public boolean adapterReleaseSelectedNum(int position) {
                if (adapterDataSelectedNum == 1) {
                    mTitle.setRightBtnClickState(false);
                }

                if (mReleaseList != null) {
                    PassportSelectedItem item = (PassportSelectedItem) mAdapter3.getItem(position);
                    if (!mReleaseList.contains(item.passport.productId)) {
                        mReleaseList.add(item.passport.productId);
                    }
                }

                adapterDataSelectedNum--;
                return false;
            }
        });
    }

    /**
     * Only the first three categories are used and any further ones are ignored. Every row gets
     * the same mPhotoBitmap instance.
     */
    private void loadListData(IdPassportSort.PassportSortResponse response) {
        int size = response.data.categories.size();

        // 显示list1:默认选中
        List<Passport> dataList1 = response.data.categories.get(0).products;
        mTableLeft.setText(response.data.categories.get(0).name);
        for (Passport p : dataList1) {
            mAdapter1.add(new PassportSelectedItem(p, mPhotoBitmap));
        }

        // 显示list2:默认不显示，需点击切换
        if (size > 1) {
            List<Passport> dataList2 = response.data.categories.get(1).products;
            mTableCenter.setText(response.data.categories.get(1).name);
            for (Passport p : dataList2) {
                mAdapter2.add(new PassportSelectedItem(p, mPhotoBitmap));
            }
        }

        // 显示list3:默认不显示，需点击切换
        if (size > 2) {
            List<Passport> dataList3 = response.data.categories.get(2).products;
            mTableRight.setText(response.data.categories.get(2).name);
            for (Passport p : dataList3) {
                mAdapter3.add(new PassportSelectedItem(p, mPhotoBitmap));
            }
        }
    }

    /**
     * A size of 1 hides the whole tab bar and a size of 2 hides only the right tab. Any other size
     * leaves the bar as laid out.
     */
    private void showTopTable(int size) {
        GLogger.i(TAG, "size: " + size);
        // 判断是否是显示三个按钮
        if (size == 1) {
            // 只有一个按钮时，将按钮栏隐藏
            if (mTableLayout != null) {
                mTableLayout.setVisibility(View.GONE);
            }
        } else if (size == 2) {
            // 只有两个按钮时，显示前两个按钮
            if (mTableRight != null) {
                mTableRight.setVisibility(View.GONE);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The click is reported to the GrowingIO agent before it is handled.
        VdsAgent.onClick(this, view);
        // Each tab acts only when its list is not already visible. It then marks itself selected
        // and shows its own list while hiding the other two.
        switch (view.getId()) {
            case R.id.id_table_btn_left:
                if (mListFirst.getVisibility() != View.VISIBLE) {
                    mTableLeft.setSelected(true);
                    mTableCenter.setSelected(false);
                    mTableRight.setSelected(false);

                    mListFirst.setVisibility(View.VISIBLE);
                    mListSecond.setVisibility(View.GONE);
                    mListThird.setVisibility(View.GONE);
                }
                break;
            case R.id.id_table_btn_center:
                if (mListSecond.getVisibility() != View.VISIBLE) {
                    mTableLeft.setSelected(false);
                    mTableCenter.setSelected(true);
                    mTableRight.setSelected(false);

                    mListFirst.setVisibility(View.GONE);
                    mListSecond.setVisibility(View.VISIBLE);
                    mListThird.setVisibility(View.GONE);
                }
                break;
            case R.id.id_table_btn_right:
                if (mListThird.getVisibility() != View.VISIBLE) {
                    mTableLeft.setSelected(false);
                    mTableCenter.setSelected(false);
                    mTableRight.setSelected(true);

                    mListFirst.setVisibility(View.GONE);
                    mListSecond.setVisibility(View.GONE);
                    mListThird.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mShopBannerModel.destroy();

        clearLastIdData();
    }

    /**
     * putString with null removes the "lastList" key from the "pg_id_make_list" preferences.
     * commit writes it synchronously, so the key is gone before the method returns.
     */
    private void clearLastIdData() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("pg_id_make_list",
                Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("lastList", null).commit();
    }

    /**
     * For each productId, a list is changed only if its map has a position for that id and the row
     * there is still ticked. That row is unticked, the count is decremented, the button is
     * disabled at zero and the adapter is refreshed. An id that is unknown or already unticked is
     * skipped, so repeated ids decrement once. Ids are not added to mReleaseList here.
     */
    public void synchronousSelectedData(List<String> list) {
        for (String productId : list) {
            // 如果ListFirst 中有相同的Item， 取消其选中状态
            if (mSelectedItemList1.containsKey(productId)
                    && ((PassportSelectedItem) mAdapter1.getItem(mSelectedItemList1.get(productId))).isChecked()) {
                // Example: the count is 2 and X sits ticked at row 4 of list 1. Passing [X]
                // unticks row 4 and leaves the count at 1, so the button stays enabled.
                adapterDataSelectedNum--;
                if (adapterDataSelectedNum == 0) {
                    mTitle.setRightBtnClickState(false);
                }
                mAdapter1.getItem(mSelectedItemList1.get(productId)).setCheck(false);
                mAdapter1.notifyDataSetChanged();
            }

            if (mSelectedItemList2.containsKey(productId)
                    && ((PassportSelectedItem) mAdapter2.getItem(mSelectedItemList2.get(productId))).isChecked()) {
                adapterDataSelectedNum--;
                if (adapterDataSelectedNum == 0) {
                    mTitle.setRightBtnClickState(false);
                }
                mAdapter2.getItem(mSelectedItemList2.get(productId)).setCheck(false);
                mAdapter2.notifyDataSetChanged();
            }

            if (mSelectedItemList3.containsKey(productId)
                    && ((PassportSelectedItem) mAdapter3.getItem(mSelectedItemList3.get(productId))).isChecked()) {
                adapterDataSelectedNum--;
                if (adapterDataSelectedNum == 0) {
                    mTitle.setRightBtnClickState(false);
                }
                mAdapter3.getItem(mSelectedItemList3.get(productId)).setCheck(false);
                mAdapter3.notifyDataSetChanged();
            }
        }
    }

    public void setIsShared(boolean isShared) {
        mIsShared = isShared;
    }

    public void setCoupon(Serializable coupon) {
        mCoupon = (Coupon.Info) coupon;
    }

    /**
     * A list row that pairs a Passport with the shared photo Bitmap and a tick flag. The adapter
     * reads its text and images through the IDPhotoSelectListItemAware getters.
     */
    public static class PassportSelectedItem implements IDPhotoSelectListAdapter.IDPhotoSelectListItemAware {
        Passport passport;

        String sizeStr;
        String formatStr;

        private Bitmap photoImage;
        private boolean isChecked;


        /**
         * The size and format strings are copied from templateData once, at construction. If a key
         * appears twice the later value wins, and a missing key leaves that string null.
         */
        public PassportSelectedItem(Passport passport, Bitmap photoImage) {
            this.photoImage = photoImage;
            this.passport = passport;
            for (Passport.TemplateData d : passport.templateData) {
                if (d.key.equals("size")) {
                    sizeStr = d.value;
                } else if (d.key.equals("format")) {
                    formatStr = d.value;
                }
            }
        }

        @Override
        public String getImageUri() {
            return passport.icon;
        }

        @Override
        public Bitmap getIDPhoto() {
            return photoImage;
        }

        @Override
        public String getTypeName() {
            return passport.name;
        }

        /**
         * Returns the passport's nameTag.
         */
        @Override
        public String getFrag() {
            return passport.nameTag;
        }

        @Override
        public String getTypeSize() {
            return sizeStr;
        }

        @Override
        public String getFormat() {
            return formatStr;
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        /**
         * Only the flag changes; the caller must call notifyDataSetChanged for the list to redraw,
         * as synchronousSelectedData does.
         */
        @Override
        public void setCheck(boolean checked) {
            isChecked = checked;
        }
    }
}
