/*
 * Builds Retrofit clients for the app's API. The constructors taking only a Context, or a Context
 * and a Boolean, build a client for BuildConfig.api_url whose TLS trust is limited to one
 * certificate. That certificate comes from the remote-config preferences when one is stored there,
 * and from a bundled raw resource otherwise. The String constructor instead builds a plain client
 * for any base URL. Only the Context-only constructor also prepares the auth header and the
 * Firebase device token for callers to attach.
 */
package com.telvitec.app.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvitec.app.BuildConfig;
import com.telvitec.app.R;
import com.telvitec.app.models.AuthModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Requests {
    public Retrofit client;
    public Retrofit webhookClient;
    public Context context;
    public String authHeader;
    public String deviceToken;

    public Requests() {
    }

    /**
     * The header value is "Token " followed by the stored token.
     */
    public Requests(Context context){
        this.context = context;
        this.client = this.getClient(context);
        this.authHeader = "Token " + AuthModel.loadToken(context);
        this.deviceToken = AuthModel.loadFirebaseToken(context);
    }

    /**
     * Builds the same certificate-restricted client but leaves authHeader and deviceToken null.
     */
    public Requests(Context context, Boolean baseUrl){
        this.context = context;
        this.client = this.getClient(context);
    }

    public Requests(Context context, String baseUrl){
        this.context = context;
        this.client = this.getClient(context, baseUrl);
    }

    /**
     * Uses OkHttp's default timeouts and the platform's default trust, unlike the
     * certificate-restricted client below; Retrofit rejects a baseUrl that does not end in a
     * slash.
     */
    private Retrofit getClient(Context context, String baseUrl){
        OkHttpClient client = new OkHttpClient.Builder().build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    private Retrofit getClient(Context context){
        // Reads the certificate text kept under ssl_crt in @aec_remote_config; null means none has
        // been stored.
        SharedPreferences prefs  = context.getSharedPreferences("@aec_remote_config", Context.MODE_PRIVATE);
        String configCrt = prefs.getString("ssl_crt", null);


        TrustManager x509TrustManager = null;
        SSLSocketFactory socketFactory = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream in;

            // Use the remotely configured certificate if present, otherwise the bundled one
            if (configCrt == null) {
                in = context.getResources().openRawResource(R.raw.api_v2_telvitec_com);
            } else {
                in = new ByteArrayInputStream(configCrt.getBytes(StandardCharsets.UTF_8));
            }

            Certificate ca;
            try {
                // Only the first certificate in the stream is read, and its subject is printed to
                // standard output.
                ca = cf.generateCertificate(in);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                in.close();
            }

            // Create a TrustManager that trusts the CAs in our KeyStore
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null initialises an empty store, which must happen before any entry can
            // be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The factory trusts only this one entry, so a server chain that does not lead to that
            // certificate fails the handshake.
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);

            // The first trust manager is cast to X509TrustManager below, because OkHttp needs it
            // together with the socket factory.
            x509TrustManager = tmf.getTrustManagers()[0];
            socketFactory = sslContext.getSocketFactory();
        } catch (CertificateException | IOException | KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
            // A configured certificate that can't be used is dropped, and the bundled one pins instead.
            if (configCrt != null) {
                prefs.edit().remove("ssl_crt").commit();
                // The retry reads ssl_crt again, now absent, so it loads the bundled resource, and
                // this branch cannot run a second time.
                return this.getClient(context);
            }
        }

        // Connect, write, read and whole-call limits are each one minute.
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(socketFactory, (X509TrustManager) x509TrustManager)
                .connectTimeout(1, TimeUnit.MINUTES)
                .writeTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES)
                .callTimeout(1, TimeUnit.MINUTES)
                .build();

        // Every request made through this client resolves against the base URL from the build
        // configuration.
        return new Retrofit.Builder()
                .baseUrl(BuildConfig.api_url)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }
}
