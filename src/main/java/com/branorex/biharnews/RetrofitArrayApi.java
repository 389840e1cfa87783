/*
 * Declares one Retrofit GET call that returns the category list from a fixed absolute URL.
 */
package com.branorex.biharnews;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RetrofitArrayApi {
    //Get List
   @GET("https://drive.google.com/uc?export=view&id=DRIVE_FILE_ID")
    Call<List<Category>> getCategories();
}
