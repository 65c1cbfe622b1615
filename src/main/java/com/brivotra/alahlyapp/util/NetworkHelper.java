/*
 * Sends an ApiRequest over HttpURLConnection and returns the whole response body as one string,
 * choosing GET or POST from the request's method. POST bodies are written as UTF-8 with a JSON
 * content type. Failures, and POST responses other than 200, come back as an empty string rather
 * than an exception, so callers must treat "" as an error. isNetworkAvailable checks connectivity
 * separately and is not called on the request path.
 */
package com.brivotra.alahlyapp.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivotra.alahlyapp.data.ApiRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class NetworkHelper {
    public static String sendRequest(ApiRequest apiRequest, Context context) {
        // Any method other than GET_REQUEST is sent as a POST.
        return apiRequest.getMethod() == ApiRequest.HttpMethod.GET_REQUEST ?
                doGetRequest(apiRequest, context) : doPostRequest(apiRequest, context);
    }

    /**
     * Lines are joined without their line breaks, so a multi-line body comes back as one line; for
     * example, "a\nb" becomes "ab".
     */
    private static StringBuffer readStream(InputStream inputStream) throws IOException {
        StringBuffer buffer = new StringBuffer("");
        InputStreamReader streamReader = new InputStreamReader(inputStream);
        BufferedReader in = new BufferedReader(streamReader);
        String line;

        while ((line = in.readLine()) != null) {
            buffer.append(line);
        }

        in.close();
        streamReader.close();

        return buffer;
    }

    /**
     * setDoOutput(true) must be set before getOutputStream can be used to write the body.
     */
    private static HttpURLConnection configurePost(HttpURLConnection urlConnection, Context context) throws ProtocolException {
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        return urlConnection;
    }

    /**
     * Closing the writer and the stream completes the body before the response code is requested.
     */
    private static void writeBody(OutputStream outputStream, String bodyText) throws IOException {
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(outputStream, "UTF-8"));
        writer.write(bodyText);
        writer.flush();
        writer.close();
        outputStream.flush();
        outputStream.close();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Checks Wi-Fi, then mobile data, then whatever network is active, and returns true at the
        // first connected one.
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (info != null && info.isConnected()) {
            return true;
        }

        info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (info != null && info.isConnected()) {
            return true;
        }

        info = connManager.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            return true;
        }

        return false;
    }

    private static String doGetRequest(ApiRequest apiRequest, Context context) {
        StringBuffer buffer = new StringBuffer("");
        try {
            URL url = new URL(apiRequest.buildUrl());
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection = configureGet(urlConnection, context);
            // getInputStream throws for error statuses such as 404, and the catch turns that into
            // an empty result; the status code is not otherwise checked.
            buffer = readStream(urlConnection.getInputStream());
            urlConnection.disconnect();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return buffer.toString();
    }

    private static HttpURLConnection configureGet(HttpURLConnection urlConnection, Context context) throws ProtocolException {
        urlConnection.setRequestMethod("GET");
        return urlConnection;
    }

    private static String doPostRequest(ApiRequest apiRequest, Context context) {
        StringBuffer buffer = new StringBuffer("");
        try {
            URL url = new URL(apiRequest.buildUrl());
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection = configurePost(urlConnection, context);
            // The content type is fixed to JSON, so getBody must hold JSON text.
            urlConnection.setRequestProperty("Content-Type", "application/json");
            writeBody(urlConnection.getOutputStream(), apiRequest.getBody());

            // Only a 200 response is read; any other status leaves the buffer empty.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                buffer = readStream(urlConnection.getInputStream());
            }

            urlConnection.disconnect();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return buffer.toString();
    }
}
