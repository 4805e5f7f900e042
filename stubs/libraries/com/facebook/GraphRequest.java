// Stand-in for the Facebook SDK's GraphRequest: only the members this app calls; the real SDK needs
// an app id and Facebook's servers.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Answers the "me" request from the current access token's account and answers every other request
 * with a plain success. Answers are posted to the main looper, as the real call returns
 * asynchronously.
 */
public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
                        HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = new GraphResponse(buildAnswer());
                if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    private JSONObject buildAnswer() {
        JSONObject object = new JSONObject();
        try {
            if (httpMethod == HttpMethod.GET && "me".equals(graphPath)) {
                if (accessToken == null) {
                    // Without a signed-in account there is nothing to answer with.
                    return null;
                }
                // Only the requested fields are returned when a "fields" list is given. Fields the
                // account does not have are left out.
                String fields = (parameters != null) ? parameters.getString("fields") : null;
                List<String> wanted = (fields != null) ? Arrays.asList(fields.split(",")) : null;
                putField(object, wanted, "id", accessToken.getUserId());
                putField(object, wanted, "name", accessToken.getName());
                putField(object, wanted, "email", accessToken.getEmail());
            } else {
                object.put("success", true);
            }
        } catch (JSONException e) {
            Log.e("GBACARD", "GraphRequest: " + e.getMessage());
        }
        return object;
    }

    private static void putField(JSONObject object, List<String> wanted, String key, String value)
            throws JSONException {
        if (value != null && (wanted == null || wanted.contains(key))) {
            object.put(key, value);
        }
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
