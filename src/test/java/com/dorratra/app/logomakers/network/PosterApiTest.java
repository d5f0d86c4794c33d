/*
 * Exercises the Retrofit poster API against the local stub server. Opening the main screen stores
 * the base URL, and a key is fetched from it. The key is then used to read the category lists and
 * a single poster, and a request with an unknown key is refused. The terms flag is set first so
 * that the main screen opens instead of sending the launch to the intro.
 */
package com.dorratra.app.logomakers.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dorratra.app.logomakers.helpers.PreferenceStore;
import com.dorratra.app.logomakers.posterbg.MainContainerActivity;
import com.dorratra.app.model.PosterCo;
import com.dorratra.app.model.PosterDataList;
import com.dorratra.app.model.PosterWithList;
import com.dorratra.app.stubs.server.StubServer;
import com.postermaker.app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** The poster API client against the server stand-in, at the base URL the main screen stores. */
@RunWith(RobolectricTestRunner.class)
public class PosterApiTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    @Test
    public void keyThenPosterLists_andARefusedKeyGetsNone() throws Exception {
        PreferenceStore.putBooleanByRes(R.string.pref_user_agreed_to_terms_of_service, true);
        Robolectric.buildActivity(MainContainerActivity.class).setup();
        PosterApi api = RetrofitClient.getRetrofit(PreferenceStore.getStringOrDefault("base_url", "")).create(PosterApi.class);

        // The key from this first call authorises the list and poster requests that follow.
        String key = api.getAppsKey(1).execute().body().getKey();
        assertFalse(key.isEmpty());
        PosterWithList lists = api.getSwiperCat(key, 1, 0, "0").execute().body();
        List<String> names = new ArrayList<>();
        for (PosterDataList list : lists.getData()) {
            names.add(list.getPosterCategoryName() + ":" + list.getPosterThumbsList().size());
        }
        // Each entry is a category name and its thumb count; New Year with 0 shows that an empty
        // category is still listed.
        assertEquals("[Business:2, Post:2, Cover:1, New Year:0, Story:1]", names.toString());
        PosterCo poster = api.getPoster(key, 1, 1, 2).execute().body().getData().get(0);
        assertEquals("2", poster.getPost_id());
        assertEquals("1", poster.getCat_id());

        // A key the server does not know gets a non-2xx response, for which Retrofit returns a
        // null body.
        Response<PosterWithList> refused = api.getSwiperCat("not-a-key", 1, 0, "0").execute();
        assertFalse(refused.isSuccessful());
        assertNull(refused.body());
    }
}
