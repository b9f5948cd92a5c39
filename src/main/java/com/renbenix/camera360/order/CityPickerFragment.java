/*
 * Shows a three-wheel province, city and area picker inside a DialogFragment and reports the
 * chosen names to the host activity. initDatas parses the region JSON with Gson into a province
 * array and two lookup maps. updateCities and updateAreas rebuild the lower wheels whenever a
 * higher one changes, and they keep the three current-name fields in step with the wheels.
 * initPositions moves the wheels to names preset through the setters, or falls back to the first
 * entries. Touching the root view hides the fragment instead of dismissing it, and onHiddenChanged
 * re-syncs the wheels when it is shown again.
 */
package com.renbenix.camera360.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.order.model.store.v1.Region;
import com.renbenix.lib.log.GLogger;

import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import us.renbenix.idcamera.R;

public class CityPickerFragment extends DialogFragment implements OnWheelChangedListener, View.OnTouchListener,
		View.OnClickListener {
	private static final String TAG = CityPickerFragment.class.getSimpleName();
	private WheelView mProvince;
	private WheelView mCity;
	private WheelView mArea;
	/**
	 * Keyed by province name. Areas are keyed by city name alone, so two same-named cities in
	 * different provinces share one entry, and the later one written wins.
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
	/**
	 * Stays null until initDatas finds the matching country; the province adapter and
	 * initPositions both index into it.
	 */
	private String[] mProvinceDatas;
	/**
	 * An empty string means no preset, and initPositions branches on exactly that.
	 */
	private String mCurrentProviceName = "";
	private String mCurrentCityName = "";
	private String mCurrentAreaName = "";

	/**
	 * Assigned in onAttach from the host activity; onClick delivers the selection through it.
	 */
	private CityPickerResult mPickerResult;
	private Region mRegion;

	public interface CityPickerResult {
		public void onCityPickerResult(String province, String city, String area);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setCancelable(true);

		View v = inflater.inflate(R.layout.layout_city_picker, null);
		// The region data must be loaded here, before initDatas parses it.
		mRegion = Region.create(getActivity());
		mProvince = (WheelView) v.findViewById(R.id.id_province);
		mCity = (WheelView) v.findViewById(R.id.id_city);
		mArea = (WheelView) v.findViewById(R.id.id_area);

		mProvince.setWheelBackground(R.color.translucent);
		mProvince.setWheelForeground(R.drawable.city_picker_selected_border);
		mProvince.setDrawShadows(false);

		mCity.setWheelBackground(R.color.translucent);
		mCity.setWheelForeground(R.drawable.city_picker_selected_border);
		mCity.setDrawShadows(false);

		mArea.setWheelBackground(R.color.translucent);
		mArea.setWheelForeground(R.drawable.city_picker_selected_border);
		mArea.setDrawShadows(false);

		// Must run before the province adapter is built, because it fills mProvinceDatas.
		initDatas();
		// set adapter
		ArrayWheelAdapter<String> adapterPro = new ArrayWheelAdapter<String>(getActivity(), mProvinceDatas);
		adapterPro.setTextColor(getResources().getColor(R.color.city_picker_text_normal));
		adapterPro.setTextSelectedColor(getResources().getColor(R.color.popup_item_text_color));
		adapterPro.setTextSize(20);
		adapterPro.setTextPadding(8);
		mProvince.setViewAdapter(adapterPro);
		// One listener serves all three wheels; onChanged tells them apart by reference.
		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		mArea.addChangingListener(this);

		v.findViewById(R.id.city_picker_submit).setOnClickListener(this);

		mProvince.setVisibleItems(5);
		mCity.setVisibleItems(5);
		mArea.setVisibleItems(5);

		// Runs after the adapters and listeners exist, so that wheel moves made here cascade
		// through onChanged.
		initPositions();

		v.setOnTouchListener(this);

		return v;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each re-show applies the current names again, which the setters may have changed while
		// the fragment was hidden.
		if (!hidden) {
			initPositions();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onAttach(Activity activity) {
		GLogger.i(TAG, "onAttach");
		super.onAttach(activity);
		try {
			mPickerResult = (CityPickerResult) activity;
		} catch (ClassCastException e) {
			// The host activity must implement CityPickerResult; otherwise attaching fails with a
			// message naming the activity.
			throw new ClassCastException(activity.toString() + " must implement CityPickerResult");
		}
	}

	@Override
	public void onDetach() {
		GLogger.i(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onDestroy() {
		GLogger.i(TAG, "onDestroy");
		super.onDestroy();
	}

	/**
	 * Uses the city wheel's index into the current province's city list to set mCurrentCityName.
	 * It then rebuilds the area wheel from mAreaDatasMap, resets it to index 0 and takes that
	 * first area as current. A missing entry becomes a one-row array holding an empty string. For
	 * example, with cities [A, B] and the wheel at 1, the city is B; if B has no areas, the wheel
	 * shows one blank row and the area name becomes "".
	 */
	private void updateAreas() {
		int pCurrent = mCity.getCurrentItem();

		GLogger.i(TAG, "pCurrent=" + pCurrent + "&mCurrentProviceName=" + mCurrentProviceName);

		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}

		mCurrentCityName = cities[pCurrent];

		String[] areas = mAreaDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), areas);
		adapter.setTextColor(getResources().getColor(R.color.popup_disabled_item_text_color));
		adapter.setTextSelectedColor(getResources().getColor(R.color.popup_item_text_color));
		adapter.setTextSize(20);
		adapter.setTextPadding(8);
		mArea.setViewAdapter(adapter);
		mArea.setCurrentItem(0);

		mCurrentAreaName = (areas.length > 0) ? areas[0] : "";
	}

	/**
	 * Takes the province name from the wheel index, rebuilds the city wheel at index 0 and then
	 * calls updateAreas, so a province change flows down through city to area.
	 */
	private void updateCities() {
		int pCurrent = mProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), cities);
		adapter.setTextColor(getResources().getColor(R.color.popup_disabled_item_text_color));
		adapter.setTextSelectedColor(getResources().getColor(R.color.popup_item_text_color));
		adapter.setTextSize(20);
		adapter.setTextPadding(8);
		mCity.setViewAdapter(adapter);
		mCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * Keeps only the country whose name equals the given literal. Province names go into
	 * mProvinceDatas in source order. Each province's city names are stored under the province
	 * name, and each city's areas under the city name. A city with null areas is still listed but
	 * gets no map entry, which updateAreas shows as a single blank row.
	 */
	private void initDatas() {
		Gson mGson = new Gson();
		Region.RegionListResponse mResponse = mGson.fromJson(mRegion.getData(), Region.RegionListResponse.class);
		for (int i = 0; i < mResponse.data.list.size(); i++) {
			Region.RegionListResponse.Country country = mResponse.data.list.get(i);
			if (country.country.equals("中国")) {
				mProvinceDatas = new String[country.provinces.size()];
				int w = 0;
				for (Region.RegionListResponse.Province province : country.provinces) {
					mProvinceDatas[w++] = province.province;
					int v = 0;
					String[] cityDatas = new String[province.cities.size()];
					for (Region.RegionListResponse.City city : province.cities) {
						cityDatas[v++] = city.city;
						if (city.areas == null) {
							continue;
						}

						int s = 0;
						String[] areaDatas = new String[city.areas.size()];

						for (String area : city.areas) {
							areaDatas[s++] = area;
						}
						mAreaDatasMap.put(city.city, areaDatas);
					}
					mCitisDatasMap.put(province.province, cityDatas);
				}

			}
		}
	}

	/**
	 * With a preset province, finds its index. If the wheel already sits there, its position does
	 * not move, so the lower wheels are rebuilt directly through updateCities.
	 */
	private void initPositions() {

		if (!TextUtils.isEmpty(mCurrentProviceName)) {
			// Copied first because the province step resets mCurrentCityName and mCurrentAreaName
			// to the first entries.
			String currCity = mCurrentCityName;
			String currArea = mCurrentAreaName;
			// Init province
			for (int i = 0; i < mProvinceDatas.length; i++) {
				String province = mProvinceDatas[i];

				if ((province == null) || (!province.equals(mCurrentProviceName))) {
					continue;
				}
				if (i == mProvince.getCurrentItem()) {
					updateCities();
				}
				mProvince.setCurrentItem(i);
				break;
			}
			// Init city
			String[] cities = mCitisDatasMap.get(mCurrentProviceName);
			if (cities == null) {
				cities = new String[] { "" };
			}
			for (int i = 0; i < cities.length; i++) {
				String city = cities[i];
				if ((city == null) || (!city.equals(currCity))) {
					continue;
				}
				mCity.setCurrentItem(i);
				break;
			}
			// Init area
			String[] areas = mAreaDatasMap.get(mCurrentCityName);

			if (areas == null) {
				areas = new String[] { "" };
			}
			for (int i = 0; i < areas.length; i++) {
				String area = areas[i];
				if ((area == null) || (!area.equals(currArea))) {
					continue;
				}
				mArea.setCurrentItem(i);
				break;
			}
		} else {
			// With no preset, the names are filled from the wheels' current positions.
			updateCities();
			updateAreas();
		}

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			updateAreas();
		} else if (wheel == mArea) {
			String[] areas = mAreaDatasMap.get(mCurrentCityName);
			if ((areas != null) && (areas.length > newValue)) {
				mCurrentAreaName = areas[newValue];
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		// Only a visible picker is hidden. Returning true consumes the touch. Hiding keeps the
		// view and its state, so showing it again goes through onHiddenChanged.
		if (isVisible()) {
			consumed = true;
			getFragmentManager().beginTransaction().hide(this).commit();
		}
		return consumed;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.city_picker_submit:
			mProvince.stopScrolling();
			mCity.stopScrolling();
			mArea.stopScrolling();
			mPickerResult.onCityPickerResult(mCurrentProviceName, mCurrentCityName, mCurrentAreaName);
			break;
		default:
			break;
		}

	}

	/**
	 * The setters only store names. They reach the wheels at the next initPositions call, when the
	 * view is created or shown again.
	 */
	public void setProvince(String province) {
		mCurrentProviceName = province;
	}

	public String getProvince() {
		return mCurrentProviceName;
	}

	public void setCity(String city) {
		mCurrentCityName = city;
	}

	public String getCity() {
		return mCurrentCityName;
	}

	public void setArea(String area) {
		mCurrentAreaName = area;
	}

	public String getArea() {
		return mCurrentAreaName;
	}

}
