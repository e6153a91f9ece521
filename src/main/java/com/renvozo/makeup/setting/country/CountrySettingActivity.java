/*
 * Shows the selectable country list and switches the app's country when the user confirms a new
 * one. onCreate registers countryListener with the shared CountryListManager. When the picker asks
 * for items and none are cached, getAllItems starts a load, and onLoadSuccess later hands the
 * loaded list to the picker. Items are grouped by sort letter and filtered by name or pinyin.
 * Picking the current location's country just closes the screen; picking another asks for
 * confirmation, then calls CountrySwitcher and finishes.
 */
package com.renvozo.makeup.setting.country;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.Country;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.location.CountrySwitcher;
import com.renvozo.makeup.location.LocationCache;
import com.renvozo.makeup.setting.CountryEventLogger;
import com.renvozo.makeup.setting.account.countrycode.CountryCodePicker;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeup.widget.dialog.SafeDialog;

import java.util.ArrayList;

public class CountrySettingActivity extends MTBaseActivity{
    private CommonAlertDialog tipsDialog;
	private SafeDialog loadingDialog;
    private CountryListManager countryManager;

    private CountryCodePicker<Country> countryAdapter = new CountryCodePicker<Country>() {
        @Override
        protected View getItemView(Country item, View convertView, ViewGroup parent, boolean lastItemInGroup) {
            CountryItemHolder itemHolder;
            // A new row is inflated and its views cached in a CountryItemHolder tag; a recycled
            // row reads the holder back instead of looking its views up again.
            if (convertView == null) {
                itemHolder = new CountryItemHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mobile_code_child_item, parent, false);

                itemHolder.nameView = (TextView) convertView.findViewById(R.id.tv_mobile_name);
                itemHolder.divideView = convertView.findViewById(R.id.view_divide);

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (CountryItemHolder) convertView.getTag();
            }
            itemHolder.nameView.setText(item.getName());

            // The divider is hidden under the last row of each letter group and must be set
            // visible otherwise, because rows are reused.
            if (lastItemInGroup) {
                itemHolder.divideView.setVisibility(View.GONE);
            } else {
                itemHolder.divideView.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
        @Override
        protected View getGroupView(String group, View convertView, ViewGroup parent) {
            GroupItemHolder groupHolder;
            if (convertView == null) {
                groupHolder = new GroupItemHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mobile_code_group_item, parent, false);

                groupHolder.groupNameView = (TextView) convertView.findViewById(R.id.tv_mobile_code_group_name);

                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupItemHolder) convertView.getTag();
            }

            groupHolder.groupNameView.setText(group);

            return convertView;
        }

        @NonNull
        @Override
        protected String getGroupKey(Country object) {
            // Groups are the letters A–Z plus "#", as assigned by CountryParser.
            return object.getSortLetters();
        }

        @Override
        protected ArrayList<Country> getAllItems() {
            ArrayList<Country> items = countryManager.getCountries();
            // Returns null while loading; the list arrives through countryListener.onLoadSuccess,
            // and each call made with no cached list starts another load.
            if (items == null || items.size() <= 0) {
                countryManager.startLoad();
                return null;
            }
            return items;
        }

        @Override
        protected boolean matchesFilter(String filterString, Country cursorElement) {
            // The name match is a substring test and the pinyin match a prefix test, both
            // case-sensitive: filter "zh" matches pinyin "zhongguo" but "ZH" does not.
            return (cursorElement.getName().contains(filterString) || cursorElement.getPinyin().startsWith(filterString));
        }

        @Override
        protected void onItemSelected(final Country country) {
            // Codes compare ignoring case, so "CN" and "cn" both count as the current country and
            // the screen simply closes.
            if(LocationCache.getLocationBean().getCountry_code().equalsIgnoreCase(country.getCode())) {
                CountrySettingActivity.this.finish();
            }else {
                tipsDialog = new CommonAlertDialog.Builder(CountrySettingActivity.this)
                        .setMessage(R.string.setting_country_select_tips)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Switching happens only on the positive button; cancel closes the
                                // dialog and keeps the list open.
                                selectCountry(country);
                                CountryEventLogger.logCountryConfirm();
                            }
                        })
                        .create();
                tipsDialog.show();
            }
        }

        class CountryItemHolder {
            TextView nameView;
            View divideView;
        }

        class GroupItemHolder {
            TextView groupNameView;
        }
    };

    private CountryListManager.CountryListCallback countryListener = new CountryListManager.CountryListCallback() {
        @Override
        public void onLoadStart() {
            showLoading();
        }

        @Override
        public void onLoadSuccess(ArrayList<Country> countries) {
            hideLoading();
            // Called on the main thread from onPostExecute, where the picker can be updated.
            countryAdapter.setItems(countries);
        }

        @Override
        public void onLoadFinish() {

        }
    };

	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new SafeDialog.SafeDialogBuilder(this).setCancelable(true).create();
		}
		loadingDialog.show();
	}

    private void selectCountry(Country country) {
        CountrySwitcher.switchCountry(country);
        finish();
    }

	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any listener set earlier on the singleton; countryListener is a field, so the
        // weakly held callback stays reachable while the activity lives.
        countryManager = CountryListManager.getInstance().setListener(countryListener);
        countryAdapter.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending load so no callback reaches this destroyed screen; a list already cached
        // in the singleton is kept for the next visit.
        countryManager.cancelLoad();
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        hideLoading();
    }
}
