/*
 * Builds one shared Retrofit instance on first use, with Gson conversion and an OkHttp client that
 * carries a single interceptor. Later callers reuse that same instance.
 */
package com.dorratra.app.logomakers.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;

public class RetrofitClient {
    private static Retrofit retrofit;

    /**
     * The base URL counts only on the first call. Later calls get the same instance no matter what
     * URL they pass.
     */
    public static Retrofit getRetrofit(String baseUrl) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(createHttpClient())
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static OkHttpClient createHttpClient() {
        // Starts from a default OkHttpClient's settings, so timeouts and the connection pool keep
        // OkHttp's defaults.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();

        // Passes every request on as a rebuilt copy of itself
        builder.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // Rebuilding with no changes keeps the URL, headers and body as they were. Headers
                // added to this builder would go on every request.
                return chain.proceed(chain.request().newBuilder().build());
            }
        });

        return builder.build();
    }
}
