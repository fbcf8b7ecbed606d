/*
 * Tests the favourites screen on the seeded book. It covers the empty state, a listed favourite
 * that opens the detail pager at its own index within the whole book, and deletion through a
 * confirmation dialog. Deletion must update the database, the row count and the empty view
 * together.
 */
package com.dranonor.asta.ibne_majah;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranonor.asta.ibne_majah.activities.FavouriteHadithListActivity;
import com.dranonor.asta.ibne_majah.activities.HadithDetailActivity;

import org.junit.Test;

import static org.junit.Assert.*;

/** The favourites list and removal. */
public class FavouriteTest extends AppTest {

    private static FavouriteHadithListActivity open() throws Exception {
        FavouriteHadithListActivity list = start(FavouriteHadithListActivity.class);
        // Idles so that rows loaded after start are laid out before the test reads the
        // RecyclerView.
        idle(300);
        return list;
    }

    private static RecyclerView rows(FavouriteHadithListActivity list) {
        return list.findViewById(R.id.recyclerView);
    }

    @Test
    public void favouritesAreListedAndOpenTheirHadith() throws Exception {
        // Runs before seeding, when there are no favourites, so the empty-state view is shown.
        assertEquals(View.VISIBLE, open().findViewById(R.id.llNoItemFound).getVisibility());

        seed();
        // Favourites are stored by hadith id; 303 is the third hadith of book 3.
        db().addFavourite(303);
        FavouriteHadithListActivity list = open();
        assertEquals(View.GONE, list.findViewById(R.id.llNoItemFound).getVisibility());
        assertEquals(1, rows(list).getAdapter().getItemCount());
        // Tapping the row records the detail activity's intent instead of launching it, so the
        // next lines start that intent themselves.
        rows(list).getChildAt(0).performClick();
        idle(300);
        HadithDetailActivity detail = start(next());
        // The pager holds the whole book, so 303 opens at index 2 of 3, not at 0 of 1. When the
        // detail is opened from favourites, the favourite and go-to controls are hidden.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(View.GONE, detail.findViewById(R.id.llFavourite).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.llGoto).getVisibility());
    }

    @Test
    public void removalAsksFirstAndRemovesOneRow() throws Exception {
        seed();
        db().addFavourite(301);
        db().addFavourite(302);
        FavouriteHadithListActivity list = open();
        // Row 1 is hadith 302. Cancel must leave both favourites in place.
        rows(list).getChildAt(1).findViewById(R.id.tvAction).performClick();
        click("Cancel");
        assertEquals(2, db().getFavouriteHadiths().size());

        // The same row again, and this time Delete removes only 302, leaving one row while the
        // empty view stays hidden.
        rows(list).getChildAt(1).findViewById(R.id.tvAction).performClick();
        click("Delete");
        assertFalse(db().isFavourite(302));
        assertTrue(db().isFavourite(301));
        assertEquals(1, rows(list).getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.llNoItemFound).getVisibility());

        // Deleting the last remaining row brings the empty-state view back.
        rows(list).getChildAt(0).findViewById(R.id.tvAction).performClick();
        click("Delete");
        assertEquals(0, rows(list).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.llNoItemFound).getVisibility());
    }
}
