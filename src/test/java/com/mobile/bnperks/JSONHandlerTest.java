/*
 * Pins down how JSONHandler delivers replies: they arrive on the main thread only after
 * postJSONRequest has returned, with the loader shown in the meantime. A request with no reply
 * reaches each kind of listener in its own form, and none of them crashes.
 */
package com.mobile.bnperks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.mobile.bnperks.JSONController.JSONHandler;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JSONHandlerTest extends WithApiServer {

    @Test
    public void replyArrivesOnTheMainThreadAfterTheCallerReturns() throws Exception {
        reply("ping", "{\"success\":true,\"message\":\"pong\"}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();

        new JSONHandler(activity).postJSONRequest(new JSONObject().put("action", "ping"), true, (success, response) ->
                events.add(success + " " + response.getString("message") + " " + (Looper.myLooper() == Looper.getMainLooper())));
        // Recorded right after the call, so a listener that ran synchronously would appear first.
        events.add("returned");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        waitFor(() -> events.size() == 2);
        assertEquals(Arrays.asList("returned", "true pong true"), events);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noReplyIsReportedAndAThrowingListenerIsNotFatal() throws Exception {
        List<Object> replies = new ArrayList<>();
        JSONObject request = new JSONObject().put("action", "unanswered");

        // No reply is set for this action, and the loader is off because the application context
        // is used.
        new JSONHandler(RuntimeEnvironment.getApplication(), null, replies::add).postJSONRequest(request, false);
        new JSONHandler(RuntimeEnvironment.getApplication()).postJSONRequest(request, false, (success, response) ->
                replies.add(success + " " + response.getString("message")));
        new JSONHandler(RuntimeEnvironment.getApplication()).postJSONRequest(request, false, false, (success, response) -> {
            replies.add("threw");
            // deliver catches this and logs it.
            throw new JSONException("no data");
        });

        waitFor(() -> replies.size() == 3);
        // The FetchJSONListener gets a bare null and the ResponseListener gets a failure object
        // with the connection message. The throwing listener is logged rather than fatal, since
        // all three replies still arrive.
        assertTrue(replies.contains(null));
        assertTrue(replies.contains("false Please check your internet connection"));
        assertTrue(replies.contains("threw"));
    }
}
