/*
 * Holds a token string with a game id and a creation time, and converts it to and from a
 * three-field JSON object. It counts as usable only when the id is nonzero, the token is nonempty
 * and the timestamp is at most 120000 ms (two minutes) old.
 */
package com.yd.yunapp.gameboxlib.impl.model;

import codec.TokenCodec;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceToken {
    private int gid;
    private String token;
    /**
     * Set to the current time on each construction; parseToken overwrites it from JSON, while
     * parsePasToken keeps the creation time.
     */
    private long timeStamp = System.currentTimeMillis();

    public static String buildJson(DeviceToken token) {
        if (token == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token.token);
            jsonObject.put("gid", token.gid);
            jsonObject.put("timeStamp", token.timeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Builds a token from an encoded string alone; gid stays 0, so validToken returns false until
     * setGid is called.
     */
    public static DeviceToken parsePasToken(String token) {
        if (TextUtils.isEmpty(token)) {
            return null;
        }

        DeviceToken dt = new DeviceToken();
        dt.token = TokenCodec.decode(token);
        return dt;
    }

    public static DeviceToken parseToken(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);

            DeviceToken token = new DeviceToken();
            // The opt getters fill missing keys with 0 or an empty string, so JSON without gid
            // yields a token that validToken rejects.
            token.timeStamp = jsonObject.optLong("timeStamp");
            token.gid = jsonObject.optInt("gid");
            token.token = jsonObject.optString("token");
            return token;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getGid() {
        return gid;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getToken() {
        return token;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DeviceToken{");
        sb.append("token='").append(token).append('\'');
        sb.append(", timeStamp=").append(timeStamp);
        sb.append(", gid=").append(gid);
        sb.append('}');
        return sb.toString();
    }

    public boolean validToken() {
        if (gid == 0) {
            return false;
        }

        if (TextUtils.isEmpty(token)) {
            return false;
        }

        long current = System.currentTimeMillis();
        // A timestamp later than now gives a negative diff, which passes the check.
        long diff = current - timeStamp;
        return diff <= 120000;
    }
}
