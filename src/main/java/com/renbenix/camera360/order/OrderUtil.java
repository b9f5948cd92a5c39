/*
 * Static helpers for order screens: a no-network alert, comparisons and one-sided differences
 * between lists, checks for symbol or non-ASCII characters, groupings of numeric order status
 * codes, a bottom-anchored menu dialog, and resetting cached order entries in the application
 * cache.
 */
package com.renbenix.camera360.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.renbenix.camera360.PGApplicationDateCache;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.mycenter.PGOrderMessage;
import com.renbenix.camera360.order.model.OrderBean;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.renbenix.idcamera.R;

public class OrderUtil {
	/**
	 * Returns null without showing anything when the activity is already finishing; otherwise it
	 * returns the dialog it has shown, which can be cancelled by back or by touching outside.
	 */
	public static BSAlertDialog showNoNetDialog(Activity act) {
		BSAlertDialog alertDialog = null;
		if (!act.isFinishing()) {
			alertDialog = new BSAlertDialog.Builder(act)
					.setCancelable(true)
					.setMessage(R.string.network_no_text)
					.setPositiveButton(R.string.know, null).create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
			alertDialog.setOrientation(0, false);
		}
		return alertDialog;
	}

	/**
	 * Both lists are sorted in place before the comparison, so callers see their lists reordered;
	 * two null lists count as equal, and one null list or different sizes count as unequal.
	 */
	public static boolean listsEqual(List<? extends Comparable> newList,
			List<? extends Comparable> lastList) {
		boolean isEquals = false;
		if (newList == null && lastList == null) {
			isEquals = true;
		} else if ((newList == null && lastList != null)
				|| (newList != null && lastList == null)
				|| (newList.size() != lastList.size())) {
			isEquals = false;
		} else {
			Collections.sort(newList);
			Collections.sort(lastList);
			isEquals = newList.equals(lastList);
		}
		return isEquals;
	}

	public static boolean isEmoji(String string) { 
		// \p{So} is the Unicode "other symbol" category; one such character anywhere in the string
		// is enough.
		String regx = "[\\p{So}]+";
		return isSpecialChar(regx, string);
	}

	public static boolean isSpecialChar(String regx, String roomName) {
		// The pattern is compiled on every call, and find matches a substring, not the whole
		// string.
		Pattern p = Pattern.compile(regx);
		Matcher m = p.matcher(roomName);
		return m.find();
	}

	/**
	 * Returns the entries of lastList that have no equal partner left in newList, or null when
	 * both lists are null. Each match uses up one partner, so last [a, a, b] against new [a] gives
	 * [a, b]. The work happens on copies, so neither argument changes.
	 */
	public static ArrayList<OrderBean> getDifferentList(List<OrderBean> newList,
			List<OrderBean> lastList) {

		ArrayList<OrderBean> list = null;

		if (newList == null && lastList == null) {

		} else {
			list = new ArrayList<OrderBean>();
			List<OrderBean> newList1 = new ArrayList<OrderBean>(newList);
			List<OrderBean> lastList1 = new ArrayList<OrderBean>(lastList);

			for (OrderBean o : lastList1) {

				boolean changed = newList1.remove(o);
				if (!changed) {
					list.add(o);
				}
			}
		}
		return list;
	}

	/**
	 * The mirror of getDifferentList: it returns the entries of newList with no unused equal
	 * partner in lastList; new [a, c] against last [a] gives [c].
	 */
	public static ArrayList<OrderBean> getDifferentList1(List<OrderBean> newList,
			List<OrderBean> lastList) {

		ArrayList<OrderBean> list = null;

		if (newList == null && lastList == null) {

		} else {
			list = new ArrayList<OrderBean>();
			List<OrderBean> newList1 = new ArrayList<OrderBean>(newList);
			List<OrderBean> lastList1 = new ArrayList<OrderBean>(lastList);

			for (OrderBean o : newList1) {

				boolean changed = lastList1.remove(o);
				if (!changed) {
					list.add(o);
				}
			}
		}
		return list;
	}
	/**
	 * Same one-partner-per-match difference as getDifferentList, applied to PGOrderMessage lists
	 * by their equals.
	 */
	public static ArrayList<PGOrderMessage> getDifferentChangedList(List<PGOrderMessage> newList,
			List<PGOrderMessage> lastList) {

		ArrayList<PGOrderMessage> list = null;

		if (newList == null && lastList == null) {

		} else {
			list = new ArrayList<PGOrderMessage>();
			List<PGOrderMessage> newList1 = new ArrayList<PGOrderMessage>(newList);
			List<PGOrderMessage> lastList1 = new ArrayList<PGOrderMessage>(lastList);

			for (PGOrderMessage o : lastList1) {

				boolean changed = newList1.remove(o);
				if (!changed) {
					list.add(o);
				}
			}
		}
		return list;
	}
	public static boolean isCN(String str) {
		boolean temp = false;
		
		try {
			// Any character outside ASCII takes more than one UTF-8 byte, so byte count and char
			// count differ; "ab" gives 2 and 2 and returns false, while "a中" gives 4 bytes for 2
			// chars and returns true.
			byte[] bytes = str.getBytes("UTF-8");
			if(bytes.length != str.length()){
				
				temp = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Unlike listsEqual, this version removes every matched element from newList, so the caller's
	 * newList is emptied when the result is true. With equal sizes and every removal successful,
	 * newList always ends empty.
	 */
	public static boolean iListsEqual(ArrayList<? extends Comparable> newList,
					    			  ArrayList<? extends Comparable> lastList) {
		boolean isEquals = false;
		if (newList == null && lastList == null) {
			isEquals = true;
		} else if ((newList == null && lastList != null)
				|| (newList != null && lastList == null)
				|| (newList.size() != lastList.size())) {
			isEquals = false;
		} else {
			for (Object bean : lastList) {
				if ((!newList.remove(bean))) {
					return false;
				}
			}

			if (newList.isEmpty()) {
				return true;
			}
		}
		return isEquals;
	}

	/**
	 * True only for codes 100, 102, 103 and 106.
	 */
	public static boolean isReadyDeliver(int state) {
		return state == 100
				|| state == 102
				|| state == 106
				|| state == 103;
	}

	/**
	 * True only for codes 3, 100, 104 and 107.
	 */
	public static boolean isShowNewStatus(int state) {
		return state == 100
				|| state == 107
				|| state == 104
				|| state == 3;
	}

	/**
	 * True only for 104 and 107, both of which are also in the set that
	 * OrderDetailActivity.canShowDelivery accepts.
	 */
	public static boolean isHadDeliver(int state) {
		return state == 104
				|| state == 107;
	}

	public static boolean isRefund(int state) {
		return state == 108
				|| state == 3;
	}

	public static boolean isClose(int state) {
		return state == 105
				|| state == 109;
	}

	public static Dialog getBottomMenuDialog(Context context,
											   ListView listView) {
		final Dialog dlg = new Dialog(context, R.style.Theme_BottomMenu);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(
				R.layout.dialog_bottom_menu, null);
		layout.addView(listView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A minimum width far beyond any window width makes the layout stretch across the dialog
		// window.
		layout.setMinimumWidth(10000);

		final Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		w.setWindowAnimations(R.style.OrderListDialog_DialogDownInDownOut);

		lp.x = 0;
		final int cMakeFullScreen = -1000;
		lp.y = cMakeFullScreen;
		// With bottom gravity and x at 0, the dialog sits at the bottom edge; the y offset and
		// window animation are applied before setContentView.
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(layout);

		return dlg;
	}

	public static void clearOrderCache(Activity ctx) {
		PGApplicationDateCache appCache = ((PgCameraApplication) ctx
				.getApplication()).applicationCache;
		// Resets the cached express value to 0, the cached address text to empty, slot 4 to "" and
		// slot 5 to 0; the cache belongs to PgCameraApplication, so the activity must run under
		// that application class.
		appCache.setCacheExpress(0);
		appCache.setCacheAddressInfo("");
		appCache.setCacheValue(4, "");
		appCache.setCacheValue(5, 0);
	}
}
