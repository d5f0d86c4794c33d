/*
 * Builds one shared Retrofit instance on first use and declares the resource endpoints it is used
 * with. The instance converts with Gson and uses an OkHttp client with 30-second connect, read and
 * write timeouts plus a header-adding interceptor. ResourceService returns raw response bodies, so
 * callers read the bytes or text themselves.
 */
package com.dorratra.app.logomakers.network2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.Call;
import retrofit2.Retrofit;

public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {

        // Created on the first call and reused afterwards, so every service built from it shares
        // the same HTTP client.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl("http://resources.example").client(buildHttpClient())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build();
        }
        return retrofit;
    }

    private static OkHttpClient buildHttpClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();

        httpClient.connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);
        // Every request is sent with a "Connection: close" header.
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                addConnectionHeader(requestBuilder);
                // The rebuilt request keeps the original URL, method and body and only adds the
                // header.
                return chain.proceed(requestBuilder.build());
            }
        });

        return httpClient.build();
    }

    private static void addConnectionHeader(Request.Builder requestBuilder) {
        requestBuilder.addHeader("Connection", "close");
    }

    public interface ResourceService {

        /**
         * The leading slash makes each path start at the host root. The file name is URL-encoded
         * into the last segment, so getFont("a b.ttf") requests /resources/fonts/a%20b.ttf.
         */
        @GET("/resources/{fileName}")
        Call<ResponseBody> getResource(@Path("fileName") String fileName);

        @GET("/resources/fonts/{fileName}")
        Call<ResponseBody> getFont(@Path("fileName") String fontFileName);

        @GET("/thebiz/rss/{fileName}")
        Call<ResponseBody> getRss(@Path("fileName") String rssFileName);
    }
}
