/*
 * Pairs a status string with a list of hadiths, both exposed only through getters.
 */
package com.dranonor.asta.ibne_majah.entity;

import java.util.List;

public class HadithDataResponse {
    private String status;
    private List<HadithObject> data;

    public String getStatus() {
        return status;
    }

    public List<HadithObject> getData() {
        return data;
    }
}
