// Stand-in for a Facebook Graph API response (not the real SDK): either a JSON answer or an error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    public GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
