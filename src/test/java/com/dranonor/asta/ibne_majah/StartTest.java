/*
 * Checks the launch sequence and the shared toolbar on each kind of screen. The splash test
 * follows the timeline: the logo is hidden at first and shown within 500 ms. A back press is
 * ignored, and by about 2700 ms home has been started and the splash is finishing. The toolbar
 * test presses each button and checks what it opens. It also checks which buttons a screen hides:
 * back on home and settings on the list.
 */
package com.dranonor.asta.ibne_majah;

import android.view.View;

import com.dranonor.asta.ibne_majah.activities.FavouriteHadithListActivity;
import com.dranonor.asta.ibne_majah.activities.HadithDetailActivity;
import com.dranonor.asta.ibne_majah.activities.HadithListActivity;
import com.dranonor.asta.ibne_majah.state.LastReadState;
import com.kennyc.bottomsheet.BottomSheet;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;

import static org.junit.Assert.*;

/** Launch and the toolbar. */
public class StartTest extends AppTest {

    @Test
    public void splashFadesInThenOpensHome() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        View logo = splash.findViewById(R.id.ivSplashIcon);
        // The logo starts GONE and is made visible within the first 500 ms.
        assertEquals(View.GONE, logo.getVisibility());
        idle(500);
        assertEquals(View.VISIBLE, logo.getVisibility());
        // Back is swallowed during the splash, since the activity keeps running and nothing is
        // started, so the timed hand-off is the only way forward.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        assertNull(next());
        // Another 2200 ms, about 2700 ms in all, is enough for the hand-off to home.
        idle(2200);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void toolbarButtonsDoTheirJobs() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        assertEquals("Sunan Ibne Majah", ((android.widget.TextView) home.findViewById(R.id.toolbarTitle)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.toolbarBack).getVisibility());
        home.findViewById(R.id.toolbarFavourite).performClick();
        assertEquals(FavouriteHadithListActivity.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.toolbarMenu).performClick();
        assertTrue(dialog() instanceof BottomSheet);

        idle(300);
        // The list and detail screens are started without extras, so the hadiths and the category
        // they show are put into LastReadState beforehand.
        LastReadState.setHadiths(seed());
        LastReadState.setCategory(db().getCategoryById(3));
        HadithListActivity list = start(HadithListActivity.class);
        assertEquals(View.GONE, list.findViewById(R.id.toolbarSettings).getVisibility());
        list.findViewById(R.id.toolbarSearch).performClick();
        // The search view counts as open only while it is VISIBLE, which the search button's click
        // must cause.
        assertTrue(((MaterialSearchView) list.findViewById(R.id.materialSearchView)).isSearchOpen());

        HadithDetailActivity detail = start(HadithDetailActivity.class);
        detail.findViewById(R.id.toolbarSettings).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        // Back on a detail screen finishes that activity instead of starting another one.
        detail.findViewById(R.id.toolbarBack).performClick();
        assertTrue(detail.isFinishing());
    }
}
