/*
 * Tests the hadith detail pager on the seeded book 3. It checks the opening page and last-read
 * prefs, the three share texts copied to the clipboard, PDF export through the FileProvider,
 * adding a favourite only once, and the go-to dialog's range checks. Native graphics mode is used
 * so the view is really measured and drawn for the PDF.
 */
package com.dranonor.asta.ibne_majah;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dranonor.asta.ibne_majah.activities.HadithDetailActivity;
import com.dranonor.asta.ibne_majah.config.AppConfig.PrefKeys;
import com.dranonor.asta.ibne_majah.state.LastReadState;
import com.dranonor.asta.ibne_majah.util.PrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen: pages, share text, PDF, favourite, go to. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HadithDetailTest extends AppTest {

    /**
     * Seeding happens inside open, so each test seeds exactly once before the activity reads
     * LastReadState.
     */
    private static HadithDetailActivity open(int position) {
        LastReadState.setHadiths(seed());
        LastReadState.setCategory(db().getCategoryById(3));
        LastReadState.setPosition(position);
        // Not opened from favourites, so the favourite and go-to controls stay available.
        LastReadState.setFromFavourite(false);
        return start(HadithDetailActivity.class);
    }

    @Test
    public void pagesOpenAtTheHadithAndStoreLastRead() {
        // Show option 2 shows only the English text, so the Arabic text is absent from the page.
        PrefUtils.putInt(PrefKeys.showOption, 2);
        HadithDetailActivity detail = open(1);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // The indicator is one-based: pager index 1 shows 2.
        assertEquals("2", ((TextView) detail.findViewById(R.id.indicator)).getText().toString());
        // Opening at a page already stores that page's hadith id as the last read.
        assertEquals(302, PrefUtils.getInt(PrefKeys.lastReadHadithNo, 0));
        assertNotNull(find(pager, "Text 2"));
        assertNull(find(pager, "نص 2"));
        // The page change updates the prefs synchronously, because the assertions follow without
        // idling.
        pager.setCurrentItem(2);
        assertEquals(303, PrefUtils.getInt(PrefKeys.lastReadHadithNo, 0));
        assertEquals(3, PrefUtils.getInt(PrefKeys.lastReadChapterId, 0));
        assertEquals("3", ((TextView) detail.findViewById(R.id.indicator)).getText().toString());
    }

    @Test
    public void eachShareChoiceCopiesItsText() {
        HadithDetailActivity detail = open(0);
        // Share choices in order are both languages, Arabic only, and English only. Narrator and
        // text are joined by a space, parts are separated by a blank line, and the reference comes
        // last under a Reference heading.
        String[] texts = {"عن نص 1\n\nNarrated: Text 1\n\nReference\nRef 1",
                "عن نص 1\n\nReference\nRef 1", "Narrated: Text 1\n\nReference\nRef 1"};
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < 3; i++) {
            pick(detail, R.id.ivShare, i);
            // Each choice replaces the clipboard's primary clip.
            assertEquals(texts[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void pdfIsSharedWhenStorageIsGranted() throws Exception {
        HadithDetailActivity detail = open(0);
        // Granting the permission up front lets the click go straight to export instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        detail.findViewById(R.id.ivPDF).performClick();
        // Idling lets the PDF task finish and the share chooser start.
        idle(600);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent whose stream URI comes from the app's FileProvider
        // authority.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dranonor.asta.ibne_majah.provider", uri.getAuthority());
        File pdf = new File(detail.getExternalFilesDir(null), "hadith_301.pdf");
        // ISO-8859-1 maps each byte to one character, so the header comparison is byte-exact.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

        // A denial delivered with request code 1 must show the Functionality limited dialog.
        detail.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNotNull(find(dialog().getWindow().getDecorView(), "Functionality limited"));
    }

    @Test
    public void favouriteIsAddedOnce() {
        HadithDetailActivity detail = open(0);
        detail.findViewById(R.id.ivFavourite).performClick();
        // The first tap adds hadith 301, and the second finds it already there.
        assertEquals("Hadith added in favourites", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.ivFavourite).performClick();
        assertEquals("Hadith already added in favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goToMovesThePagerOrSaysWhy() {
        HadithDetailActivity detail = open(0);
        String[] numbers = {"3", "", "4"};
        // The first number is valid, so no toast has been shown yet and the latest toast is null.
        // An empty entry and 4 are rejected, because the range is 1 to 3 for three hadiths.
        String[] toasts = {null, "Please enter hadith number",
                "Please enter a number greater than 0 and less than 4"};
        for (int i = 0; i < 3; i++) {
            detail.findViewById(R.id.ivGoTo).performClick();
            // Idling shows the dialog, whose input field is found as the shown TextView with empty
            // text.
            shadowOf(detail.getMainLooper()).idle();
            ((EditText) find(dialog().getWindow().getDecorView(), "")).setText(numbers[i]);
            click("Go to");
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // Only the entry 3 moved the pager, to index 2.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
