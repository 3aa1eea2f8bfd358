/*
 * Lets the user pick province, city and district on three linked wheels and returns the chosen
 * codes and names to the caller. The data comes from arrays and maps inherited from BaseActivity:
 * city names and codes are keyed by province code, and district names and codes by city code. Each
 * wheel change runs the update chain from that level down and resets the lower wheels to their
 * first item. onConfirmClick packs the inherited current-name and current-code fields into the
 * result.
 */
package hzzc.jucai.app.ui.bank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import hzzc.jucai.app.R;
import hzzc.jucai.app.utils.InitVCommView;
import hzzc.jucai.app.widget.cascade.activity.BaseActivity;
import hzzc.jucai.app.widget.wheel.OnWheelChangedListener;
import hzzc.jucai.app.widget.wheel.WheelView;
import hzzc.jucai.app.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.Map;

/**
 * 选择开户行所在地：省、市、区三级联动，确定后以结果码4返回编码和地址
 */
public class BankBindingNewCascadeActivity extends BaseActivity implements OnWheelChangedListener {
	/** 省份wheel */
	private WheelView mViewProvince;
	/** 城市wheel */
	private WheelView mViewCity;
	/** 地区(县)wheel */
	private WheelView mViewDistrict;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_cascade);
		InitVCommView.create(getWindow().getDecorView().findViewById(android.R.id.content))
				.initView(getResources().getString(R.string.select_address), true);
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		// Called before any of the inherited arrays or maps are read.
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		// Fills the city and district wheels for the first province, so all three wheels show data
		// before any scroll.
		updateCities();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else {
			updateDistrict();
		}
	}

	/** 按当前省份更新城市，再更新区县 */
	private void updateCities() {
		int i = mViewProvince.getCurrentItem();
		mCurrentProvinceName = pick(mProvinceDatas, i);
		mCurrentProvinceCode = pick(mProvinceCodes, i);
		// The city list is looked up by the province code just picked, so that code must be set
		// before this lookup.
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, of(mCitisDatasMap, mCurrentProvinceCode)));
		// Lower wheels go back to their first item, so an index left from the previous province
		// never selects into the new list.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/** 按当前城市更新区县 */
	private void updateAreas() {
		int i = mViewCity.getCurrentItem();
		mCurrentCityName = pick(of(mCitisDatasMap, mCurrentProvinceCode), i);
		mCurrentCityCode = pick(of(mCityCodesMap, mCurrentProvinceCode), i);
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, of(mDistrictDatasMap, mCurrentCityCode)));
		mViewDistrict.setCurrentItem(0);
		updateDistrict();
	}

	private void updateDistrict() {
		int i = mViewDistrict.getCurrentItem();
		mCurrentDistrictName = pick(of(mDistrictDatasMap, mCurrentCityCode), i);
		mCurrentDistrictCode = pick(of(mDistrictCodesMap, mCurrentCityCode), i);
	}

	/** 没有数据的编码取空数组 */
	private static String[] of(Map<String, String[]> map, String code) {
		String[] array = map.get(code);
		// A code with no entry gives an empty array, so the wheel shows nothing and pick returns
		// "".
		return array == null ? new String[0] : array;
	}

	/** 空数组取空串 */
	private static String pick(String[] array, int i) {
		return i < array.length ? array[i] : "";
	}

	/** 确定：返回省市区编码和地址 */
	public void onConfirmClick(View view) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("mCurrentProvinceCode", mCurrentProvinceCode);
		bundle.putString("mCurrentCityCode", mCurrentCityCode);
		bundle.putString("mCurrentDistrictCode", mCurrentDistrictCode);
		// For example, province P and city C with no districts give "P C " with a trailing space,
		// and an empty district code.
		bundle.putString("provice_str", mCurrentProvinceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
		intent.putExtras(bundle);
		// Callers find these values under result code 4.
		setResult(4, intent);
		finish();
	}

	public void onBackClick(View view) {
		finish();
	}
}
