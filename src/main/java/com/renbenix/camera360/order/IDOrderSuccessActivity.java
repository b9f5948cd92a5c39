/*
 * Order confirmation page shown after payment. It displays the order id and creation time from the
 * Intent and a fixed progress step, then fills a clickable promotion area. On each onResume it
 * clears that area and its tag, shows the RetryView and fetches the business list. The entry whose
 * guid equals GUID supplies the image and is stored as the area's tag. Clicks read that tag: with
 * no entry they lead to registration or sharing based on login state, otherwise the entry's type
 * chooses sharing or a web page.
 */
package com.renbenix.camera360.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.lib.ui.WebViewActivity;
import com.renbenix.camera360.mycenter.RegisterActivity;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.order.view.ExpressInfoView;
import com.renbenix.camera360.ui.RetryView;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.SharedDialog;
import com.renbenix.lib.network.NetworkUtils;
import com.renbenix.lib.util.TimeUtils;

import java.util.List;

import us.renbenix.idcamera.R;
import us.renbenix.idcamera.wxapi.SharedInfo;

public class IDOrderSuccessActivity extends Activity implements View.OnClickListener,RetryView.OnClickRefreshListener{
	
	private String mOrderID;
	private long mOrderTime;
	public static final String SUCCESS_ORDER_ID="success_order_id";
	/**
	 * Intent extra key for the creation time in milliseconds; when it is absent, the current time
	 * is shown.
	 */
	public static final String SUCCESS_ORDER_CREATETIME="orderCreateTime";
	
	private ImageView mConfigImageview;
	private ImageLoader imageLoader;
	private SharedDialog mSharedDialog;
	private Order mOrder;
	private SharedInfo mSharedInfo;
	private RetryView mRetryView;
	//合作业务 guid
	public static final String GUID="c60c67e809dd51c776428c63dc218401";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_success);
		
		mOrderID = getIntent().getStringExtra(SUCCESS_ORDER_ID);
		mOrderTime =getIntent().getLongExtra(SUCCESS_ORDER_CREATETIME, System.currentTimeMillis());
		imageLoader  = ImageLoader.getInstance();
		mOrder = new Order(this);
		
		initView();
		
		// Default share content, used when the promotion area has no tagged entry; showShread
		// replaces it once an entry is shared.
		mSharedInfo = new SharedInfo();
        mSharedInfo.url = "http://www.photo-vendor.example/production/?production=IDPhoto";
        mSharedInfo.title = getString(R.string.id_photo_camera);
        mSharedInfo.description = getString(R.string.idcamera_shared_description);
        mSharedInfo.logoResId = R.drawable.share_default_logo;
		
		TalkingDataUtil.eventTCAgent("进入成功页");
		
	}
	
	private void initView(){
		findViewById(R.id.btn_pay_success_complete).setOnClickListener(this);
		TextView orderIdTv = (TextView) findViewById(R.id.tv_pay_success_order_id);
		TextView orderTimeTv = (TextView) findViewById(R.id.tv_pay_success_order_time);
		orderIdTv.setText(mOrderID);
		orderTimeTv.setText(TimeUtils.getStringDate(mOrderTime, "yyyy-MM-dd HH:mm"));
		
		ExpressInfoView expressInfoView = (ExpressInfoView) findViewById(R.id.order_express_info);
		
		mConfigImageview = (ImageView) findViewById(R.id.order_success_config_area);
		// The step is fixed here instead of being read from a server status, because this page
		// opens straight after payment.
		expressInfoView.setCurStep(102);
		
		mConfigImageview.setClickable(true);
		mConfigImageview.setOnClickListener(this);
		
		mRetryView=(RetryView) findViewById(R.id.retry_view);
		mRetryView.setOnClickRefreshListener(this);
		mRetryView.setTextVisible(View.INVISIBLE);
		
	}
	
	/**
	 * Without a network connection it skips the request and shows the login or share background.
	 * Otherwise it asks for the business list and falls back to the same background on error, on
	 * an empty list, when no entry matches GUID, or when the match has no image URL.
	 */
	private void configSimpleBusinessView(){
		if (!NetworkUtils.isAvailableNetWork(PgCameraApplication.getAppContext())) {
			//没网
			mRetryView.setVisibility(View.GONE);
			showLogInOrSharedBackgroud();
		}else {
			mOrder.simpleBussiness(this, new TaskResult<Order.BussinessSimple>() {
                @Override
                public void onSuccess(Order.BussinessSimple bussiness) {
                	mRetryView.setVisibility(View.GONE);
                	List<Order.BussinessSimple.Data> praises = bussiness.data;
                	if (praises == null || praises.size() <= 0) {
                		showLogInOrSharedBackgroud();
                		return;
                	}
                	Order.BussinessSimple.Data my=null;
					// The first entry whose guid matches is used and the search stops there.
					for (int i = 0; i < praises.size(); i++) {
						if (GUID.equals(praises.get(i).guid)) {
							my=praises.get(i);
							break;
						}
					}
					
					if (my==null) {
						showLogInOrSharedBackgroud();
						return;
					}else if (my.imageUrl==null || TextUtils.isEmpty(my.imageUrl.url)) {
						showLogInOrSharedBackgroud();
						return;
					}
					// EXACTLY scaling decodes the image to fit the target view size.
					DisplayImageOptions options=new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).build();
					imageLoader.displayImage(my.imageUrl.url, mConfigImageview, options,new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							// The RetryView stays visible while the image loads and after a
							// failure, so the user can tap it; onStartRetry then repeats the whole
							// fetch.
							mRetryView.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							mRetryView.setVisibility(View.VISIBLE);
						}
						
						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							mRetryView.setVisibility(View.GONE);
						}
						
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							mRetryView.setVisibility(View.GONE);
						}
					});
					// The tag is set only after every fallback check has passed, so a tagged entry
					// always has a non-null imageUrl. Clicks made before this point see no tag.
					mConfigImageview.setTag(my);
                }
                @Override
                public void onError(Exception exception) {
                	mRetryView.setVisibility(View.GONE);
                    showLogInOrSharedBackgroud();
                }
            });
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		dissmissDialog();
		// The tag is cleared on each resume, so an entry from an earlier load is not acted on
		// while the new fetch is running.
		mConfigImageview.setTag(null);
		clearImageBackgroud();
		mRetryView.setVisibility(View.VISIBLE);
		configSimpleBusinessView();
	}
	
	private void clearImageBackgroud(){
		mConfigImageview.setImageDrawable(null);
		mConfigImageview.setBackgroundResource(0);
	}
	
	/**
	 * Picks the login prompt image when no user is logged in, otherwise the share image; clearing
	 * first removes any loaded promotion image.
	 */
	private void showLogInOrSharedBackgroud(){
		clearImageBackgroud();
		if (UserEmailLogin.getLoginUser(this)==null) {
			mConfigImageview.setBackgroundResource(R.drawable.img_login_region);
		}else {
			mConfigImageview.setBackgroundResource(R.drawable.img_shared_region);
		}
	}
	
	private void showLogInOrSharedMoudle(){
		if (UserEmailLogin.getLoginUser(this)==null) {
			Intent logIn = new Intent(this,RegisterActivity.class);
			logIn.putExtra("jump_to_personal", false);
			startActivity(logIn);
		}else {
			//分享
			showShread();
		}
	}
	private void showShread(){
		// The tagged entry's link, name and content replace mSharedInfo, so later shares reuse
		// them even without a tag.
		Order.BussinessSimple.Data my = (Order.BussinessSimple.Data) mConfigImageview.getTag();
		if(my!=null){
			SharedInfo sharedInfo = new SharedInfo();
            sharedInfo.url = my.imageUrl.link;
            sharedInfo.title = my.name;
            sharedInfo.description = my.content;
            sharedInfo.logoResId = R.drawable.share_default_logo;
            mSharedInfo = sharedInfo;
		}
		// Any open share dialog is dismissed before a new one is created, so only one share dialog
		// is kept in mSharedDialog at a time.
		dissmissDialog();
		mSharedDialog =  new SharedDialog(this,0,mSharedInfo);
		BSAlertDialog dialog = mSharedDialog.show();
		// show() may return no dialog; the outside-touch and layout settings are applied only when
		// one is returned.
		if(dialog!=null){
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOrientation(LinearLayout.HORIZONTAL,false);
		}
		TalkingDataUtil.eventTCAgent("点击分享模块");
	}
	
	/**
	 * The reference is cleared only when the dialog was showing; a dialog that was already closed
	 * keeps its reference until the next call.
	 */
	private void dissmissDialog() {
        if (mSharedDialog != null && mSharedDialog.isShowing()) {
        	mSharedDialog.dismiss();
        	mSharedDialog=null;
        }
    }
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.btn_pay_success_complete:
			startOrderListAct();
			TalkingDataUtil.eventTCAgent("点击完成模块");
			break;
		case R.id.order_success_config_area:
			// With no tagged entry the click leads to login or sharing. APP_LINK and unknown types
			// do nothing, GOTO opens sharing, and OUT_LINK opens the entry's button URL under the
			// button's text.
			Order.BussinessSimple.Data my = (Order.BussinessSimple.Data) v.getTag();
			if(my ==null){
				showLogInOrSharedMoudle();
			}else {
				String type = my.type;
				if(TextUtils.equals(type, "APP_LINK")){
					// APP_LINK 不做处理
				}else if(TextUtils.equals(type,"GOTO")){
					//分享
					showShread();
				}else if(TextUtils.equals(type,"OUT_LINK")){
					TalkingDataUtil.eventTCAgent("点击活动模块");
					Intent it = new Intent(this, WebViewActivity.class);
					it.putExtra("web_view_has_title_bar", true);
					it.putExtra("web_view_title_text", my.button.text);
					it.putExtra("web_view_url", my.button.url);
					startActivity(it);
				}
			}
			break;

		default:
			break;
		}
		
	}
	
	private void startOrderDetailAct() {
        Intent it = new Intent(this, IDOrderDetailActivity.class);
        it.putExtra(IDOrderDetailActivity.ID_ORDER_DETAIL_OID, mOrderID);
        it.putExtra(IDOrderDetailActivity.FROM_WHERE, false);
        startActivity(it);
        finish();
    }
	
	/**
	 * Starts the order list with the origin flag set to false and leaves this page open; only the
	 * back path also finishes it.
	 */
	private void startOrderListAct() {
        Intent it = new Intent(this, IDOrderListActivity.class);
        it.putExtra(IDOrderDetailActivity.FROM_WHERE, false);
        startActivity(it);
    }
	
	@Override
	public void onBackPressed() {
		// The superclass call finishes this page, and the order list is then started in its place.
		super.onBackPressed();
		startOrderListAct();
	}

	@Override
	public void onStartRetry() {
		// A retry repeats the full load, including the network check and the fallback backgrounds.
		configSimpleBusinessView();
	}

}
