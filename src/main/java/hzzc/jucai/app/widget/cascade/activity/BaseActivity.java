/*
 * Base activity for province, city and district pickers. initProvinceDatas reads the three JSON
 * lists through ReadJson and fills parallel name and code arrays for provinces. It groups cities
 * and districts into maps keyed by the code of their parent. The current name and code fields then
 * hold the first entry at each level, and they are protected so subclasses can read and update
 * them.
 */
package hzzc.jucai.app.widget.cascade.activity;

import android.app.Activity;

import hzzc.jucai.app.ui.bank.ReadJson;
import hzzc.jucai.app.utils.PathMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the province / city / district choice and, after initProvinceDatas, the data read from
 * the assets province.json ({code, name}), city.json ({code, name, provinceCode}) and area.json
 * ({code, name, cityCode}). Cities are keyed by province code and districts by city code, since
 * names repeat. Every province and city read has an entry (maybe empty) in these maps.
 */
public class BaseActivity extends Activity {

	/** 所有省的名称和编码，下标一一对应 */
	protected String[] mProvinceDatas = new String[0];
	/**
	 * Same length and order as mProvinceDatas, so index i gives the name and the code of the same
	 * province.
	 */
	protected String[] mProvinceCodes = new String[0];
	/** 省编码 → 市的名称 / 编码 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * Each code array lines up index by index with the name array stored under the same key.
	 */
	protected Map<String, String[]> mCityCodesMap = new HashMap<String, String[]>();
	/** 市编码 → 区县的名称 / 编码 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	protected Map<String, String[]> mDistrictCodesMap = new HashMap<String, String[]>();

	/** 当前省、市、区的名称和编码 */
	protected String mCurrentProvinceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName;
	protected String mCurrentProvinceCode;
	protected String mCurrentCityCode;
	protected String mCurrentDistrictCode;

	/** Fills the arrays and maps and selects the first province, its first city and district. */
	protected void initProvinceDatas() {
		ReadJson readJson = new ReadJson(this);
		List<PathMap> provinces = readJson.readProvince();
		mProvinceDatas = new String[provinces.size()];
		mProvinceCodes = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			mProvinceDatas[i] = provinces.get(i).getString("name");
			mProvinceCodes[i] = provinces.get(i).getString("code");
		}
		// Cities are grouped before the gap-filling loop below, because that loop reads
		// mCityCodesMap.
		group(readJson.readCity(), "provinceCode", mCitisDatasMap, mCityCodesMap);
		group(readJson.readErea(), "cityCode", mDistrictDatasMap, mDistrictCodesMap);
		// Provinces with no cities get empty arrays, and so do their cities that have no
		// districts. As a result, a lookup with any province code, or with a city code of a listed
		// province, never returns null, and the selection below relies on this.
		for (String code : mProvinceCodes) {
			if (!mCitisDatasMap.containsKey(code)) {
				mCitisDatasMap.put(code, new String[0]);
				mCityCodesMap.put(code, new String[0]);
			}
			for (String cityCode : mCityCodesMap.get(code)) {
				if (!mDistrictDatasMap.containsKey(cityCode)) {
					mDistrictDatasMap.put(cityCode, new String[0]);
					mDistrictCodesMap.put(cityCode, new String[0]);
				}
			}
		}
		// With no provinces the current fields keep their earlier values, which are null on the
		// first call.
		if (mProvinceCodes.length > 0) {
			mCurrentProvinceName = mProvinceDatas[0];
			mCurrentProvinceCode = mProvinceCodes[0];
			String[] cityCodes = mCityCodesMap.get(mCurrentProvinceCode);
			// Example: if the first province has cities but its first city has no districts, that
			// city is selected and the district fields stay as they were.
			if (cityCodes.length > 0) {
				mCurrentCityName = mCitisDatasMap.get(mCurrentProvinceCode)[0];
				mCurrentCityCode = cityCodes[0];
				String[] districtCodes = mDistrictCodesMap.get(mCurrentCityCode);
				if (districtCodes.length > 0) {
					mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityCode)[0];
					mCurrentDistrictCode = districtCodes[0];
				}
			}
		}
	}

	/** Groups records by their parent code into name and code arrays, in file order. */
	private void group(List<PathMap> records, String parentKey, Map<String, String[]> names, Map<String, String[]> codes) {
		// Lists are gathered per parent first, because the array sizes are known only after every
		// record has been seen.
		Map<String, List<PathMap>> byParent = new HashMap<String, List<PathMap>>();
		for (PathMap record : records) {
			String parent = record.getString(parentKey);
			if (!byParent.containsKey(parent)) {
				byParent.put(parent, new ArrayList<PathMap>());
			}
			byParent.get(parent).add(record);
		}
		// The HashMap order of parents does not matter, since each parent writes only its own key;
		// records that share a parent code end up in one array in file order.
		for (Map.Entry<String, List<PathMap>> entry : byParent.entrySet()) {
			List<PathMap> list = entry.getValue();
			String[] n = new String[list.size()];
			String[] c = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				n[i] = list.get(i).getString("name");
				c[i] = list.get(i).getString("code");
			}
			names.put(entry.getKey(), n);
			codes.put(entry.getKey(), c);
		}
	}
}
