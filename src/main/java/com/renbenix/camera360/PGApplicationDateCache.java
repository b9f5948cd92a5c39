/*
 * Holds shop data for the application in memory only, so the data is lost when the process ends.
 * It keeps an order status that holds a single entry, an express-delivery code, an address string,
 * and int-keyed values. Keyed values are split into a String map and an Integer map, and the
 * runtime type of the value or default chooses the map.
 */
package com.renbenix.camera360;

import android.text.TextUtils;
import android.util.SparseArray;

import java.util.HashMap;

public class PGApplicationDateCache {

	/**
	 * 业务数据发布时间
	 */
	public static final int KEY_BUSSINESS_PUBLISHTIME = 1;

	/**
	 * 业务数据版本
	 */
	public static final int KEY_BUSSINESS_VERSION = 0;

	public static final int KEY_DELIVER_NORMAL = 2;

	public static final int KEY_DELIVER_EXPRESS = 3;

	public static final int KEY_CART_NUM = 4;

	public static final int KEY_CART_AMOUNT = 5;

	/**
	 * 缓存订单数据
	 */
	private HashMap<String, String> orderInitStatus = new HashMap<String, String>();

	/**
	 * 缓存用户最后一次支持的快递方式
	 */
	private int mExpressCode = 0;
	
	private String mAddressInfo;

	/**
	 * 缓存其他数据
	 */
	SparseArray<String> mCacheStrMap = new SparseArray<String>();
	SparseArray<Integer> mCacheIntMap = new SparseArray<Integer>();

	/**
	 * 缓存订单状态到内存，只保留最后一条
	 */
	public void saveOrderInitStatus(String key, String date) {
		// Clearing before the put keeps at most one entry. Saving key "b" drops any earlier "a",
		// which then reads back as "".
		this.orderInitStatus.clear();
		this.orderInitStatus.put(key, date);
	}

	/**
	 * 获取订单状态 没有数据返回空
	 */
	public String getOrderInitStatus (String key) {
		String value = "";
		// A missing key or an empty stored value both yield "".
		if (orderInitStatus != null && orderInitStatus.size() > 0) {
			value  = orderInitStatus.get(key);
			if (TextUtils.isEmpty(value)) {
				value = "";
			}
		}
		return value;
	}

	/**
	 * 缓存快递方式
	 */
	public void setCacheExpress(int express) {
		this.mExpressCode = express;
	}

	public int getCacheExpress() {
		return mExpressCode;
	}
	
	public String getCacheAddressInfo() {
		return mAddressInfo;
	}
	
	public void setCacheAddressInfo(String addressInfo) {
		this.mAddressInfo = addressInfo;
	}

	/**
	 * 获取缓存数据
	 */
	public Object getCacheValue(int key, Object defauleValue) {
		// The type of the default chooses the map, so one key can hold a String and an Integer
		// independently. Any other default type is read from the String map with its toString() as
		// the fallback.
		if (defauleValue instanceof String) {
			return mCacheStrMap.get(key, (String) defauleValue);
		} else if (defauleValue instanceof Integer) {
			return mCacheIntMap.get(key, (Integer) defauleValue);
		} else {
			return mCacheStrMap.get(key, defauleValue.toString());
		}
	}

	/**
	 * 设置缓存数据
	 */
	public void setCacheValue(int key, Object value) {
		// Values that are neither String nor Integer, null among them, are not stored.
		if (value instanceof String) {
			mCacheStrMap.put(key, (String) value);
		} else if (value instanceof Integer) {
			mCacheIntMap.put(key, (Integer) value);
		}
	}
}
