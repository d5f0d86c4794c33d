package com.dorratra.app.logomakers.network2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.ac;
import okhttp3.ad;
import okhttp3.u;
import okhttp3.x;

import retrofit2.b.f;
import retrofit2.b.s;
import retrofit2.b_2;
import retrofit2.m;

public class ApiClient {

    private static m retrofit;

    /**
     * Built on the first call and reused after that, so every service shares one HTTP client and
     * base address.
     */
    public static m getClient() {

        if (retrofit == null) {
            retrofit = new m.a_2().a("http://resources.example").a(buildHttpClient())
                    .a(retrofit2.a.a.a_2.a()).a();
        }
        return retrofit;
    }

    private static x buildHttpClient() {
        x.a_2 httpClient = new x().A();

        // The same builder gets three separate 30-second settings.
        httpClient.b(30, TimeUnit.SECONDS).c(30, TimeUnit.SECONDS).d(30, TimeUnit.SECONDS);
        // Every request is sent with a "Connection: close" header.
        httpClient.a().add(new u() {
            @Override
            public ac a(u.a_2 chain) throws IOException {
                aa original = chain.a();
                // The incoming request is copied into a builder so the header can be set without
                // changing the original.
                aa.a_2 requestBuilder = original.e();
                addConnectionHeader(requestBuilder);
                return chain.a(requestBuilder.a());
            }
        });

        return httpClient.b();
    }

    private static void addConnectionHeader(aa.a_2 requestBuilder) {
        requestBuilder.b("Connection", "close");
    }

    /**
     * Each method fetches a file by name from its own path prefix, and the name fills the
     * {fileName} segment.
     */
    public interface ResourceService {

        @f(a = "/resources/{fileName}")
        b_2<ad> getResource(@s(a = "fileName") String llintFileName);

        @f(a = "/resources/fonts/{fileName}")
        b_2<ad> getFont(@s(a = "fileName") String fontFileName);

        @f(a = "/thebiz/rss/{fileName}")
        b_2<ad> getRss(@s(a = "fileName") String rssFileName);
    }
}
