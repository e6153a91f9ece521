package com.renvozo.makeup.setting.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListAdapter;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.Country;
import com.renvozo.makeup.bean.DaoTestSupport;
import com.renvozo.makeup.setting.account.widget.IndexableExpandListView;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The country setting: the countries of the bundled plists are listed by letter; picking another
 * country asks first and switches on confirm.
 */
@RunWith(RobolectricTestRunner.class)
public class CountrySettingActivityTest {

    @Before
    public void setUp() throws Exception {
        DaoTestSupport.dropSession();
    }

    @Test
    public void theBundledCountriesAreListedAndAPickIsConfirmed() throws Exception {
        CountrySettingActivity activity = Robolectric.buildActivity(CountrySettingActivity.class).setup().get();
        IndexableExpandListView list = (IndexableExpandListView) activity.findViewById(R.id.mobile_code_expandlistview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < 100 && (adapter == null || adapter.getGroupCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            adapter = list.getExpandableListAdapter();
        }
        int countries = 0;
        Country france = null;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Country country = (Country) adapter.getChild(g, c);
                countries++;
                if ("FR".equals(country.getCode())) {
                    france = country;
                    // Taps within 300 ms of the last one are dropped: the user picks a moment after the page shows.
                    AppDriver.idleUntil(() -> false, 600);
                    list.performItemClick(null, list.getFlatListPosition(
                            android.widget.ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        assertEquals(4, countries);
        assertNotNull(france);

        CommonAlertDialog confirm = (CommonAlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.btn_positive).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countriesAreSpelledForSorting() {
        ArrayList<Country> countries = CountryParser.getCountries(RuntimeEnvironment.getApplication());
        for (Country country : countries) {
            assertEquals(country.getPinyin().substring(0, 1).toUpperCase(), country.getSortLetters());
        }
    }
}
