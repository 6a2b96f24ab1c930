// Stand-in for a Facebook Graph API request (not the real SDK): no network here, so executeAsync posts
// to the main looper a response carrying an error, unless FacebookTestHook.graphAnswers holds a JSON
// answer for the request's graph path.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject json, GraphResponse response);
    }

    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJsonObject(), response));
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** No Graph API version is pinned by this stand-in. */
    public String getVersion() {
        return null;
    }

    public void executeAsync() {
        JSONObject answer = FacebookTestHook.graphAnswers.get(graphPath);
        GraphResponse response = answer != null ? new GraphResponse(answer, null)
                : new GraphResponse(null, new FacebookRequestError("Graph API not reachable (stand-in)"));
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
        }
    }
}
