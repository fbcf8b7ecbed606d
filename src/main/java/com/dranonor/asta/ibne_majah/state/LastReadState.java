/*
 * Process-wide static values that one screen sets before starting another, which reads them back;
 * the tests call these setters before starting the list or detail activity. Nothing persists them,
 * so they are lost when the process ends. Every screen sees the same values until the next setter
 * call.
 */
package com.dranonor.asta.ibne_majah.state;

import com.dranonor.asta.ibne_majah.entity.HadithObject;
import com.dranonor.asta.ibne_majah.entity.HomeObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Values handed from one screen to the next: the book, its hadith list and the position to open,
 * whether the detail was opened from favourites, and whether a book was downloaded meanwhile.
 */
public class LastReadState {

    private static HomeObject category;
    /**
     * Starts as an empty list rather than null. setHadiths keeps the caller's list object itself,
     * so the caller's later changes to that list show here too.
     */
    private static List<HadithObject> hadiths = new ArrayList<>();
    /**
     * Index into hadiths of the page to open. HomeTest expects 1 for hadith 302 of the seeded
     * book, its second entry.
     */
    private static int position;
    private static boolean fromFavourite;
    private static boolean downloaded;

    public static HomeObject getCategory() {
        return category;
    }

    public static void setCategory(HomeObject category) {
        LastReadState.category = category;
    }

    public static List<HadithObject> getHadiths() {
        return hadiths;
    }

    public static void setHadiths(List<HadithObject> hadiths) {
        LastReadState.hadiths = hadiths;
    }

    public static int getPosition() {
        return position;
    }

    public static void setPosition(int position) {
        LastReadState.position = position;
    }

    public static boolean isFromFavourite() {
        return fromFavourite;
    }

    public static void setFromFavourite(boolean fromFavourite) {
        LastReadState.fromFavourite = fromFavourite;
    }

    public static boolean isDownloaded() {
        return downloaded;
    }

    public static void setDownloaded(boolean downloaded) {
        LastReadState.downloaded = downloaded;
    }
}
