package com.belrolin.mvp;

import android.os.Handler;
import android.os.Looper;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook's Graph API in every test (robolectric.properties; graph.facebook.com is not
 * called here): "me" answers with the profile of the test's Facebook user, any other request with an
 * empty object.
 */
@Implements(GraphRequest.class)
public class ShadowGraphRequest {
    /** The profile that "me" answers with: the test's Facebook user, if any. */
    static JSONObject me;

    @RealObject
    private GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        GraphRequest r = request;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (r.getCallback() != null) {
                r.getCallback().onCompleted(answer(r));
            }
        });
        return null;
    }

    static GraphResponse answer(GraphRequest r) {
        JSONObject body = "me".equals(r.getGraphPath()) && me != null ? me : new JSONObject();
        return new GraphResponse(r, null, body.toString(), body);
    }

    /** The SDK's own background requests (app settings) go to the same Graph API stand-in. */
    @Implements(className = "com.facebook.GraphRequest$Companion")
    public static class Companion {
        @Implementation
        protected List<GraphResponse> executeBatchAndWait(GraphRequestBatch batch) {
            List<GraphResponse> answers = new ArrayList<>();
            for (GraphRequest r : batch) {
                answers.add(answer(r));
            }
            return answers;
        }
    }
}
