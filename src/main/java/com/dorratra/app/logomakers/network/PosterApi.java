/*
 * Retrofit description of four form-encoded POST endpoints, each resolved against the base URL
 * given to RetrofitClient. Every call sends a device integer. The poster and swiper calls also
 * send a key string and a category id. Each response is parsed into its model type by the
 * converter on the Retrofit instance.
 */
package com.dorratra.app.logomakers.network;

import com.dorratra.app.model.PosterBG;
import com.dorratra.app.model.PosterInfo;
import com.dorratra.app.model.PosterKey;
import com.dorratra.app.model.PosterWithList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PosterApi {
    @POST("apps_key")
    @FormUrlEncoded
    Call<PosterKey> getAppsKey(@Field("device") int device);

    @POST("poster/poster")
    @FormUrlEncoded
    Call<PosterInfo> getPoster(@Field("key") String key, @Field("device") int device, @Field("cat_id") int catId, @Field("post_id") int postId);

    @POST("poster/swiperCat")
    @FormUrlEncoded
    Call<PosterWithList> getSwiperCat(@Field("key") String key, @Field("device") int device, @Field("cat_id") int catId, @Field("ratio") String ratio);

    @POST("poster/background")
    @FormUrlEncoded
    Call<PosterBG> getBackground(@Field("device") int device);
}
