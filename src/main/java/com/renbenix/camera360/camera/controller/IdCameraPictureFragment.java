/*
 * Shows the saved ID photos as a swipeable pager, lets the user delete the current one or open it
 * in the ID photo editor, and shows an empty-state tip when none remain. onCreateView loads the
 * path list from SandBoxSql and passes it to a background task that drops entries whose files are
 * gone. Only when that task finishes is the adapter built, around the same list instance, so the
 * fragment, the task and the adapter all share one list. Deletions remove from that list, then
 * notify the adapter and refresh the count tip. Whether the make-photo button is offered depends
 * on a flag computed once in onCreate.
 */
package com.renbenix.camera360.camera.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.renbenix.camera360.IDPhoto.IDPhotoEditActivity;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.base.BaseFragment;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.lib.ui.ImageLoaderView;
import com.renbenix.camera360.order.OrderUtil;
import com.renbenix.camera360.order.model.store.v1.IdPassportSort;
import com.renbenix.camera360.push.utils.SystemUtil;
import com.renbenix.camera360.save.sandbox.SandBoxSql;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;

public class IdCameraPictureFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = IdCameraPictureFragment.class.getSimpleName();
    private View mEmptyTipsLayout;
    private TextView mDeletePhoto;
    private RelativeLayout mIdPhotoGroup;
    private ViewPager mViewPager;
    private Button mStartMakeIdPhotoBtn;
    /**
     * The one path list shared by the sync task, the adapter and deletePicture. It is null until
     * onCreateView loads it and again after onDestroy.
     */
    private ArrayList<String> idPhotoPaths = null;
    /**
     * Stays null until SyncDeletedPhotoTask.onPostExecute runs, so callers must cope with it being
     * absent early on.
     */
    private IdPhotoAdapter mIdPhotoAdapter;
    private TextView mTotalCount;
    private TextView mCurrCount;
    private View mCameraButton;
    private View mCountContainer;
    private ImageView mBackToCamera;
    /**
     * Computed in onCreate, which runs before onCreateView reads it to hide the button. It is true
     * only when SystemUtil.isZhCn() and the business setting's open state are both true.
     */
    private boolean mCouldMakeIdPhoto;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        GLogger.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        IdPassportSort idPassport = IdPassportSort.create(PgCameraApplication.getAppContext());
        // Starts a remote load of the passport sort data; nothing in this class reads its result.
        idPassport.remoteLoad(getActivity());
        mCouldMakeIdPhoto = SystemUtil.isZhCn() && (CameraBusinessSettingModel.instance().getIdPassportOpenState()) ;
    }

    @Override
    public void onPause() {
        GLogger.i(TAG, "onPause");
        super.onPause();
    }


    @Override
    public void onStop() {
        GLogger.i(TAG, "onStop");
        super.onStop();

    }

    @Override
    public void onDestroy() {
        GLogger.i(TAG, "onDestroy");
        super.onDestroy();
        mViewPager.destroyDrawingCache();
        mViewPager.removeAllViews();
        mViewPager = null;
        if (idPhotoPaths != null) {
            idPhotoPaths.clear();
            idPhotoPaths = null;
        }

        mStartMakeIdPhotoBtn.setOnClickListener(null);
        mBackToCamera.setOnClickListener(null);
        mDeletePhoto.setOnClickListener(null);

        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
    }

    @Override
    public void onResume() {
        GLogger.i(TAG, "onResume");
        super.onResume();
        // The order cache is cleared on every resume, including the return from
        // IDPhotoEditActivity.
        OrderUtil.clearOrderCache(getActivity());
        // On the first resume the adapter may not exist yet; onPostExecute then refreshes the
        // count tip instead.
        if (mIdPhotoAdapter != null) {
            mIdPhotoAdapter.notifyDataSetChanged();
            updateCountTip();
        }
        // Listeners are attached on every resume, after the views from onCreateView exist.
        initListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GLogger.i(TAG, "onCreateView");
        mIdPhotoGroup = (RelativeLayout) inflater.inflate(R.layout.layout_id_camera_picture, null);
        // Consume all touches so they do not reach the views underneath
        mIdPhotoGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mViewPager = (ViewPager) mIdPhotoGroup.findViewById(R.id.id_photo_pager);
        mBackToCamera = (ImageView) mIdPhotoGroup.findViewById(R.id.title_back_btn);
        mStartMakeIdPhotoBtn = (Button) mIdPhotoGroup.findViewById(R.id.btn_make_id_photo);
        if(!mCouldMakeIdPhoto) {
            mStartMakeIdPhotoBtn.setVisibility(View.GONE);
        }

        mDeletePhoto = (TextView) mIdPhotoGroup.findViewById(R.id.delete_id_photo);
        mEmptyTipsLayout = mIdPhotoGroup.findViewById(R.id.layout_id_photo_galley_empty);
        mTotalCount = (TextView) mIdPhotoGroup.findViewById(R.id.id_photo_count_tip_total_count);
        mCurrCount = (TextView) mIdPhotoGroup.findViewById(R.id.id_photo_count_tip_index);
        mCameraButton = mIdPhotoGroup.findViewById(R.id.id_photo_empty_tip_icon);
        mCountContainer = mIdPhotoGroup.findViewById(R.id.id_photo_count_tip_layout);
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageMargin(10);
        // If reading the paths throws, sync is not called, so no adapter is ever created and the
        // pager stays empty.
        try {
            idPhotoPaths = SandBoxSql.getInstance().getAllIdPhotoPath();
            sync(idPhotoPaths);
            GLogger.i(TAG, "idPhotoPaths = " + idPhotoPaths);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mIdPhotoGroup;
    }

    private void sync(List<String> photoPath) {
        // The task edits this same list object in the background, then builds the adapter on the
        // UI thread.
        new SyncDeletedPhotoTask().execute(photoPath);
    }

    private void initListener() {
        mCameraButton.setOnClickListener(this);
        mStartMakeIdPhotoBtn.setOnClickListener(this);
        mBackToCamera.setOnClickListener(this);
        mDeletePhoto.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Needs idPhotoPaths to be non-null. The index is shown 1-based: with 3 photos on page 0 it
     * shows "1" and "3" followed by the unit string.
     */
    private void updateCountTip() {
        if (idPhotoPaths.size() > 0) {
            mCountContainer.setVisibility(View.VISIBLE);
            mTotalCount.setText("" + idPhotoPaths.size() + getActivity().getText(R.string.pics_unit));
            mCurrCount.setText(String.valueOf(mViewPager.getCurrentItem() + 1));
            mEmptyTipsLayout.setVisibility(View.INVISIBLE);
            mDeletePhoto.setVisibility(View.VISIBLE);
            if(mCouldMakeIdPhoto) {
                mStartMakeIdPhotoBtn.setVisibility(View.VISIBLE);
            }
        } else {
            mCountContainer.setVisibility(View.INVISIBLE);
            mTotalCount.setVisibility(View.INVISIBLE);
            mCurrCount.setVisibility(View.INVISIBLE);
            mEmptyTipsLayout.setVisibility(View.VISIBLE);
            mDeletePhoto.setVisibility(View.INVISIBLE);
            if(mCouldMakeIdPhoto) {
                mStartMakeIdPhotoBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        GLogger.i(TAG, "onClick");
        switch (v.getId()) {
            case R.id.title_back_btn: {
                getActivity().finish();
                break;
            }
            case R.id.delete_id_photo: {
                // Deletion is offered only once the current file is confirmed to exist. The second
                // listener, the confirm button, deletes; the first does nothing beyond the click
                // hook.
                if (checkAndTipCurrPhoto()) {
                    BSDialogUtils.showDialog(getActivity(), null, getString(R.string.scene_dialog_delete_msg), R.string.pic_save_path_custom_cancle, R.string.pic_save_path_custom_ok, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            deletePicture();
                            TalkingDataUtil.albumDeletePicture();
                        }
                    });
                }
                break;
            }
            case R.id.btn_make_id_photo: {
                // The button is disabled and re-enabled after 1500 ms, so rapid taps cannot start
                // the editor twice.
                v.setClickable(false);
                ViewUtils.setDelayedClickable(v, true, 1500);
                if (checkAndTipCurrPhoto()) {
                    // The photo must pass the minimum size check before it can be edited;
                    // otherwise only an info dialog is shown.
                    if (!checkPhotoSizeCouldMake()) {
                        BSDialogUtils.showDialogNoTitle(getActivity(), R.string.id_photo_size_could_not_fit, R.string.i_know, -999, null, null);
                        break;
                    }
                    if(mCouldMakeIdPhoto) {
                        TalkingDataUtil.albumMakePhoto();
                        Intent intent = new Intent(getActivity(), IDPhotoEditActivity.class);
                        // The editor receives the path of the page currently shown, under the
                        // "album_photo_path" extra.
                        intent.putExtra("album_photo_path", idPhotoPaths.get(mViewPager.getCurrentItem()));
                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.id_photo_empty_tip_icon: {
                getActivity().finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Reads only the image bounds: with inJustDecodeBounds no pixels are allocated, and outWidth
     * and outHeight are filled in. A 600x800 image passes, while 600x700 fails because its height
     * is below 780. An undecodable file leaves the sizes at -1 and fails.
     */
    private boolean checkPhotoSizeCouldMake() {
        int position = mViewPager.getCurrentItem();
        String path = idPhotoPaths.get(position);
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        int width = op.outWidth;
        int height = op.outHeight;
        GLogger.d(TAG, "picture width:" + width + ", height:" + height);
        if (width >= 580 && height >= 780) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the pager has items and the current file exists. When the file is
     * missing, it shows a dialog offering deletion, created once and reused afterwards. Any
     * exception, such as the adapter still being null before the sync finishes, is swallowed and
     * gives false.
     */
    private boolean checkAndTipCurrPhoto() {
        boolean result = false;
        try {
            if (mIdPhotoAdapter.getCount() == 0) {
                return result;
            }

            if (!checkCurrPhoto()) {
                if (mSyncDialog == null) {
                    BSAlertDialog.Builder builder = new BSAlertDialog.Builder(getActivity())
                            .setMessage(R.string.photo_cannot_use_will_be_delete);
                    DialogInterface.OnClickListener cdl = new DeleteDialogListener();
                    mSyncDialog = builder.setPositiveButton(R.string.pic_save_path_custom_ok, cdl).setNegativeButton(R.string.pic_save_path_custom_cancle, cdl).show();
                } else {
                    mSyncDialog.show();
                }
            } else {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * An index past the end of the list, or a null path, gives false without touching the file
     * system.
     */
    private boolean checkCurrPhoto() {
        int index = mViewPager.getCurrentItem();
        boolean result = false;
        if (index < idPhotoPaths.size()) {
            String path = idPhotoPaths.get(index);
            if (path != null) {
                result = new File(path).exists();
            }
        }
        return result;
    }

    /**
     * One listener serves both dialog buttons, and only the positive button deletes. onCancel does
     * nothing, and it is not registered as a cancel listener here.
     */
    private class DeleteDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {

        }

        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            if (which == DialogInterface.BUTTON_POSITIVE) {
                deletePicture();
                TalkingDataUtil.albumDeletePicture();
            }
        }
    }

    /**
     * Created lazily by checkAndTipCurrPhoto and shown again on later checks.
     */
    private BSAlertDialog mSyncDialog;

    /**
     * The path is removed from the shared list first, so the page disappears even if the file is
     * already gone or deleting the project fails. The project is deleted only when the file
     * exists, the application instance is non-null and the path is non-empty, using the taken time
     * looked up from the path. For example, with 3 photos and page 2 current, the list drops to 2
     * and the tip shows the new count.
     */
    private void deletePicture() {
        int position = mViewPager.getCurrentItem();
        if (idPhotoPaths.size() > 0) {
            GLogger.i(TAG, "deletePicture path = " + idPhotoPaths.get(position) + "position = " + position);
            String path = idPhotoPaths.remove(position);
            try {
                File file = new File(path);
                if (file.exists()) {
                    PgCameraApplication application = PgCameraApplication.getAppInstance();
                    if (application != null && path != null && path.length() > 0) {
                        long timeStamp = SandBoxSql.getInstance().getTakenTimeFromPath(path);
                        ViewUtils.deleteProject(timeStamp, path);
                    }
                }
            } catch (Exception e) {
                GLogger.e("IdCameraPictureFragment", e);
            }
        }
        // Runs even when the list was already empty, so the empty-state views are refreshed.
        mIdPhotoAdapter.notifyDataSetChanged();
        updateCountTip();
    }


    /**
     * Holds a reference to the fragment's own list, not a copy, so removals made elsewhere show up
     * on the next notifyDataSetChanged.
     */
    class IdPhotoAdapter extends PagerAdapter implements ImageLoadingListener {

        private ArrayList<String> mPaths;

        public IdPhotoAdapter(ArrayList<String> list) {
            mPaths = list;
        }

        @Override
        public int getItemPosition(Object object) {
            GLogger.i(TAG, "getItemPosition");
            // POSITION_NONE makes ViewPager destroy and rebuild every page on
            // notifyDataSetChanged, so the pages after a deleted index rebind to their shifted
            // paths.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mPaths == null ? 0 : mPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is the view itself.
            return view == (View) o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GLogger.i(TAG, "instantiateItem position = " + position + "mPaths.get(position) =" + mPaths.get(position));
            ImageLoaderView iv = new ImageLoaderView(getActivity());
            // With both caches off, each page decodes its image from the file again whenever it is
            // recreated.
            iv.setCacheOnDisc(false);
            iv.setCacheInMemory(false);
            iv.setImageLoadingListener(this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setDefaultImage(R.drawable.gg_album_photo_default);
            iv.setImageUrl("file://" + mPaths.get(position));
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            GLogger.i(TAG, "destroyItem position " + position);
            // The object returned by instantiateItem is the view, so it can be cast back and
            // detached.
            View view = (View) object;
            view.destroyDrawingCache();
            container.removeView(view);
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    }


    /**
     * Shows a progress dialog, removes missing files from the shared list in the background, then
     * attaches the adapter on the UI thread.
     */
    public class SyncDeletedPhotoTask extends AsyncTask<List, Void, Void> {
        BSProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work; the dialog is dismissed in
            // onPostExecute.
            dialog = BSProgressDialog.show(getActivity(), null, "");
        }

        @Override
        protected Void doInBackground(List... params) {
            // The single argument is the fragment's idPhotoPaths, which is edited in place.
            List<String> pathList = (List<String>) params[0];
            try {
                doSyncDeletedPhoto(pathList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Skips the adapter setup when the view was already torn down and mViewPager cleared.
            if (mViewPager != null) {
                mIdPhotoAdapter = new IdPhotoAdapter(idPhotoPaths);
                mViewPager.setAdapter(mIdPhotoAdapter);
                // The empty tip is set here and then set again by updateCountTip.
                mEmptyTipsLayout.setVisibility(mIdPhotoAdapter.getCount() == 0 ? View.VISIBLE : View.INVISIBLE);
                updateCountTip();
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }

        // Removes entries whose files no longer exist from the database and from the list
        private void doSyncDeletedPhoto(List<String> idPhotoPaths) throws Exception {
            // Missing paths are collected first and removed after the loop, because removing while
            // iterating with for-each would throw ConcurrentModificationException.
            List<String> deleteList = new ArrayList<String>();
            if (idPhotoPaths != null && idPhotoPaths.size() > 0) {
                for (String path : idPhotoPaths) {
                    File f = new File(path);
                    if (!f.exists()) {
                        SandBoxSql.getInstance().deleteForPath(path);
                        deleteList.add(path);
                    }
                }
                for (String pathToDelete : deleteList) {
                    // remove(Object) drops the first equal entry, so a missing path listed twice
                    // is added twice and removed twice.
                    idPhotoPaths.remove(pathToDelete);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Refreshes the 1-based index each time the user lands on a new page.
        updateCountTip();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
