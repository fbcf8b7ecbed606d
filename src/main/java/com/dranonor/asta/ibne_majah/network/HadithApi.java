/*
 * Declares the Retrofit call for one book's hadiths: a GET on hadiths/ followed by the book id,
 * with the body parsed into HadithDataResponse by the client's Gson converter.
 */
package com.dranonor.asta.ibne_majah.network;

import com.dranonor.asta.ibne_majah.entity.HadithDataResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface HadithApi {

    /** The hadiths of one book. */
    @GET("hadiths/{categoryId}")
    Call<HadithDataResponse> getHadiths(@Path("categoryId") int categoryId);
}
