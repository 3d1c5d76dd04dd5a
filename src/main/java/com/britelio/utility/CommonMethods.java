package com.britelio.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

import java.util.Locale;

/** Small helpers that every screen shares. */
public class CommonMethods {

    private static final int TIMEOUT_MS = 30000;

    /** The versionName from the manifest, e.g. "1.0". */
    public static String getAppVersionString(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * A client for the plain-http addresses of the settings. Its own connection manager keeps the
     * client off the TLS classes, which the platform's older org.apache.http copies clash with.
     */
    public static HttpClient getNewHttpClient() {
        RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT_MS)
                .setSocketTimeout(TIMEOUT_MS).build();
        PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        return HttpClientBuilder.create().setConnectionManager(connections).setDefaultRequestConfig(config).build();
    }

    /** E.g. ("1234.5", 2, "$") gives "$1,234.50"; a value that is not a number is shown as it is. */
    public static String getCurrencyFormattedValue(String value, int precision, String currencyFormat) {
        try {
            return currencyFormat + String.format(Locale.US, "%,." + precision + "f", Double.parseDouble(value));
        } catch (NumberFormatException | NullPointerException e) {
            return currencyFormat + value;
        }
    }

    /** An Amazon device whose map classes are present. */
    public static boolean hasAmazonMaps() {
        if (!"Amazon".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        try {
            Class.forName("com.amazon.geo.maps.MapView");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Google Play services are installed. */
    public static boolean hasGoogleMaps(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
