/*
 * Performs a blocking HTTPS GET and returns one HttpConnectionResult. It holds the status code
 * together with either the response body or, for a non-200 status, the status message.
 */
package com.velrivik.lib.authorize;

import com.velrivik.lib.authorize.entity.HttpConnectionResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NetworkUtil {
    public static HttpConnectionResult get(String httpsUrl) {
        // Returned even when an IOException occurs, carrying whatever fields were set before the
        // failure.
        HttpConnectionResult result = new HttpConnectionResult();
        HttpsURLConnection httpsURLConnection = null;
        InputStream inputStream = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(httpsUrl);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setAllowUserInteraction(false);
            httpsURLConnection.setInstanceFollowRedirects(true);
            httpsURLConnection.setRequestMethod("GET");
            httpsURLConnection.connect();
            // The response code is stored before the branch, so the caller sees it in both cases.
            if ((result.code = httpsURLConnection.getResponseCode()) != HttpsURLConnection.HTTP_OK) {
                result.data = httpsURLConnection.getResponseMessage();
            } else {
                inputStream = httpsURLConnection.getInputStream();
                // The body is decoded as ISO-8859-1 through a reader with a buffer of 8 chars.
                isr = new InputStreamReader(inputStream, "iso-8859-1");
                reader = new BufferedReader(isr, 8);
                StringBuilder sb = new StringBuilder();
                String temp;
                while ((temp = reader.readLine()) != null) {
                    sb.append(temp);
                    // A newline follows every line including the last, so a body "a\nb" comes back
                    // as "a\nb\n".
                    sb.append("\n");
                }
                inputStream.close();
                result.data = sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the streams on both success and failure, and null ones
            // are skipped.
            StreamUtil.closeStream(reader, isr, inputStream);
        }
        return result;
    }
}
