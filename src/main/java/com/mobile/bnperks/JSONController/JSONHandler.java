/*
 * Every overload funnels into the four-argument postJSONRequest, which may show a loader dialog,
 * runs fetch on a fresh thread for each call and posts the result back through a main-looper
 * Handler. There the loader is dismissed before deliver hands the reply on. fetch folds every
 * failure into null; deliver turns that null into a failure object for a ResponseListener, or
 * passes it straight to the FetchJSONListener. Calls run independently, so replies to several
 * requests arrive in the order they finish.
 */
package com.mobile.bnperks.JSONController;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mobile.globalController.GlobalController;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.NoSuchElementException;
import java.util.Scanner;

/**
 * Posts JSON requests to the rewards API (GlobalController.apiUrl) off the main thread and
 * delivers each reply on the main thread, after the caller has returned.
 */
public class JSONHandler {

    public interface FetchJSONListener {
        /** The reply, or null when none came back. */
        void fetchingJSON(JSONObject json);
    }

    public interface ResponseListener {
        /** success says that a JSON reply came back; without one, response holds a message. */
        void response(boolean success, JSONObject response) throws JSONException;
    }

    private static final String TAG = "JSONHandler";
    private final Context context;
    /**
     * Set only by the three-argument constructor, and deliver uses it for calls made without a
     * ResponseListener, so handlers built with the one-argument constructor need a
     * ResponseListener on every call.
     */
    private FetchJSONListener fetchJSONListener;

    public JSONHandler(Context context) {
        this.context = context;
    }

    public JSONHandler(Context context, Activity activity, FetchJSONListener fetchJSONListener) {
        this.context = context;
        this.fetchJSONListener = fetchJSONListener;
    }

    public void postJSONRequest(JSONObject json, Boolean showLoader) {
        postJSONRequest(json, showLoader, true, null);
    }

    public void postJSONRequest(JSONObject json, boolean showLoader, ResponseListener listener) {
        postJSONRequest(json, showLoader, true, listener);
    }

    /** cancelable: whether the user may cancel the loader dialog; without a listener the reply goes to the FetchJSONListener. */
    public void postJSONRequest(final JSONObject json, boolean showLoader, boolean cancelable, final ResponseListener listener) {
        // ProgressDialog.show needs a context that can show a dialog, such as an Activity; a
        // loader that is not cancelable stays up until the reply arrives.
        final ProgressDialog loader = showLoader ? ProgressDialog.show(context, "", "Loading...", true, cancelable) : null;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject reply = fetch(json);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loader != null) {
                            loader.dismiss();
                        }
                        deliver(reply, listener);
                    }
                });
            }
        }).start();
    }

    private void deliver(JSONObject reply, ResponseListener listener) {
        try {
            if (listener == null) {
                fetchJSONListener.fetchingJSON(reply);
            } else if (reply == null) {
                // A missing reply reaches the listener as a failure object whose message it can
                // show, rather than as null.
                listener.response(false, new JSONObject().put("success", false).put("message", "Please check your internet connection"));
            } else {
                listener.response(true, reply);
            }
        } catch (JSONException e) {
            Log.e(TAG, "could not handle the reply " + reply, e);
        }
    }

    private static JSONObject fetch(JSONObject json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(GlobalController.apiUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Enabling output turns the request into a POST that carries the JSON body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The \A delimiter makes next() return the whole body. An empty body throws
            // NoSuchElementException, and an HTTP status of 400 or more makes getInputStream throw
            // IOException; both end as a null reply.
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return new JSONObject(scanner.useDelimiter("\\A").next());
            }
        } catch (IOException | JSONException | NoSuchElementException e) {
            Log.d(TAG, "no reply to " + json + ": " + e);
            return null;
        }
    }
}
