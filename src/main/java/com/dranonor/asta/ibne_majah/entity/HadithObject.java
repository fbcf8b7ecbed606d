/*
 * One hadith as stored in the hadiths table: its id, the id of its book, the narrator and text in
 * Arabic and English, and a reference. Fields are set only in the constructor, whose argument
 * order matches readHadiths' column order. It is Serializable so HadithPagerAdapter can put it in
 * a fragment's argument Bundle.
 */
package com.dranonor.asta.ibne_majah.entity;

import java.io.Serializable;

public class HadithObject implements Serializable {
    private int id;
    private int categoryID;
    private String narratedAr;
    private String hadithAr;
    private String narratedEn;
    private String hadithEn;
    private String reference;

    public HadithObject(int id, int categoryID, String narratedAr, String hadithAr,
                        String narratedEn, String hadithEn, String reference) {
        this.id = id;
        this.categoryID = categoryID;
        this.narratedAr = narratedAr;
        this.hadithAr = hadithAr;
        this.narratedEn = narratedEn;
        this.hadithEn = hadithEn;
        this.reference = reference;
    }

    public int getId() {
        return id;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public String getNarratedAr() {
        return narratedAr;
    }

    public String getHadithAr() {
        return hadithAr;
    }

    public String getNarratedEn() {
        return narratedEn;
    }

    public String getHadithEn() {
        return hadithEn;
    }

    public String getReference() {
        return reference;
    }
}
