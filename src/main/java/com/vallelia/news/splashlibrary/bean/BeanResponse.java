/*
 * Models a splash-ad response: a status code, an integer timestamp, an error message and a list of
 * DataBean entries, one per ad. Both classes implement Serializable. DataBean keeps its extend and
 * custom data as raw JSON strings. Its map getters parse those strings with a new Gson instance on
 * every call and cache nothing. Every map getter returns null either when its string is null or
 * when Gson throws, so callers have to check for null.
 */
package com.vallelia.news.splashlibrary.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 开屏广告的实体类
 *
 */

public class BeanResponse implements Serializable {


    private int statusCode;
    private int timeStamp;
    private String errorMsg;

    private List<DataBean> data;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // The data list prints through List.toString, and DataBean has no toString of its own, so
        // each entry shows as its default object identity.
        return "BeanResponse{" +
                "statusCode=" + statusCode +
                ", timeStamp=" + timeStamp +
                ", errorMsg='" + errorMsg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean implements Serializable {

        private String adVid;
        private String adType;
        /**
         * This field and the three after it have no setters in this class, so they keep whatever
         * value the object was filled with.
         */
        private boolean adIsOpen;
        private String adSupportType;
        private String adExtendData;
        private String adCustomData;

        public String getAdVid() {
            return adVid;
        }

        public void setAdVid(String adVid) {
            this.adVid = adVid;
        }

        /**
         * Gson parses into a raw HashMap, so values get Gson's default types: {"a":1} gives the
         * Double 1.0, and a nested object becomes a map.
         */
        public HashMap<String, Object> getExtendDataMap() {
            try {
                return new Gson().fromJson(adExtendData, HashMap.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Parses the same adExtendData string as getExtendDataMap, each value read as a String, so
         * {"a":1} gives "1" and {"b":true} gives "true".
         */
        public HashMap<String, String> getOldSelfDataMap() {
            try {
                // Asking for String values makes a nested object or array value throw, so the
                // whole result becomes null rather than a partial map.
                return new Gson().fromJson(adExtendData, new TypeToken<HashMap<String, String>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public boolean isAdIsOpen() {
            return adIsOpen;
        }

        public String getAdSupportType() {
            return adSupportType;
        }

        public String getAdExtendData() {
            return adExtendData;
        }

        /**
         * Works like getExtendDataMap but reads adCustomData, with the same Double numbers and the
         * same null results.
         */
        public HashMap<String, Object> getCustomDataMap() {
            try {
                return new Gson().fromJson(adCustomData, HashMap.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        public String getAdCustomData() {
            return adCustomData;
        }

        public String getAdType() {
            return adType;
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }
    }


}
