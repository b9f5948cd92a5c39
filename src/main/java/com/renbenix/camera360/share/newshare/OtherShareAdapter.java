/*
 * Lists the device activities that accept an image ACTION_SEND and fills each list row with that
 * activity's icon and label. The constructor queries the package manager once. It drops apps whose
 * package name is in FILTER_APP or contains a FILTER_NAME fragment, and keeps the rest in the
 * public list. Both getView and the share dialog read that list by position.
 */
package com.renbenix.camera360.share.newshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;

/**
 * @see Share 
 */
 public class OtherShareAdapter extends BaseAdapter {
	/**
	 * Package names hidden by isInFliter only on an exact, case-sensitive match.
	 */
	private static final String[] FILTER_APP = { 
	    //美图秀秀
	    "com.mt.mtxx.mtxx",
	    //新美人相机
	    "my.beautyCamera",
	    //美人相机
	    "my.PCamera", 
	    //阿汤哥
	    "com.ei.hdrphoto",
	    //魔图特效相机
	    "cn.jingling.motu.photowonder",
	    //POCO照相机
	    "cn.poco.foodcamera",
	    //line相机
	    "jp.naver.linecamera.android",
	    //BestMe
	    "powercam.activity",
         //腾讯微博
        "com.tencent.WBlog",
        //新浪微博   
        "com.sina.weibo",
        //人人网
        "com.renren.mobile.android",
        //开心网
        "com.kaixin001.activity",
        //画板
        "com.huaban.android",
        //推特
        "com.twitter.android",
        //flickr
        "com.yahoo.mobile.client.android.flickr",
        // facebook
        "com.facebook.katana",
        // QZone
        "com.qzone",
        //印象笔记
        "com.evernote"};
	
	/**
	 * Fragments hidden when they appear anywhere in a package name, so "flick" already covers
	 * every package that "flickr" would. For example, "com.sina.weibo.pro" is dropped because it
	 * contains "sina.weibo".
	 */
	private static final String[] FILTER_NAME = { "facebook", "flick", "twitter", "evernote", 
                                                  "flickr", "qzone", "huaban.android", "sina.weibo", 
                                                  "tencent.WBlog", "androidapp.microblogtc" };
	
	private Context mContext;

	private PackageManager mPackageManager;
	
	/**
	 * Filtered share targets. The field is public because the share dialog's click handler reads
	 * the chosen entry from it by the clicked position.
	 */
	public List<ResolveInfo> list;

	/**
	 * mContext is assigned after the query because getShareApps uses its own context argument;
	 * only getView needs mContext.
	 */
	public OtherShareAdapter(Context context, String contents, String tag, String path) {
		mPackageManager = context.getPackageManager();
		list = getShareApps(context, contents, tag, path);
		mContext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private List<ResolveInfo> getShareApps(Context context ,String contents,String tag,String path) {
        // This intent is used only to query matching activities. The click handler builds a new
        // intent for the chosen app, so these extras are never sent.
        Intent shareIntent=new Intent(android.content.Intent.ACTION_SEND,null);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:/" + path));    
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, contents);  
        shareIntent.putExtra(Intent.EXTRA_TITLE,contents);
        shareIntent.putExtra(Intent.EXTRA_TEXT,contents+tag);   
        shareIntent.setType("image/jpg");
         
        final PackageManager mPackMgr = context.getPackageManager();
        List<ResolveInfo> mApps = mPackMgr.queryIntentActivities(shareIntent, 0);
        
        List<ResolveInfo> rstApps;
        // Both branches start from an empty list, so a null query result gives an empty adapter
        // rather than a failure in getCount.
        if (mApps == null) {
            rstApps = new ArrayList<ResolveInfo>();
        } else {
            rstApps = new ArrayList<ResolveInfo>();
            for (ResolveInfo ri : mApps) {
                final String packageName = ri.activityInfo.packageName;
                if (!isInFliter(packageName)) {
                    rstApps.add(ri);
                }
            }
        }
        return rstApps;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; only the icon and label are rewritten for the
		// position.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.newshare_othershare, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.share_appIcon);
		iv.setImageDrawable(list.get(position).loadIcon(mPackageManager));
		TextView tv = (TextView) convertView.findViewById(R.id.share_appName);
		tv.setText(list.get(position).loadLabel(mPackageManager));
		return convertView;
	}

    /**
     * Returns true when the package should be hidden. The exact list is checked first, then the
     * substring fragments.
     */
    private boolean isInFliter(String packageName) {
        for (String app : FILTER_APP) {
            if (app.equals(packageName)) {
                return true;
            }
        }

        for (String name : FILTER_NAME) {
            if (packageName.indexOf(name) != -1) {
                return true;
            }
        }
        return false;
    }

 }
