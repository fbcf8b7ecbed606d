/*
 * Tests the home screen. Books reach the main table on the first launch, downloaded books carry a
 * marker, and favourites are added only once. The last-read button opens the stored hadith, and an
 * ad dialog must close before a book opens unless ads are removed. It also covers each menu
 * action, when the remove-ads dialog appears, restoring the purchase, and when the rate dialog
 * appears.
 */
package com.dranonor.asta.ibne_majah;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.asta.ibne_majah.activities.HadithDetailActivity;
import com.dranonor.asta.ibne_majah.activities.HadithListActivity;
import com.dranonor.asta.ibne_majah.config.AppConfig.PrefKeys;
import com.dranonor.asta.ibne_majah.entity.HomeObject;
import com.dranonor.asta.ibne_majah.state.LastReadState;
import com.dranonor.asta.ibne_majah.util.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.billing.BillingClient;

import static org.junit.Assert.*;

/** The home screen: books, opening a book, continue reading, menu, remove ads, rate. */
public class HomeTest extends AppTest {

    private static HomeActivity home() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        // Each call starts a new HomeActivity, so calling it twice counts as two launches for the
        // remove-ads and rate counters.
        idle(300);
        return home;
    }

    private static RecyclerView list(HomeActivity home) {
        return home.findViewById(R.id.recyclerView);
    }

    private static String opened() {
        return next().getComponent().getClassName();
    }

    @Test
    public void booksComeFromTheAssetOnceThenFromTheTable() throws Exception {
        // The main table starts empty, and after the first launch it holds the three books the
        // list shows.
        assertTrue(db().isTableEmpty("ibn_majah_main"));
        assertEquals(3, list(home()).getAdapter().getItemCount());
        assertEquals(3, db().getAllBooks().size());
        // saveCategory stores the book with its downloaded flag set to 1.
        db().saveCategory(db().getCategoryById(2));
        assertEquals("1", db().getCategoryById(2).getIsDownloaded());
        // A second launch reads the table, so only row 1, book 2, shows the downloaded marker.
        RecyclerView again = list(home());
        assertEquals(View.VISIBLE, again.getChildAt(1).findViewById(R.id.tvAction).getVisibility());
        assertEquals(View.GONE, again.getChildAt(0).findViewById(R.id.tvAction).getVisibility());
    }

    @Test
    public void favouritesAreAddedOnceAndRemovedByCount() {
        seed();
        // addFavourite returns a positive value only when it inserts, so the duplicate returns
        // zero or less.
        assertTrue(db().addFavourite(302) > 0);
        assertFalse(db().addFavourite(302) > 0);
        assertTrue(db().isFavourite(302));
        assertEquals(302, db().getFavouriteHadiths().get(0).getId());
        // removeFavourite returns the number of rows removed: 1 the first time, then 0.
        assertEquals(1, db().removeFavourite(302));
        assertEquals(0, db().removeFavourite(302));
        assertTrue(db().getFavouriteHadiths().isEmpty());
    }

    @Test
    public void lastReadOpensTheStoredHadith() throws Exception {
        HomeActivity home = home();
        // No last-read prefs are stored yet, so the button is hidden.
        assertFalse(home.findViewById(R.id.fabLastRead).isShown());
        seed();
        // Chapter 3 and hadith 302 point at the second seeded hadith.
        PrefUtils.putInt(PrefKeys.lastReadChapterId, 3);
        PrefUtils.putInt(PrefKeys.lastReadHadithNo, 302);
        home = home();
        home.findViewById(R.id.fabLastRead).performClick();
        assertEquals(HadithDetailActivity.class.getName(), opened());
        // The button sets the position to 302's index in the book, 1, and the category to book 3
        // before starting the detail.
        assertEquals(1, LastReadState.getPosition());
        assertEquals(3, LastReadState.getCategory().getId());
    }

    @Test
    public void aBookOpensOnceTheAdCloses() throws Exception {
        RecyclerView books = list(home());
        // Without ads removed, the tap shows the ad dialog and starts nothing.
        books.getChildAt(1).performClick();
        // Only after Close is tapped does the list open, with book 2 as the category.
        assertNull(next());
        click("Close");
        assertEquals(HadithListActivity.class.getName(), opened());
        assertEquals(2, LastReadState.getCategory().getId());

        // With skuAds set, a book tap opens the list directly.
        PrefUtils.putBoolean(PrefKeys.skuAds, true);
        list(home()).getChildAt(0).performClick();
        assertEquals(HadithListActivity.class.getName(), opened());
    }

    @Test
    public void menuItemsDoWhatHomeSays() throws Exception {
        HomeActivity home = home();
        String[] items = {"Share app", "More apps", "Rate app", "Report a problem", "Settings"};
        // Settings opens an explicit activity, so its intent has no action.
        String[] actions = {Intent.ACTION_CHOOSER, Intent.ACTION_VIEW, Intent.ACTION_VIEW,
                Intent.ACTION_SENDTO, null};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(R.id.toolbarMenu).performClick();
            click(items[i]);
            Intent intent = next();
            assertEquals(actions[i], intent.getAction());
        }
        // Restore with nothing owned shows a toast, and Remove ads shows the dialog fragment
        // tagged REMOVE_ADS_DIALOG.
        home.findViewById(R.id.toolbarMenu).performClick();
        click("Restore purchase");
        assertEquals("No purchase to restore", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.toolbarMenu).performClick();
        click("Remove ads");
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("REMOVE_ADS_DIALOG"));
    }

    @Test
    public void removeAdsIsOfferedFirstThenEveryEleventhLaunch() throws Exception {
        // The dialog is offered on the very first launch.
        assertNotNull(home().getSupportFragmentManager().findFragmentByTag("REMOVE_ADS_DIALOG"));
        // The purchase does not complete here, so skuAds stays false.
        click("Remove ads");
        assertEquals("The purchase was not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefUtils.getBoolean(PrefKeys.skuAds, false));
        // By these assertions, a launch with the count at 9 only raises it to 10, and the launch
        // that finds 10 shows the dialog and resets the count to 0.
        PrefUtils.putInt(PrefKeys.removeAdsCount, 9);
        assertNull(home().getSupportFragmentManager().findFragmentByTag("REMOVE_ADS_DIALOG"));
        assertNotNull(home().getSupportFragmentManager().findFragmentByTag("REMOVE_ADS_DIALOG"));
        assertEquals(0, PrefUtils.getInt(PrefKeys.removeAdsCount, -1));

        // Marks the item owned so that Restore purchase finds it and sets skuAds.
        BillingClient.setOwnedForTest("remove_ads", true);
        HomeActivity home = home();
        home.findViewById(R.id.toolbarMenu).performClick();
        click("Restore purchase");
        assertTrue(PrefUtils.getBoolean(PrefKeys.skuAds, false));
        // With ads removed, a count of 10 no longer shows the dialog, a book opens directly, and
        // Remove ads reports that the item was already purchased.
        PrefUtils.putInt(PrefKeys.removeAdsCount, 10);
        home = home();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("REMOVE_ADS_DIALOG"));
        list(home).getChildAt(0).performClick();
        assertEquals(HadithListActivity.class.getName(), opened());
        home.findViewById(R.id.toolbarMenu).performClick();
        click("Remove ads");
        assertEquals("You have already purchased this item", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogShowsWhenLaunchesAndDaysAreDue() throws Exception {
        // Turns off the first-launch remove-ads dialog so the latest dialog can only be the rate
        // dialog.
        PrefUtils.putBoolean(PrefKeys.removeAdsFirstTime, false);
        // Sets the install date eight days back and the launch count at 8.
        RuntimeEnvironment.getApplication().getSharedPreferences("rate_this_app", 0).edit()
                .putLong("install_date", System.currentTimeMillis() - 8 * 24 * 3600_000L)
                .putInt("launch_times", 8).apply();
        home();
        // The first launch after this still shows no dialog.
        assertNull(dialog());
        // The next launch crosses the launch threshold, and the rate dialog shows my_own_message.
        home();
        assertNotNull(find(dialog().getWindow().getDecorView(),
                RuntimeEnvironment.getApplication().getString(R.string.my_own_message)));
    }
}
