/*
 * Shows a campaign poster and lets the user share to the WX timeline to earn a coupon, then
 * returns that coupon to the calling activity. onCreate wires the views and calls loadCampaign,
 * which fetches Campaign.Info, picks the poster closest to the screen size and hands its URL to
 * the image view; the share button appears only once that image finishes loading. Pressing it
 * checks the WX app through checkWX, then sendWXTimeline posts the share. The share result comes
 * back as a WXTimelineResultEvent on the bus registered in onCreate. On success, onEvent fetches a
 * coupon code and onResult sets the activity result and schedules finish.
 */
package com.renbenix.camera360.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.lib.ui.ImageLoaderView;
import com.renbenix.camera360.order.event.WXTimelineResultEvent;
import com.renbenix.camera360.order.model.WXTimelineWrapper;
import com.renbenix.camera360.order.model.store.v1.Campaign;
import com.renbenix.camera360.order.model.store.v1.Coupon;
import com.renbenix.camera360.share.WebSiteDefaultControl;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.eventbus.SolteLioBus;
import com.renbenix.lib.log.GLogger;

import java.io.ByteArrayOutputStream;
import java.util.List;

import us.renbenix.idcamera.R;

/**
 * 分享领取优惠券
 */
public class ShareForCouponActivity extends Activity implements View.OnClickListener {
    /**
     * Public request code, presumably used by callers when starting this activity for a result;
     * nothing in this class reads it.
     */
    public static final int ORDER_SHARE_REQUEST = 100;
    private static final String TAG = ShareForCouponActivity.class.getSimpleName();
    /**
     * Main-thread handler that runs the delayed finish posted by onResult; onDestroy removes that
     * callback so it cannot fire after teardown.
     */
    private Handler mHandler = new Handler();
    private WXTimelineWrapper mWxWrapper;
    /**
     * Records whether the progress dialog should be visible, so onResume can show it again;
     * cleared by cancelProgressDialog and by the dialog's cancel listener.
     */
    private boolean mLoadingDialogShowing;
    private BSProgressDialog mProgressDialog;
    private Button mShareBtn;
    private View mNetworkView;
    private ImageLoaderView mImageLoaderView;
    private ImageView mNetworkIV;
    /**
     * Rotation animation played on the retry icon while a reload started from that icon is in
     * flight.
     */
    Animation mNetworkRefreshAnim;
    private Campaign mCampaign;
    private Coupon mCoupon;
    /**
     * Coupon returned by Coupon.getCode after a successful share; once set, back and header-left
     * return it with RESULT_OK, and a repeated share reuses it instead of asking again.
     */
    private Coupon.Info mCouponInfo;
    /**
     * Campaign data from the last successful getInfo; null until the first fetch succeeds, which
     * makes sendWXTimeline fetch it again before sharing.
     */
    private Campaign.Info mShareInfo;

    /**
     * Posted with a delay by onResult so the success toast is visible briefly before the activity
     * closes.
     */
    private Runnable mFinishR = new Runnable() {
        @Override
        public void run() {
            ShareForCouponActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retry view and share button start hidden; the image loading listener decides which
        // one to show once the poster load ends.
        setContentView(R.layout.layout_order_share_main);
        TextView titleView = (TextView) findViewById(R.id.tv_header_title);
        titleView.setText(R.string.order_share_detail);
        findViewById(R.id.img_header_left).setOnClickListener(this);

        mNetworkView = findViewById(R.id.ly_order_list_network);
        mNetworkView.setVisibility(View.GONE);
        mNetworkIV = (ImageView) findViewById(R.id.img_order_list_network);
        mNetworkIV.setOnClickListener(this);
        initAnim();

        mShareBtn = (Button) findViewById(R.id.img_order_share_btn);
        mShareBtn.setOnClickListener(this);
        mShareBtn.setVisibility(View.GONE);

        mImageLoaderView = (ImageLoaderView) findViewById(R.id.img_order_share);
        // Poster images are cached on disk but not in memory, downsampled by an integer factor and
        // decoded as RGB_565, which keeps a full-screen bitmap's memory use low.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mImageLoaderView.setOptions(options);
        // Every terminal load callback dismisses the progress dialog and stops the retry spin.
        // Only a completed load reveals the share button; a failed or cancelled load shows the
        // retry view instead.
        mImageLoaderView.setImageLoadingListener(new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                mShareBtn.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                cancelProgressDialog();
                mNetworkIV.clearAnimation();
                mNetworkView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                cancelProgressDialog();
                mNetworkIV.clearAnimation();
                mNetworkView.setVisibility(View.GONE);
                mShareBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                cancelProgressDialog();
                mNetworkIV.clearAnimation();
                mNetworkView.setVisibility(View.VISIBLE);
            }
        });

        mCoupon = new Coupon(this);
        mWxWrapper = new WXTimelineWrapper(this);
        // Registration must happen before any share can finish, or the WXTimelineResultEvent would
        // not reach onEvent.
        SolteLioBus.getInstance().register(this);
        loadCampaign(true);
    }

    /**
     * Starts a campaign fetch. showProgress is true on first load and false on retry, where the
     * spinning retry icon serves as the indicator. Each call replaces mCampaign with a new
     * instance.
     */
    private void loadCampaign(boolean showProgress) {
        if (showProgress) {
            showProgressDialog();
        }
        mCampaign = new Campaign(this);
        mCampaign.getInfo(new TaskResult<Campaign.Info>() {
            @Override
            public void onSuccess(Campaign.Info result) {
                mShareInfo = result;
                try {
                    List<Campaign.PosterImage> list = mShareInfo.list;
                    int screenWidth = getScreenWidth(ShareForCouponActivity.this);
                    int screenHeight = getScreenHeight(ShareForCouponActivity.this);
                    // min starts at width plus height, so a poster is chosen only if its combined
                    // size difference is below that value; otherwise index stays 0 and the first
                    // poster is used.
                    int min = screenWidth + screenHeight;
                    int index = 0;
                    // Picks the poster with the smallest sum of width and height differences from
                    // the screen. Example: on a 1080x1920 screen, a 720x1280 poster scores
                    // 360+640=1000 and a 1080x1800 poster scores 0+120=120, so the second one
                    // wins. Ties keep the earlier entry.
                    for (int i = 0; i < list.size(); i++) {
                        int ab1 = Math.abs(list.get(i).height - screenHeight);
                        int ab2 = Math.abs(list.get(i).width - screenWidth);
                        int sub = ab1 + ab2;
                        if (sub < min) {
                            min = sub;
                            index = i;
                        }
                    }
                    mImageLoaderView.setImageUrl(list.get(index).url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                mNetworkIV.clearAnimation();
                mNetworkView.setVisibility(View.VISIBLE);
                cancelProgressDialog();
            }
        });
    }

    private void initAnim() {
        mNetworkRefreshAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        mNetworkRefreshAnim.setInterpolator(lin);
    }

    /**
     * 获取屏幕宽
     */
    public static int getScreenWidth(Activity ac) {
        DisplayMetrics dm = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕高
     */
    public static int getScreenHeight(Activity ac) {
        DisplayMetrics dm = new DisplayMetrics();
        ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the dialog again if it was marked showing, keeping the indicator in step with any
        // request still pending.
        if (mLoadingDialogShowing) {
            showProgressDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the earned coupon, if any, under the "coupon" extra, matching the result set by
        // the header back button and by onResult.
        if (mCouponInfo != null) {
            Intent data = new Intent();
            data.putExtra("coupon", mCouponInfo);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        SolteLioBus.getInstance().unregister(this);
        // Removing the pending finish avoids calling finish on an activity that is already being
        // destroyed.
        mHandler.removeCallbacks(mFinishR);
        cancelProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_header_left:
                if (mCouponInfo != null) {
                    Intent data = new Intent();
                    data.putExtra("coupon", mCouponInfo);
                    setResult(RESULT_OK, data);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
                break;
            case R.id.img_order_list_network:
                // Retry spins the icon and reloads without the progress dialog. The load listener
                // clears the animation when the image load ends, and onError clears it when the
                // fetch fails.
                mNetworkIV.startAnimation(mNetworkRefreshAnim);
                loadCampaign(false);
                break;
            case R.id.img_order_share_btn:
                if (checkWX()) {
                    sendWXTimeline();
                }
                break;
        }
    }



    /**
     * 检查 是否安装微信
     *
     * @return
     */
    private boolean checkWX() {
        boolean result = true;
        if (!mWxWrapper.isWXAppInstalled()) {
            BSAlertDialog alertDialog = BSDialogUtils.showDialogNoTitle(this,
                    R.string.order_install_wx_app_msg,
                    R.string.dialog_cancel,
                    R.string.dialog_sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Uri uri = Uri.parse("http://weixin.qq.com/d");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
            );
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOrientation(0, false);
            alertDialog.setCancelable(false);
            result = false;
        } else if (!mWxWrapper.isTimelineSupported()) {
            BSAlertDialog alertDialog = BSDialogUtils.showDialogNoTitle(this,
                    R.string.order_wx_timeline_unsupported_msg,
                    R.string.dialog_cancel,
                    R.string.dialog_sure,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Uri uri = Uri.parse("http://weixin.qq.com/d");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    }
            );
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOrientation(0, false);
            alertDialog.setCancelable(false);
            result = false;
        }
        return result;
    }

    /**
     * 发送到微信朋友圈
     */
    private void sendWXTimeline() {
        // Builds the share thumbnail from the launcher icon as PNG bytes. The quality value 95 has
        // no effect on PNG, which is lossless.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 95, baos);
        final byte[] thumb = baos.toByteArray();
        // The share button normally appears only after getInfo succeeded, so this branch covers a
        // missing mShareInfo by fetching it, updating the poster and then sharing in one callback.
        if (mShareInfo == null) {
            showProgressDialog();
            mCampaign.getInfo(new TaskResult<Campaign.Info>() {
                @Override
                public void onSuccess(Campaign.Info result) {
                    mShareInfo = result;
                    try {
                        List<Campaign.PosterImage> list = mShareInfo.list;
                        int screenWidth = getScreenWidth(ShareForCouponActivity.this);
                        int screenHeight = getScreenHeight(ShareForCouponActivity.this);
                        int min = screenWidth + screenHeight;
                        int index = 0;
                        for (int i = 0; i < list.size(); i++) {
                            int ab1 = Math.abs(list.get(i).height - screenHeight);
                            int ab2 = Math.abs(list.get(i).width - screenWidth);
                            int sub = ab1 + ab2;
                            if (sub < min) {
                                min = sub;
                                index = i;
                            }
                        }
                        mImageLoaderView.setImageUrl(list.get(index).url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mNetworkIV.clearAnimation();
                    mNetworkView.setVisibility(View.GONE);
                    // shareInfo carries the title, description and link used for the share;
                    // without it there is nothing to send, so a failure toast is shown.
                    if (mShareInfo.shareInfo != null) {
                        String shareTitle = mShareInfo.shareInfo.shareTitle;
                        String shareDesc = mShareInfo.shareInfo.shareDes;
                        String shareUrl = mShareInfo.shareInfo.shareUrl;
                        showProgressDialog();
                        // The button stays disabled while the share is out; onEvent re-enables it
                        // for any result code other than 0, and the coupon fetch's error path
                        // re-enables it as well.
                        mShareBtn.setEnabled(false);
                        // A false return means the share request was not sent, so no result event
                        // will arrive; the dialog and button must be restored here.
                        boolean ret = WebSiteDefaultControl.sendImageToFriendsForOrder(shareTitle, shareDesc, shareUrl, thumb, ShareForCouponActivity.this);
                        if (!ret) {
                            Toast.makeText(ShareForCouponActivity.this, R.string.order_share_failure_no_data, Toast.LENGTH_SHORT).show();
                            cancelProgressDialog();
                            mShareBtn.setEnabled(true);
                        }
                    } else {
                        Toast.makeText(ShareForCouponActivity.this, R.string.order_share_failure_no_data, Toast.LENGTH_SHORT).show();
                        cancelProgressDialog();
                        mShareBtn.setEnabled(true);
                    }

                }

                @Override
                public void onError(Exception e) {
                    mNetworkIV.clearAnimation();
                    mNetworkView.setVisibility(View.VISIBLE);
                    Toast.makeText(ShareForCouponActivity.this, R.string.no_network_connection_toast, Toast.LENGTH_SHORT).show();
                    cancelProgressDialog();
                    mShareBtn.setEnabled(true);
                }
            });
        } else {
            // Share path with campaign data already present. The progress dialog stays up until
            // onEvent reports the outcome or the send call fails.
            if (mShareInfo.shareInfo != null) {
                showProgressDialog();
                String shareTitle = mShareInfo.shareInfo.shareTitle;
                String shareDesc = mShareInfo.shareInfo.shareDes;
                String shareUrl = mShareInfo.shareInfo.shareUrl;
                boolean ret = WebSiteDefaultControl.sendImageToFriendsForOrder(shareTitle, shareDesc, shareUrl, thumb, this);
                if (!ret) {
                    Toast.makeText(ShareForCouponActivity.this, R.string.order_share_failure_no_data, Toast.LENGTH_SHORT).show();
                    cancelProgressDialog();
                }
            } else {
                Toast.makeText(ShareForCouponActivity.this, R.string.order_share_failure_no_data, Toast.LENGTH_SHORT).show();
                cancelProgressDialog();
            }
        }

    }

    /**
     * Called through the event bus when the share finishes. Code 0 leads to the coupon step and
     * code -2 only re-enables the button; any other code shows the failure toast and re-enables
     * the button.
     */
    public void onEvent(WXTimelineResultEvent e) {
        cancelProgressDialog();
        GLogger.i(TAG, "WXTimelineResultEvent code = " + e.code);
        // On code 0 the button stays disabled so the coupon cannot be requested twice; a coupon
        // already held goes straight to onResult.
        if (e.code == 0) {
            mShareBtn.setEnabled(false);
            if (mCouponInfo != null) {
                onResult(mCouponInfo);
            } else {
                showProgressDialog();
                mCoupon.getCode(new TaskResult<Coupon.Info>() {
                    @Override
                    public void onSuccess(Coupon.Info result) {
                        cancelProgressDialog();
                        mCouponInfo = result;
                        onResult(mCouponInfo);
                    }

                    @Override
                    public void onError(Exception e) {
                        cancelProgressDialog();
                        // The error message is scanned for substrings to choose between specific
                        // toasts; a null exception or message falls back to the generic failure
                        // toast.
                        String msg = e != null ? e.getMessage() : null;
                        if (msg != null) {
                            if (msg.contains("10253")) {
                                Toast.makeText(ShareForCouponActivity.this, R.string.order_share_failure_no_more, Toast.LENGTH_SHORT).show();
                            } else if (msg.contains("10254")) {
                                Toast.makeText(ShareForCouponActivity.this, R.string.order_share_already_share, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ShareForCouponActivity.this, R.string.order_share_failure_no_data, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ShareForCouponActivity.this, R.string.order_share_failure_no_data, Toast.LENGTH_SHORT).show();
                        }
                        mShareBtn.setEnabled(true);
                    }
                });
            }
        } else if (e.code == -2) {
            mShareBtn.setEnabled(true);
        } else {
            Toast.makeText(ShareForCouponActivity.this, R.string.order_share_failure_no_data, Toast.LENGTH_SHORT).show();
            mShareBtn.setEnabled(true);
        }
    }

    /**
     * Sets RESULT_OK with the "coupon" extra and shows a success toast, or RESULT_CANCELED for a
     * null coupon. It then finishes after 1300 ms through mFinishR rather than at once.
     */
    private void onResult(Coupon.Info coupon) {
        Intent data = new Intent();
        if (coupon != null) {
            data.putExtra("coupon", coupon);
            setResult(RESULT_OK, data);
            Toast.makeText(ShareForCouponActivity.this, R.string.order_share_success, Toast.LENGTH_SHORT).show();
        } else {
            setResult(RESULT_CANCELED);
        }
        mHandler.postDelayed(mFinishR, 1300L);
        GLogger.i(TAG, "onResult");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Creates a new dialog only when none is showing, so repeated calls from nested callbacks
     * leave a single dialog on screen. A user cancel clears mLoadingDialogShowing through the
     * listener so onResume does not bring it back.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new BSProgressDialog(this);
            mProgressDialog.setProgressStyle(6);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    mLoadingDialogShowing = false;
                }
            });
            mLoadingDialogShowing = true;
        }
    }

    /**
     * Always clears the flag, even when no dialog is showing, so a later onResume does not show a
     * stale indicator. The field is set to null so the next show builds a fresh dialog.
     */
    private void cancelProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        mLoadingDialogShowing = false;
    }
}
