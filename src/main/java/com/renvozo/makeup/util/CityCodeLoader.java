/*
 * Fills in country, province and city names for the ids in an AccountSdkPlace, using a JSON table
 * in assets that is chosen by the default locale's country code. Three static lists hold the
 * parsed CN, TW/HK and EN tables. Each list is filled on first use by loadCountries and then
 * reused. The JSON maps country ids to a "country" name and a "provinces" object, province ids to
 * a "province" name and a "citys" object, and city ids to names, and each level is sorted after
 * parsing. fillPlaceNamesFrom then matches ids level by level and overwrites the names in place.
 */
package com.renvozo.makeup.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.city.util.AccountSdkPlace.City;
import com.renvozo.library.account.city.util.AccountSdkPlace.Country;
import com.renvozo.library.account.city.util.AccountSdkPlace.Province;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市码表管理
 */
public class CityCodeLoader {

	static String logTag = "cityCode";
	/**
	 * Only the CN list is wrapped as a synchronized list; the other two are plain ArrayLists.
	 */
	static List<Country> cnCountries = Collections.synchronizedList(new ArrayList<Country>());
	static List<Country> enCountries = new ArrayList<Country>();
	static List<Country> twCountries = new ArrayList<Country>();

	private static List<Country> loadCountries(Context context,
			List<Country> coutries, String countryFile) {
		// Parses only while the list is empty and fills the caller's list in place, so later
		// lookups reuse the parsed table.
		if (coutries.size() < 1) {
			long time = System.currentTimeMillis();
			String genJson = "{}";
			AssetManager assetManager = context.getAssets();
			try {
				byte[] bytes = readBytes(assetManager.open(countryFile));
				// Decoded with the platform's default charset.
				genJson = new String(bytes);
			} catch (IOException e1) {
				ThrowableExtension.printStackTrace(e1);
				// After a read failure the list stays empty, so fillPlaceNamesFrom returns false
				// and the next call tries to load again.
				return coutries;
			}

			try {
				JSONObject jComm = new JSONObject(genJson);
				Iterator<?> countryIds = jComm.keys();
				while (countryIds.hasNext()) {
					Country country = new Country();
					country.id = Integer.parseInt(countryIds.next().toString());
					JSONObject jsonObject = jComm.optJSONObject(String
							.valueOf(country.id));
					country.name = jsonObject.optString("country");
					JSONObject jsonProvinces = jsonObject
							.optJSONObject("provinces");
					loadProvinces(country.provinceArrayList, jsonProvinces);
					coutries.add(country);
				}
			} catch (JSONException e) {
				ThrowableExtension.printStackTrace(e);
			}

			try {
				// Sorting relies on Country's own ordering; if it throws, the unsorted list is
				// still kept and returned.
				Collections.sort(coutries);
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}

			long time1 = System.currentTimeMillis();
			Log.d(logTag, "loadCountries user time " + (time1 - time));
		}
		return coutries;
	}

	private static void loadCities(ArrayList<City> cityArrayList,
			JSONObject jsonCities) {
		if (jsonCities != null) {
			Iterator<?> cityIds = jsonCities.keys();
			while (cityIds.hasNext()) {
				City city = new City();
				city.id = Integer.parseInt(cityIds.next().toString());
				// At the city level each value is a plain name string, not a nested object.
				city.name = jsonCities.optString(String.valueOf(city.id));
				cityArrayList.add(city);
			}

			// Sorting is skipped when there are fewer than two entries.
			if (cityArrayList.size() > 1) {
				Collections.sort(cityArrayList);
			}
		}
	}

	private static void loadProvinces(List<Province> provinces,
			JSONObject jsonProvinces) {
		if (jsonProvinces != null) {
			Iterator<?> provinceIds = jsonProvinces.keys();
			while (provinceIds.hasNext()) {
				Province province = new Province();
				province.id = Integer.parseInt(provinceIds.next().toString());
				JSONObject jsonObject = jsonProvinces.optJSONObject(String
						.valueOf(province.id));
				province.name = jsonObject.optString("province");
				JSONObject jsonCities = jsonObject.optJSONObject("citys");
				loadCities(province.cityArrayList, jsonCities);
				provinces.add(province);
			}

			if (provinces.size() > 1) {
				Collections.sort(provinces);
			}
		}
	}

	public static boolean fillPlaceNames(Context context, AccountSdkPlace place) {
		// The region code picks the table: a zh_CN locale gives "CN" and CityCode_CN, zh_TW or
		// zh_HK gives CityCode_TW, and any other region, for example en_US, gives CityCode_EN.
		String country = Locale.getDefault().getCountry();
		if ("CN".equalsIgnoreCase(country)) {
			return fillPlaceNamesFrom(context, cnCountries, place,
					"CityCode_CN");
		} else if ("TW".equalsIgnoreCase(country)
				|| "HK".equalsIgnoreCase(country)) {
			return fillPlaceNamesFrom(context, twCountries, place,
					"CityCode_TW");
		} else {
			return fillPlaceNamesFrom(context, enCountries, place,
					"CityCode_EN");
		}
	}

	private static boolean fillPlaceNamesFrom(Context context,
			List<Country> contries, AccountSdkPlace place, String fileName) {
		// Without a place or a country id there is nothing to match.
		if (place == null || place.country == null)
			return false;

		if (contries.isEmpty()) {
			loadCountries(context, contries, fileName);
		}

		// An asset that is missing or unreadable leaves the list empty, which is reported as
		// false.
		if (contries.size() < 1) {
			return false;
		}
		Country countryZh = null;
		for (Country country : contries) {
			if (country == null)
				continue;

			// Linear search by id; the first country with a matching id wins.
			if (country.id == place.country.id) {
				countryZh = country;
				break;
			}
		}

		if (countryZh == null)
			return false;
		place.country.name = countryZh.name;

		// From here on the result is true even if the province or city is not found, so the return
		// value only reports that the country matched.
		if (place.province == null) {
			return true;
		}

		Province provinceZh = null;
		for (Province province : countryZh.provinceArrayList) {
			if (province == null)
				continue;

			if (province.id == place.province.id) {
				provinceZh = province;
				break;
			}
		}

		if (provinceZh == null) {
			return true;
		}
		// The province name is replaced only when a province with the same id exists under the
		// matched country; otherwise the old name stays.
		place.province.name = provinceZh.name;

		if (place.city == null)
			return true;

		City cityZh = null;
		for (City city : provinceZh.cityArrayList) {
			if (city == null)
				continue;

			if (city.id == place.city.id) {
				cityZh = city;
				break;
			}
		}
		if (cityZh == null) {
			return true;
		}
		place.city.name = cityZh.name;
		return true;
	}

	public static byte[] readBytes(InputStream inputStream) throws IOException {
		// Copies the stream in 1 KB chunks until read returns -1, then closes both streams and
		// returns everything read.
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];
		int len;
		while ((len = inputStream.read(buffer)) != -1) {
			byteBuffer.write(buffer, 0, len);
		}
		byteBuffer.close();
		inputStream.close();
		return byteBuffer.toByteArray();
	}
}
