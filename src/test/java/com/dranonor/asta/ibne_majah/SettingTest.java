/*
 * Checks that the settings screen shows the stored preferences and writes back what the user
 * picks. The first test seeds a size and a font, reads the row labels, then picks a size and a
 * colour and follows each into preferences and into the sample text views. The second covers the
 * theme row and reset. Picking the theme already in use only shows a toast. Picking another one
 * asks first, then stores it and restarts into a fresh task whose theme resolves to the new
 * primary colour. Reset writes the defaults back and relaunches through the splash.
 */
package com.dranonor.asta.ibne_majah;

import android.content.Intent;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranonor.asta.ibne_majah.config.AppConfig.PrefKeys;
import com.dranonor.asta.ibne_majah.util.PrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Reading settings and themes. */
public class SettingTest extends AppTest {

    /**
     * Throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(SettingActivity setting, int id) {
        return ((TextView) setting.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowStoredValuesAndPicksAreStored() {
        // Preferences hold indexes into option lists, not the values themselves: arabicSize 4
        // shows as "30", 0 as "14", and englishFont 1 as "serif".
        PrefUtils.putInt(PrefKeys.arabicSize, 4);
        PrefUtils.putInt(PrefKeys.englishFont, 1);
        SettingActivity setting = start(SettingActivity.class);
        assertEquals("Green", text(setting, R.id.tvTheme));
        assertEquals("30", text(setting, R.id.tvArabicSize));
        assertEquals("serif", text(setting, R.id.tvEnglishFont));

        pick(setting, R.id.llArabicSize, 0);
        assertEquals(0, PrefUtils.getInt(PrefKeys.arabicSize, -1));
        assertEquals("14", text(setting, R.id.tvArabicSize));
        // getTextSize returns pixels, so matching 14 depends on the text size scaling by 1 on the
        // test display.
        assertEquals(14f, ((TextView) setting.findViewById(R.id.tvArabicSample)).getTextSize(), 0.1f);

        setting.findViewById(R.id.llEnglishColor).performClick();
        ((ViewGroup) ((ViewGroup) dialog().findViewById(R.id.custom)).getChildAt(0)).getChildAt(4).performClick();
        // The picker reports a colour only from its positive button, so nothing is stored before
        // this click.
        click("Select");
        assertEquals(0xFFB71C1C, PrefUtils.getInt(PrefKeys.englishColor, 0));
        assertEquals(0xFFB71C1C, ((TextView) setting.findViewById(R.id.tvEnglishSample)).getCurrentTextColor());
    }

    @Test
    public void aNewThemeRestartsTheAppAndResetWritesDefaults() throws Exception {
        SettingActivity setting = start(SettingActivity.class);
        pick(setting, R.id.llTheme, 0);
        // The toast and a null next() together show that re-picking the current theme neither
        // stores it nor restarts the app.
        assertEquals("This theme is already selected", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        pick(setting, R.id.llTheme, 1);
        // The new theme index is stored only after the confirmation dialog's Yes.
        click("Yes");
        assertEquals(1, PrefUtils.getInt(PrefKeys.theme, 0));
        Intent restart = next();
        // NEW_TASK with CLEAR_TASK drops the whole back stack, so no screen themed before the
        // change survives. The equality also requires that no other flag is set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(setting.isFinishing());
        TypedValue primary = new TypedValue();
        // The restarted activity applies the stored theme: index 1 resolves colorPrimary to
        // 0xFF0D47A1.
        start(restart).getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(0xFF0D47A1, primary.data);

        // A size other than the default is stored first so that the reset has something to
        // overwrite; afterwards it reads 2, the default index.
        PrefUtils.putInt(PrefKeys.arabicSize, 4);
        setting = start(SettingActivity.class);
        setting.findViewById(R.id.tvResetTheme).performClick();
        click("Yes");
        assertEquals(0, PrefUtils.getInt(PrefKeys.theme, -1));
        assertEquals(2, PrefUtils.getInt(PrefKeys.arabicSize, -1));
        assertEquals(SplashActivity.class.getName(), next().getComponent().getClassName());
    }
}
