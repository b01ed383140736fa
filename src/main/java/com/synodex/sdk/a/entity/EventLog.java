/*
 * Carries one in-game event, with its purchase amount, product name and success flag, and turns it
 * into a JSONObject through build().
 */
package com.synodex.sdk.a.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class EventLog implements Serializable {

    public int eventType;  //事件类型
    public double buyMoney;  //充值金额

    //游戏购买产品名称
    public String buyProductName;

    //游戏购买是否成功
    public int buySuccess;

    /**
     * A failing put still returns the partly filled object. A null buyProductName leaves that key
     * out, because put with null removes it.
     */
    public JSONObject build() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("eventType", eventType);
            jsonObject.put("buyMoney", buyMoney);
            jsonObject.put("buyProductName", buyProductName); //购买产品名称
            jsonObject.put("buySuccess", buySuccess);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public EventLog() {
    }

}
