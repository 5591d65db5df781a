// Stand-in for the Facebook SDK, which can't be had here: only the members the app calls.
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user that a login result carries; a Graph "me" request answers from it.
 */
public class AccessToken {
    final JSONObject user = new JSONObject();

    public AccessToken(String id, String name, String email) {
        try {
            user.put("id", id);
            user.put("name", name);
            user.put("email", email);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
