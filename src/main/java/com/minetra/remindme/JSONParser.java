/*
 * Performs one HTTP request with form-style parameters and turns the response body into a
 * JSONObject. makeHttpRequest chooses POST or GET, builds the query text with encodeParams, reads
 * the whole reply as UTF-8 text and parses it; every failure becomes a null return. Each call
 * opens and disconnects its own connection and keeps no state, so one instance can serve calls
 * made one after another.
 */
package com.minetra.remindme;

import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request and parses the reply as a JSON object. Blocking, so it is called from
 * AsyncTasks only.
 */
public class JSONParser {

    public JSONParser() {
    }

    /**
     * "POST" sends params form-encoded in the body (a null value goes as an empty one); any other
     * method appends them to the url as the query. Returns null when the request fails or the reply
     * is not a JSON object.
     */
    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        HttpURLConnection conn = null;
        try {
            // Encoded once before the branch; the POST body and the GET query both use the same
            // "k=v&k=v" text.
            String query = encodeParams(params);
            if (method.equalsIgnoreCase("POST")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // 15-second limits, one for connecting and one for each read.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // The body must be fully written and closed before the response is read.
                OutputStream os = conn.getOutputStream();
                os.write(query.getBytes("UTF-8"));
                os.flush();
                os.close();
            } else {
                if (query.length() > 0) {
                    // Uses "&" when the url already has a query, so "a.php?x=1" with "y=2" becomes
                    // "a.php?x=1&y=2".
                    url += (url.contains("?") ? "&" : "?") + query;
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
            }

            // getInputStream throws for HTTP error statuses such as 404 or 500, and that also ends
            // in a null return.
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            // Throws JSONException when the body is not a single JSON object, for example an array
            // or an HTML page. The catch below handles it.
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            Log.e("JSONParser", "Request to " + url + " failed: " + e.toString());
            return null;
        } finally {
            // Disconnects on every path, failures included.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * URL-encodes each key and value as UTF-8 and joins the pairs with '&'. A null or empty map
     * gives "". HashMap order is unspecified, so {"id":"7","q":"a b"} may give "id=7&q=a+b" or
     * "q=a+b&id=7".
     */
    private String encodeParams(HashMap<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }
}
