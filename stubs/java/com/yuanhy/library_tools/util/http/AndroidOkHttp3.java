// Stand-in for library_tools' AndroidOkHttp3: blocking GETs through OkHttp 3, with the platform's TLS trust.
package com.yuanhy.library_tools.util.http;

import android.content.Context;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;

public class AndroidOkHttp3 {
    private static AndroidOkHttp3 instance;
    private final X509TrustManager trustManager;
    private final SSLSocketFactory sslSocketFactory;
    private final OkHttpClient client;

    private AndroidOkHttp3() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = ssl.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        client = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(getHostnameVerifier())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized AndroidOkHttp3 getInstance(Context context) {
        if (instance == null) instance = new AndroidOkHttp3();
        return instance;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return sslSocketFactory;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public HostnameVerifier getHostnameVerifier() {
        return OkHostnameVerifier.INSTANCE;
    }

    /** GETs url with the headers and returns the body; with failOnHttpError an HTTP error status throws. */
    public byte[] getHeaderAsBytes(String url, Map<String, String> headers, boolean failOnHttpError) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) request.header(header.getKey(), header.getValue());
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (failOnHttpError && !response.isSuccessful())
                throw new IOException("HTTP " + response.code() + " " + url);
            return response.body().bytes();
        }
    }
}
