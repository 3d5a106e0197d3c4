package com.alnenix.app.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 字符串、JSONObject 与 Map / List<Map> 之间的转换。
 */
public class TeeJsonUtil {

    /**
     * 第一层的键值放入 Map，值保持 JSONObject 里的原类型。
     */
    public static Map jsonObject2Map(JSONObject jsonObject) {
        Map map = new HashMap();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.opt(key));
        }
        return map;
    }

    /**
     * 把 JSON 对象字符串转为 Map，值都转为字符串。
     */
    public static Map<String, String> jsonStr2Map(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonObject.getString(key));
        }
        return map;
    }

    /**
     * 把 JSON 数组字符串转为 List，每个元素是一个对象的 Map。
     */
    public static List<Map> jsonStr2MapList(String jsonStr) throws JSONException {
        JSONArray jsonArray = new JSONArray(jsonStr);
        List<Map> list = new ArrayList<Map>();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonObject2Map(jsonArray.getJSONObject(i)));
        }
        return list;
    }

    /**
     * 把 List<Map> 转为 JSON 数组字符串。
     */
    public static String mapList2Json(List<Map> mapList) {
        JSONArray jsonArray = new JSONArray();
        for (Map map : mapList) {
            jsonArray.put(new JSONObject(map));
        }
        return jsonArray.toString();
    }
}
