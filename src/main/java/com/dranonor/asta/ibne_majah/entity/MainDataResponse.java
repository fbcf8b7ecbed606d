/*
 * Gson fills the two private fields by reflection from a response body with a status string and a
 * list of HomeObject items.
 */
package com.dranonor.asta.ibne_majah.entity;

import java.util.List;

public class MainDataResponse {
    private String status;
    private List<HomeObject> data;

    public String getStatus() {
        return status;
    }

    public List<HomeObject> getData() {
        return data;
    }
}
