/*
 * Tests the hadith list screen. A book that is not yet downloaded is fetched from the local
 * server, stored and marked downloaded. Offline, unknown-book and unreachable-host fetches each
 * show an error with Retry. A downloaded book is read from the database even while offline and can
 * be searched.
 */
package com.dranonor.asta.ibne_majah;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonor.asta.ibne_majah.activities.HadithListActivity;
import com.dranonor.asta.ibne_majah.entity.HomeObject;
import com.dranonor.asta.ibne_majah.network.ApiClient;
import com.dranonor.asta.ibne_majah.config.AppConfig.PrefKeys;
import com.dranonor.asta.ibne_majah.state.LastReadState;
import com.dranonor.asta.ibne_majah.util.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The hadith list: fetch, fetch errors, cached book, search. */
public class HadithListTest extends AppTest {

    private static HadithListActivity open(HomeObject book) throws Exception {
        LastReadState.setCategory(book);
        HadithListActivity list = start(HadithListActivity.class);
        idle(1500);
        return list;
    }

    private static int rows(HadithListActivity list) {
        RecyclerView view = list.findViewById(R.id.recyclerView);
        // An adapter is only set once rows arrive, so a missing adapter counts as zero rows.
        return view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
    }

    /**
     * Holds the real active network while the test is offline, so online(true) can put it back.
     */
    private NetworkInfo network;

    private void online(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // online(false) saves the current info and sets null, and online(true) then restores the
        // saved info, so the pair must be called in that order.
        network = online ? network : manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    @Test
    public void aNewBookIsFetchedStoredAndMarkedDownloaded() throws Exception {
        startServer();
        // Ads are marked removed so that no ad dialog stands between the book tap and opening the
        // list.
        PrefUtils.putBoolean(PrefKeys.skuAds, true);
        // The controller is kept so the same home activity can be taken through a restart later.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        idle(300);
        RecyclerView books = home.get().findViewById(R.id.recyclerView);
        // Row 1 is book 2, which the server serves with two hadiths.
        books.getChildAt(1).performClick();
        HadithListActivity list = start(next());
        idle(1500);
        // The fetched rows are shown, and the same two are written to the database with the book
        // flagged downloaded.
        assertEquals(2, rows(list));
        assertEquals(2, db().getHadithsByCategory(2).size());
        assertEquals("1", db().getCategoryById(2).getIsDownloaded());
        // Restarting the home refreshes its rows, so the downloaded marker tvAction appears on
        // book 2.
        home.pause().stop().restart().start().resume();
        idle(100);
        assertEquals(View.VISIBLE, books.getChildAt(1).findViewById(R.id.tvAction).getVisibility());
    }

    @Test
    public void fetchErrorsOfferRetry() throws Exception {
        startServer();
        // With no active network the fetch fails at once with the No internet connection snackbar.
        online(false);
        HadithListActivity list = open(new HomeObject(1, "", "", "0"));
        // The Retry view is found while still offline and tapped only after the network is
        // restored.
        View retry = find(list.getWindow().getDecorView(), "Retry");
        assertNotNull(find(list.getWindow().getDecorView(), "No internet connection"));
        online(true);
        retry.performClick();
        idle(1500);
        // The server returns three hadiths for book 1.
        assertEquals(3, rows(list));

        // The server has no book 99, so the error message is shown again after Retry and no rows
        // appear.
        list = open(new HomeObject(99, "", "", "0"));
        assertNotNull(find(list.getWindow().getDecorView(), "Error in fetching hadiths"));
        find(list.getWindow().getDecorView(), "Retry").performClick();
        idle(1500);
        assertNotNull(find(list.getWindow().getDecorView(), "Error in fetching hadiths"));
        assertEquals(0, rows(list));

        // newBuilder keeps the converter and the main-thread executor and changes only the base
        // URL, pointing it at port 1, which the fetch fails to reach according to the assertions
        // below.
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit",
                ApiClient.getInstance().newBuilder().baseUrl("http://localhost:1/").build());
        list = open(new HomeObject(1, "", "", "0"));
        assertNotNull(find(list.getWindow().getDecorView(), "Error in fetching hadiths"));
        // After a failed fetch the loading indicator must be hidden.
        assertEquals(View.GONE, list.findViewById(R.id.avLoadingIndicatorView).getVisibility());
    }

    @Test
    public void aDownloadedBookIsReadFromTheDatabaseAndSearched() throws Exception {
        seed();
        // Offline, yet rows load, because a downloaded book is read from the database rather than
        // fetched.
        online(false);
        LastReadState.setCategory(db().getCategoryById(3));
        HadithListActivity list = start(HadithListActivity.class);
        list.findViewById(R.id.toolbarSearch).performClick();
        EditText field = (EditText) ((android.view.ViewGroup) list.findViewById(R.id.materialSearchView)).getChildAt(0);
        field.setText("prayer");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // After idling, all three rows show; the repeated search then narrows the list to the one
        // hadith whose English text has PRAYER, so matching ignores case.
        idle(1500);
        assertEquals(3, rows(list));
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, rows(list));
        // An empty query restores the full list.
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(3, rows(list));
        // The first back press only closes the search view, and the second finishes the activity.
        list.onBackPressed();
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
