/*
 * Tests the city chooser, reached from the register screen or started directly, against the
 * server's city list. openFromRegister returns only once real city rows have loaded, and cityAt
 * reads the city name behind a list position. Tests that set the "stub.location" system property
 * get a located city from it, and resetLocation clears the property after every test so it cannot
 * carry into the next one. Each choice is read from the chooser's result intent, the way the
 * register screen receives it.
 */
package com.jalrarix.xiaomifeng.account;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrarix.xiaomifeng.R;
import com.jalrarix.xiaomifeng.activity.login.ChangeCityActivity;
import com.jalrarix.xiaomifeng.activity.login.RegistActivity;
import com.jalrarix.xiaomifeng.model.CityList;
import com.jalrarix.xiaomifeng.view.QuickAlphabeticView;
import com.jalrarix.xiaomifeng.view.SectionListItem;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choose a city: the server's list in A–Z sections, hot cities, the located city, index and search. */
public class ChangeCityTest extends AccountTestCase {

    /**
     * Runs after every test, including those that never set the property; clearing an unset
     * property does nothing.
     */
    @After
    public void resetLocation() {
        System.clearProperty("stub.location");
    }

    /**
     * Goes from the landing page to the register screen and then to the chooser, as a user does.
     */
    private Activity openFromRegister() {
        Activity regist = next(clickOn(landing(), R.id.regist_login_regist), RegistActivity.class);
        click(regist, R.id.register_loc_city);
        Activity city = next(regist, ChangeCityActivity.class);
        ListView list = view(city, R.id.pinned_listview);
        // Header views count as adapter items, so the count is compared with the header count
        // rather than with zero to be sure at least one city row has arrived.
        waitFor("the city list", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        return city;
    }

    /**
     * Only positions at or after getHeaderViewsCount() hold a SectionListItem wrapping a
     * CityList.CityItem; a header position would fail the cast.
     */
    private String cityAt(ListView list, int position) {
        return ((CityList.CityItem) ((SectionListItem) list.getAdapter().getItem(position)).getItem()).getCity_name();
    }

    @Test
    public void tappedCityIsReturned() {
        // pickCity already asserts RESULT_OK; this test checks that the result carries both the
        // display name and the key.
        Intent result = pickCity(openFromRegister(), "杭州");
        assertEquals("杭州", result.getStringExtra(ChangeCityActivity.INTENT_CITY_NAME));
        assertEquals("hz", result.getStringExtra(ChangeCityActivity.INTENT_CITY_KEY));
    }

    @Test
    public void hotAndLocatedCitiesAreOffered() {
        // The property gives 杭州市, yet the located view is expected to show 杭州.
        System.setProperty("stub.location", "30.2741,120.1551,杭州市,西湖区,文三路");
        Activity city = openFromRegister();
        LinearLayout hot = view(city, R.id.city_hot);
        // The hot area is made of row LinearLayouts, and each row's children are the city
        // TextViews.
        assertEquals("北京", ((TextView) ((LinearLayout) hot.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals(2, hot.getChildCount()); // seven hot cities, four a row
        ((LinearLayout) hot.getChildAt(1)).getChildAt(0).performClick();
        assertEquals("南京", shadowOf(city).getResultIntent().getStringExtra(ChangeCityActivity.INTENT_CITY_NAME));

        TextView located = view(city, R.id.city_located);
        assertEquals("杭州", located.getText().toString());
        // Tapping the located city sets the same key, hz, as tapping 杭州 in the list.
        located.performClick();
        assertEquals("hz", shadowOf(city).getResultIntent().getStringExtra(ChangeCityActivity.INTENT_CITY_KEY));
    }

    @Test
    public void firstLaunchLocatesAsItOpens() {
        System.setProperty("stub.location", "30.2741,120.1551,杭州市,西湖区,文三路");
        // Started directly with isFirst=1 instead of from the register screen; the located text is
        // read right after start, without a waitFor.
        Activity city = start(new Intent(context(), ChangeCityActivity.class).putExtra("isFirst", 1));
        assertEquals("杭州", text(city, R.id.city_located));
    }

    @Test
    public void letterIndexScrollsAndSearchFilters() {
        Activity city = openFromRegister();
        ListView list = view(city, R.id.pinned_listview);
        QuickAlphabeticView letters = view(city, R.id.fast_scroll);
        city.onWindowFocusChanged(true); // as the window gains focus: the index learns its height
        // Each letter, touched where it shows, selects itself; "N" brings the list to its first city.
        for (int i = 0; i < letters.getChildCount(); i++) {
            TextView letter = (TextView) letters.getChildAt(i);
            assertTrue(letter.getHeight() > 0);
            long now = SystemClock.uptimeMillis();
            // The touch is at x 0 and at the letter's vertical centre, using getTop, which is
            // measured within the index view.
            letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0,
                    letter.getTop() + letter.getHeight() / 2f, 0));
            // Lets posted work run before the position label and the list scroll are read.
            idle();
            assertEquals(letter.getText().toString(), text(city, R.id.fast_position));
            if (letter.getText().toString().equals("N")) {
                // Only N is checked against the list: the first visible row must be 南京.
                assertEquals("南京", cityAt(list, list.getFirstVisiblePosition()));
            }
        }

        // Typing one character keeps the cities whose names contain it, seven here.
        type(city, R.id.searchContent, "州");
        assertEquals(list.getHeaderViewsCount() + 7, list.getAdapter().getCount());
        // Latin letters also search: "su" leaves only 苏州, in the first row after the headers.
        type(city, R.id.searchContent, "su");
        assertEquals("苏州", cityAt(list, list.getHeaderViewsCount()));
        assertEquals(list.getHeaderViewsCount() + 1, list.getAdapter().getCount());
        // An empty search brings back all 25 cities.
        type(city, R.id.searchContent, "");
        assertEquals(list.getHeaderViewsCount() + 25, list.getAdapter().getCount());
    }
}
