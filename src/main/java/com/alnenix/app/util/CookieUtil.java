/*
 * Stores okhttp cookies as one Gson JSON document under the "cookie" key in SharedUtil. saveCookie
 * reads the stored list, merges new cookies into it by name and writes it back. getCookieList and
 * getCookieToString read that same document, and cleanCookie blanks it so later reads act as if
 * nothing was stored.
 */
package com.alnenix.app.util;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class CookieUtil {

    public static void saveCookie(Context context, List<okhttp3.Cookie> cookies, String url) {
        // An empty incoming list leaves the stored cookies untouched.
        if (cookies.size()>0) {
            CookieBeanNew cbn = new CookieBeanNew();
            List<okhttp3.Cookie> dataList = getCookieList(context);
            for (int i = 0; i < cookies.size(); i++) {
                okhttp3.Cookie newCookie = cookies.get(i);
                boolean cookieExist=false;
                for (int j = 0; j < dataList.size(); j++) {
                    okhttp3.Cookie tmp = dataList.get(j);
                    // Matching is on name only, ignoring domain and path, so a new cookie replaces
                    // a stored one with the same name. For example, stored a=1 plus incoming a=2
                    // leaves just a=2.
                    if (tmp.name().equals(newCookie.name())) {
                        dataList.remove(tmp);
                        dataList.add(newCookie);
                        cookieExist=true;
                    }
                }
                if(!cookieExist){
                    dataList.add(newCookie);
                }
            }
            cbn.dataList = dataList;
            SharedUtil.putString(context, "cookie", new Gson().toJson(cbn, CookieBeanNew.class));
        }
    }


    public static List<okhttp3.Cookie> getCookieList(Context context) {
        String cookie = SharedUtil.getString(context, "cookie", "");
        // Gson returns null for an empty string, so an unset or cleaned store yields a new empty
        // list instead of null.
        CookieBeanNew cbn = new Gson().fromJson(cookie, CookieBeanNew.class);
        if (cbn==null){
            return new ArrayList<>();
        }
        return cbn.dataList;
    }


    public static String getCookieToString(Context context, int urlType) {
        String cookie = SharedUtil.getString(context, "cookie", "");
        CookieBeanNew cbn = new Gson().fromJson(cookie, CookieBeanNew.class);
        if (cbn==null){
            return "";
        }
        String cookieStr="";
        for(okhttp3.Cookie cookies : cbn.dataList){
            // Cookies are joined as name=value pairs, each followed by a semicolon, for example
            // "a=1;b=2;". Only urlType 1 returns this string; other types return an empty string.
            cookieStr = cookieStr+cookies.name() + "=" + cookies.value()+ ";";
        }

        if (urlType == 1) {
            return cookieStr;
        } else if (urlType == 2) {
            for (okhttp3.Cookie cookies : cbn.dataList) {

            }
        }
        return "";
    }


    public static void cleanCookie(Context context){
        SharedUtil.putString(context, "cookie", "");
    }


    static class CookieBeanNew{
        public List<okhttp3.Cookie> dataList;

        public CookieBeanNew() {
            this.dataList=new ArrayList<>();
        }

    }


}
