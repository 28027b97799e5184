/*
 * Sends form-encoded POST requests in the background and hands the response text to the native
 * layer, a Java callback or a waiting caller. Callers add key-value pairs, can turn on result
 * logging, then call send. The inner AsyncTask performs the request and forwards the result to the
 * native side when an index was given. It then marks itself finished and runs the post runnable on
 * the UI thread. An AsyncTask can execute only once, so each instance serves a single send.
 */
package com.bririmex.core;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ASHttpRequest {
    public static final String TAG = "ASHttpRequest";
    /**
     * An inner, non-static task, so its onPostExecute can reach this instance's m_postRunnable.
     */
    public final ASHttpRequestInt m_req = new ASHttpRequestInt();
    public Runnable m_postRunnable = null;

    public ASHttpRequest() {
    }

    public ASHttpRequest(Runnable postRunnable) {
        m_postRunnable = postRunnable;
    }

    /**
     * A non-negative index sends the result to ASCore.forwardHTTPRequestResult under that index.
     */
    public ASHttpRequest(int index) {
        m_req.m_index = index;
    }

    public void addValue(String key, String value) {
        m_req.addValue(key, value);
    }

    public void logResult() {
        m_req.m_logResult = true;
    }

    /**
     * Builds an application/x-www-form-urlencoded body in UTF-8, with pairs in HashMap order,
     * which is unspecified. Example: key "a" with value "b c" yields "a=b+c", and two pairs are
     * joined with "&".
     */
    public static String getQuery(HashMap<String, String> nameValuePairs) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : nameValuePairs.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    public void send(String address) {
        send(address, false);
    }

    public void send(String address, boolean wait_for_result) {
        try {
            // Started through runOnUiThread because AsyncTask.execute is meant to be called on the
            // main thread.
            Runnable send = () -> m_req.execute(address);
            ASCore.core.context().runOnUiThread(send);
            if (wait_for_result) {
                // Polls once a second. The counter drops from 30 and the loop breaks once it goes
                // below zero, so waiting ends after about 31 seconds at most even if the request
                // is still running. Returning does not cancel the request.
                int countLoop = 30;
                while (true) {
                    if (m_req.isFinish)
                        break;
                    countLoop--;
                    Thread.sleep(1000);
                    if (countLoop < 0)
                        break;
                }
            }
        } catch (Exception e) {
            ASCore.logE(TAG, e.getMessage());
        }
    }

    public class ASHttpRequestInt extends AsyncTask<String, Void, String> {
        public final HashMap<String, String> m_nameValuePairs = new HashMap<>();
        public int m_index = -1;
        public boolean m_logResult = false;
        /**
         * Volatile because it is written on the background thread and read by the polling loop in
         * send.
         */
        public volatile boolean isFinish = false;

        public void addValue(String key, String value) {
            try {
                // A repeated key replaces its earlier value.
                m_nameValuePairs.put(key, value);
            } catch (Exception e) {
            }
        }

        @Override
        public void onProgressUpdate(Void... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns, so the callback can touch views.
            if (m_postRunnable != null) {
                m_postRunnable.run();
            }
        }

        @Override
        public String doInBackground(String... uri) {
            // Returned unchanged when the response code is not 200 or any step throws, so callers
            // receive this text rather than null.
            String result = "An error was encountered. Please check your internet connection or try again later.";
            HttpURLConnection connection = null;
            try {
                URL url = new URL(uri[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getQuery(m_nameValuePairs));
                writer.flush();
                writer.close();
                os.close();

                int responseCode = connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    final int bufferSize = 8;
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(connection.getInputStream(), "UTF-8"), bufferSize);
                    final StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined with "\n" and get no trailing newline, so the server's
                    // exact line endings are not kept.
                    while ((line = reader.readLine()) != null) {
                        // Processing data
                        if (sb.length() > 0) {
                            sb.append("\n");
                        }
                        sb.append(line);
                    }
                    connection.getInputStream().close();
                    result = sb.toString();
                }
            } catch (Exception e) {
                ASCore.logE(TAG, "Something went wrong while retrieving data from " + uri[0] + "  " + e.toString());
            } finally {
                if (connection != null) connection.disconnect();
            }
            if (m_logResult) {
                ASCore.logE(TAG, "result for '" + uri[0] + "' : " + result);
            }
            // The native side gets the result on the background thread, before isFinish is set and
            // before onPostExecute runs.
            if (m_index >= 0) {
                ASCore.forwardHTTPRequestResult(m_index, result);
            }
            isFinish = true;
            return result;
        }
    }
}
