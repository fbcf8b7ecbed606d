/*
 * Turns a list of hadiths into swipeable pages, one HadithFragment per hadith, with titles counted
 * from 1. Each fragment gets its hadith through its argument Bundle. When its view is built, it
 * reads the show option and the text styles from preferences. refresh forces every page to be
 * rebuilt, which is how a settings change reaches pages already on screen.
 */
package com.dranonor.asta.ibne_majah.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dranonor.asta.ibne_majah.R;
import com.dranonor.asta.ibne_majah.config.AppConfig.DisplayConfig;
import com.dranonor.asta.ibne_majah.config.AppConfig.PrefKeys;
import com.dranonor.asta.ibne_majah.entity.HadithObject;
import com.dranonor.asta.ibne_majah.util.PrefUtils;

import java.util.List;

/**
 * A page a hadith, titled with its number in the book.
 */
public class HadithPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's list itself, not a copy; changes to it show after refresh.
     */
    private final List<HadithObject> hadiths;

    public HadithPagerAdapter(FragmentManager fragmentManager, List<HadithObject> hadiths) {
        // Only the visible page's fragment is resumed; neighbouring pages are kept but held at the
        // started state.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.hadiths = hadiths;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle arguments = new Bundle();
        // Passing the hadith as a Serializable argument lets the fragment be rebuilt from its
        // arguments after the state adapter destroys and restores it.
        arguments.putSerializable(HadithFragment.HADITH, hadiths.get(position));
        HadithFragment fragment = new HadithFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getCount() {
        return hadiths.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Index 0 gives "1", so the title is the page's place in this list, not the hadith's id.
        return String.valueOf(position + 1);
    }

    /** Pages are made anew on every refresh, so they take the current settings. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public void refresh() {
        // Because getItemPosition returns POSITION_NONE, this drops and recreates every live page
        // rather than only updating the count.
        notifyDataSetChanged();
    }

    /**
     * Static, with no constructor arguments, so the system can recreate it together with its
     * arguments.
     */
    public static class HadithFragment extends Fragment {
        static final String HADITH = "hadith";

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_hadith, container, false);
            HadithObject hadith = (HadithObject) requireArguments().getSerializable(HADITH);
            TextView arabic = view.findViewById(R.id.tvArabic);
            TextView translation = view.findViewById(R.id.tvTranslation);
            TextView reference = view.findViewById(R.id.tvReference);
            arabic.setText(join(hadith.getNarratedAr(), hadith.getHadithAr()));
            translation.setText(join(hadith.getNarratedEn(), hadith.getHadithEn()));
            reference.setText(getString(R.string.lbl_reference) + ": " + hadith.getReference());
            PrefUtils.applyArabicStyle(arabic);
            PrefUtils.applyEnglishStyle(translation);
            PrefUtils.applyEnglishStyle(reference);
            // Show option: 0 Arabic and translation, 1 Arabic only, 2 translation only.
            int showOption = PrefUtils.getInt(PrefKeys.showOption, DisplayConfig.getDefaultShowOption());
            // Any option other than 1 or 2 shows both views. The reference line is shown in every
            // case.
            arabic.setVisibility(showOption == 2 ? View.GONE : View.VISIBLE);
            translation.setVisibility(showOption == 1 ? View.GONE : View.VISIBLE);
            return view;
        }

        private static String join(String narrator, String text) {
            // An empty narrator gives the text alone; otherwise the narrator takes its own line
            // above the text.
            return narrator.length() > 0 ? narrator + "\n" + text : text;
        }
    }
}
