/*
 * Hosts a three-page portal (home, album, profile) in a ViewPager that is kept in step with a
 * bottom bar of three check buttons. The pages live in one array whose index matches both the tag
 * array and the "radio_button" tags of the buttons, so index 0, 1 and 2 always mean the same page
 * everywhere. onCreate fills the bottom bar, builds or recovers the pages and then wires the pager
 * and buttons, in that order. Checking a button switches the pager, which then notifies the newly
 * selected page. Lifecycle callbacks release and reload resources of the pages that are not on
 * screen, and a gallery pick result is forwarded to the photo editor.
 */
package com.renbenix.camera360.camera.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.ReactFragmentActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.renbenix.camera360.IDPhoto.IDPhotoEditActivity;
import com.renbenix.camera360.camera.activity.portal.IPortalPager;
import com.renbenix.camera360.camera.activity.portal.PortalBottomBar;
import com.renbenix.camera360.camera.activity.portal.PortalBottomButton;
import com.renbenix.camera360.camera.activity.portal.TagFragmentPagerAdapter;
import com.renbenix.camera360.camera.fragment.AlbumFragment;
import com.renbenix.camera360.camera.fragment.HomeFragment;
import com.renbenix.camera360.camera.fragment.LazyFragment;
import com.renbenix.camera360.camera.fragment.ProfileFragment;
import com.renbenix.camera360.save.processer.PhotoProcesser;
import com.renbenix.lib.util.SDCardUtils;

import us.renbenix.common.log.L;
import us.renbenix.idcamera.R;

public class PortalActivity extends ReactFragmentActivity implements ViewPager.OnPageChangeListener, PortalBottomButton
        .OnCheckedChangeListener, PortalBottomButton.OnCheckedClickListener {

    private static final String TAG = PortalActivity.class.getSimpleName();
    private static final String DTAG = "PORTAL";

    private static final int PAGE_COUNT = 3;
    private static final int RADIO_COUNT = 3;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; zero until the first
     * one.
     */
    private long mBackClickTime;

    /**
     * Filled by initPortalFragment before initHomePager runs, because the adapter and the initial
     * onSelected call read from it.
     */
    IPortalPager[] mPortalFragments = new IPortalPager[PAGE_COUNT];
    /**
     * These tags are what the adapter returns from getItemTag, and the restore path looks pages up
     * by the same strings, so they must stay in step.
     */
    String[] mPortalFragmentTags = new String[] { "portal:home", "portal:album", "portal:profile" };
    /**
     * Index of the page last reported by onPageSelected; pages other than this one are released on
     * pause and reloaded on resume.
     */
    private int mCurrectPage = 0;
    /**
     * Lets onResume skip the reload on the first resume after creation.
     */
    private boolean mFirstResume = true;
    private TagFragmentPagerAdapter mPortalFragmentAdapter;
    private OnStartListener mOnStartListener;
    private PortalBottomButton[] mRadioButtons;

    public ViewPager mViewPager;
    PortalBottomBar mRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_portal_activity);
        mCurrectPage = 0;

        mViewPager = (ViewPager) findViewById(R.id.portal_viewpager);
        mRadioGroup = (PortalBottomBar) findViewById(R.id.portal_bottom_bar);

        // The bottom bar icons and text are set on every start, since a restore does not bring
        // them back.
        initBottomBar(mViewPager.getRootView());
        // Must run before initHomePager, which indexes into mPortalFragments.
        initPortalFragment(savedInstanceState);

        if (savedInstanceState == null) {
            initHomePager(mCurrectPage);
        } else {
            // On restore the pager is set up again on the saved page index.
            initHomePager(savedInstanceState.getInt("curIndex", 0));
        }
    }

    private void checkSetMsgTabChecked(Intent intent) {
        if (intent != null) {
            Log.i(DTAG, "hit checkSetMsgTabChecked");
            boolean setMsgTabChecked = intent.getBooleanExtra(SET_MSG_TAB_CHECKED, false);
            if (setMsgTabChecked) {
                mRadioButtons[3].performClick();
            }
        }
    }

    public static void initBottomBar(View root) {
        setIconAndText(root, R.id.portal_radio_home, R.drawable.portal_home_selector, R.string.portal_home_feeds);
        setIconAndText(root, R.id.portal_radio_album, R.drawable.portal_album_selector, R.string.portal_album_feeds);
        setIconAndText(root, R.id.portal_radio_profile, R.drawable.portal_profile_selector, R.string
                .portal_profile_feeds);
    }

    public View getRadioGroup() {
        return mRadioGroup;
    }

    /**
     * Fills one bottom-bar item: pRes locates the item view, whose child icon and label get ic_res
     * and txt_res.
     */
    private static void setIconAndText(View root, int pRes, int ic_res, int txt_res) {
        View parent = root.findViewById(pRes);
        ImageView imageView = (ImageView) parent.findViewById(R.id.portal_bottom_ic);
        TextView textView = (TextView) parent.findViewById(R.id.portal_bottom_txt);
        imageView.setImageResource(ic_res);
        textView.setText(txt_res);
    }

    /**
     * On a fresh start, new page instances are created only for empty slots. On restore, the pages
     * already held by the fragment manager are reused instead, so no duplicates are added under
     * the same tag.
     */
    private void initPortalFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 系统回复内存中恢复的Fragment引用
            mPortalFragments[0] = (IPortalPager) getSupportFragmentManager().findFragmentByTag(mPortalFragmentTags[0]);
            mPortalFragments[1] = (IPortalPager) getSupportFragmentManager().findFragmentByTag(mPortalFragmentTags[1]);
            mPortalFragments[2] = (IPortalPager) getSupportFragmentManager().findFragmentByTag(mPortalFragmentTags[2]);
        } else {
            if (mPortalFragments[0] == null) {
                mPortalFragments[0] = new HomeFragment();
            }
            if (mPortalFragments[1] == null) {
                mPortalFragments[1] = new AlbumFragment();
            }
            if (mPortalFragments[2] == null) {
                mPortalFragments[2] = new ProfileFragment();
            }
        }
    }

    /**
     * Wires the pager and buttons once; later calls do nothing while the adapter exists and all
     * three buttons were found.
     */
    private void initHomePager(final int initItemIndex) {
        if (mPortalFragmentAdapter == null || mRadioButtons == null || mRadioButtons.length != RADIO_COUNT) {
            // Set before setCurrentItem so that the resulting onPageSelected sees no change and
            // does not call onSelected a second time; it is called once below instead.
            mCurrectPage = initItemIndex;
            mPortalFragmentAdapter = new PortalFragmentAdapter(getSupportFragmentManager());
            // A limit of three keeps all pages in memory, so off-screen pages are never destroyed
            // by the pager and their resources are released and reloaded by hand in onPause and
            // onResume.
            mViewPager.setOffscreenPageLimit(PAGE_COUNT);
            mViewPager.setAdapter(mPortalFragmentAdapter);
            mViewPager.setOnPageChangeListener(this);
            mRadioButtons = new PortalBottomButton[RADIO_COUNT];
            for (int i = 0; i < mRadioButtons.length; i++) {
                mRadioButtons[i] = (PortalBottomButton) mRadioGroup.findViewWithTag("radio_button" + i);
            }
            mViewPager.setCurrentItem(initItemIndex, false);
            // Listeners are attached only after this, so the initial check does not reach
            // onCheckedChanged.
            mRadioButtons[initItemIndex].setChecked(true);
            mPortalFragments[initItemIndex].onSelected();
            for (int i = 0; i < mRadioButtons.length; i++) {
                mRadioButtons[i].setOnCheckedChangeListener(this);
                mRadioButtons[i].setOnCheckedClickListener(this);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 11 is the gallery pick whose result is turned into a file path for the
        // editor; other codes and cancelled picks are ignored.
        if (resultCode == RESULT_OK && requestCode == 11 && SDCardUtils.hasSDCard()) {
            Uri selectedImage = data.getData();
            String[] filePathColumns = { MediaStore.Images.Media.DATA };
            // Resolves the returned content Uri to a file path by reading the MediaStore DATA
            // column of the first row.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
            String urlPath = cursor.getString(columnIndex);
            jumpToEdit(urlPath);
        }
    }

    /**
     * Starts the ID photo editor with the path under "album_photo_path", launched through the
     * album page's activity; nothing happens while that page is detached.
     */
    public void jumpToEdit(String urlPath) {
        Intent intent = new Intent(this, IDPhotoEditActivity.class);
        intent.putExtra("album_photo_path", urlPath);
        AlbumFragment fragement = ((AlbumFragment) mPortalFragments[1]);
        if (fragement.getActivity() != null) {
            fragement.getActivity().startActivity(intent);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Repeated selection of the current page does not call onSelected again; the index is
        // still stored either way.
        if (position != mCurrectPage) {
            IPortalPager curPager = mPortalFragments[position];
            curPager.onSelected();
            L.i("select:" + mPortalFragmentTags[position]);
        }
        mCurrectPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps a button back to its page index by identity; a button that matches none of the three
     * yields 0.
     */
    private int getRadioIndex(PortalBottomButton buttonView) {
        int checkedIndex = 0;
        if (buttonView == mRadioButtons[0]) {
            checkedIndex = 0;
        } else if (buttonView == mRadioButtons[1]) {
            checkedIndex = 1;
        } else if (buttonView == mRadioButtons[2]) {
            checkedIndex = 2;
        }
        return checkedIndex;
    }

    @Override
    public void onCheckedChanged(PortalBottomButton buttonView, boolean isChecked) {
        int checkedIndex = getRadioIndex(buttonView);
        // Checking a tab clears its "new" mark and jumps to its page without animation; the jump
        // then reaches onPageSelected, which calls onSelected.
        if (isChecked) {
            IPortalPager prePager = mPortalFragments[checkedIndex];
            prePager.clearNewStatus();
            mViewPager.setCurrentItem(checkedIndex, false);
        } else {
            // The button that loses its check tells its own page that it is no longer selected.
            IPortalPager prePager = mPortalFragments[checkedIndex];
            prePager.onUnSelected();
        }
    }

    @Override
    public void onCheckedClick(boolean isCheckedChange, PortalBottomButton buttonView) {
        // Only a click on an already checked tab, which leaves the check unchanged, is passed on
        // as onTabClickWhenSelected.
        if (!isCheckedChange) {
            int checkedIndex = getRadioIndex(buttonView);
            Log.i(DTAG, "onCheckedClick:" + mPortalFragmentTags[checkedIndex]);
            if (checkedIndex >= 0) {

                IPortalPager iPortalPager = mPortalFragments[checkedIndex];
                if (iPortalPager != null) {
                    iPortalPager.onTabClickWhenSelected();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume after the first reloads each off-screen page, skipping lazy pages that have
        // not initialized yet, since those have nothing loaded. The current page is left alone.
        if (!mFirstResume) {
            for (int i = 0; i < PAGE_COUNT; i++) {
                if (mCurrectPage != i && mPortalFragments[i] != null) {
                    if (mPortalFragments[i].getFragment() instanceof LazyFragment) {
                        if (!((LazyFragment) mPortalFragments[i].getFragment()).isInitialized()) {
                            continue;
                        }
                    }
                    mPortalFragments[i].reloadResource();
                    L.i("reloadRecource:" + mPortalFragmentTags[i]);
                }
            }
        } else {
            mFirstResume = false;
        }

        // The photo processor is started and bound on each resume, and unbound again in onPause.
        PhotoProcesser.getInstance().start(this);
        PhotoProcesser.getInstance().bind(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        L.it(DTAG, "onWindowFocusChanged:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: each off-screen page that has loaded content releases it, and the
        // visible page keeps its resources.
        for (int i = 0; i < PAGE_COUNT; i++) {
            if (mCurrectPage != i && mPortalFragments[i] != null) {
                if (mPortalFragments[i].getFragment() instanceof LazyFragment) {
                    if (!((LazyFragment) mPortalFragments[i].getFragment()).isInitialized()) {
                        continue;
                    }
                }
                mPortalFragments[i].releaseResource();
                L.i("releaseRecource:" + mPortalFragmentTags[i]);
            }
        }
        PhotoProcesser.getInstance().unBind(this);
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        mOnStartListener = onStartListener;
    }

    @Override
    protected void onStart() {
        // The listener is called before the superclass onStart runs.
        if (mOnStartListener != null) {
            mOnStartListener.onStart();
        }
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Read back in onCreate under the same "curIndex" key to reopen the same page.
            outState.putInt("curIndex", mCurrectPage);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // Back on the profile tab (index 2) leaves at once; on the other tabs it needs a second
        // press within two seconds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRadioButtons[2].isChecked()) {
                onBackPressed();
            } else {
                exitBy2Click();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void exitBy2Click() {
        L.it(DTAG, "exitBy2Click");
        long currentTime = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the hint and stores 10000; a second press at 11500 ms
        // is 1500 ms later, within the 2000 ms window, so the activity backs out; a press at 12500
        // ms instead would show the hint again.
        if (currentTime - mBackClickTime > 2000) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.toast_double_click_to_exit), Toast
                    .LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast((Toast) toast);
            } else {
                toast.show();
            }
            mBackClickTime = currentTime;
        } else {
            onBackPressed();
        }
    }

    /**
     * Serves the pages from mPortalFragments and names each with its portal tag, so a restored
     * manager can find them by tag.
     */
    private class PortalFragmentAdapter extends TagFragmentPagerAdapter {

        public PortalFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built or recovered in initPortalFragment rather than creating a
            // new one.
            return mPortalFragments[position].getFragment();
        }

        @Override
        public String getItemTag(int position) {
            return mPortalFragmentTags[position];
        }

        @Override
        public int getCount() {

            return PAGE_COUNT;
        }
    }

    /**
     * Relaunches this activity in a new task and clears the old one, so the portal restarts from a
     * fresh state on the home page.
     */
    public void onLogoutClick() {
        Intent intent = new Intent(this, PortalActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Callback run at the start of onStart, before the superclass handling.
     */
    public interface OnStartListener {
        void onStart();
    }

    /**
     * Intent extra read by checkSetMsgTabChecked.
     */
    public static final String SET_MSG_TAB_CHECKED = "SET_MSG_TAB_CHECKED";

}
