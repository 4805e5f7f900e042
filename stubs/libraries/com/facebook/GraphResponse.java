// Stand-in for the Facebook SDK's GraphResponse: only the members this app calls; the real SDK needs
// an app id and Facebook's servers.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "GraphResponse: " + jsonObject;
    }
}
