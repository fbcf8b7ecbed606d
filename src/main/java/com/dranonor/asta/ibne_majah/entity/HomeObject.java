/*
 * One row of the books table. Only the download flag can change: saveCategory sets it to "1" and
 * rewrites the row. HomeAdapter shows the downloaded label only for exactly "1", treating null or
 * any other value as not downloaded.
 */
package com.dranonor.asta.ibne_majah.entity;

/**
 * A book (chapter) of the collection. isDownloaded is "1" once its hadiths are stored.
 */
public class HomeObject {
    private int id;
    private String titleAr;
    private String titleEn;
    private String isDownloaded;

    public HomeObject(int id, String titleAr, String titleEn, String isDownloaded) {
        this.id = id;
        this.titleAr = titleAr;
        this.titleEn = titleEn;
        this.isDownloaded = isDownloaded;
    }

    public int getId() {
        return id;
    }

    public String getTitleAr() {
        return titleAr;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public String getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(String isDownloaded) {
        this.isDownloaded = isDownloaded;
    }
}
