/*
 * Holds per-placement ad counters (request, no-ad, fill, show, show-over, click, timeout and
 * max-request disables) with the platform, type and place they belong to, and flattens them into a
 * JSONObject through build().
 */
package com.synodex.sdk.a.entity;

import org.json.JSONObject;

public class AdLog {
    public int request;
    public int noAd;
    public int fill;
    public int show;
    public int showOver;
    public int click;
    public int adPlatform;
    public int adType;
    /**
     * Starts at -1, not 0, so a log whose place is never set is serialized with -1.
     */
    public int adPlace = -1;
    public int index;
    public int timeoutDisable;
    public int maxReqDisable;
    /**
     * build() does not write gameId, so it travels only with the object itself.
     */
    public String gameId;

    public AdLog() {

    }

    public JSONObject build() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("adPlatform", adPlatform);   //广告平台
            jsonObject.put("adType", adType);   //广告类型:插屏、视频、banner
            jsonObject.put("adPlace", adPlace); //广告位置
            jsonObject.put("request", request);
            jsonObject.put("noAd", noAd);
            jsonObject.put("fill", fill);
            jsonObject.put("show", show);
            jsonObject.put("showOver", showOver);
            jsonObject.put("click", click);
            jsonObject.put("index", index);
            jsonObject.put("timeoutDisable", timeoutDisable);
            jsonObject.put("maxReqDisable", maxReqDisable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
