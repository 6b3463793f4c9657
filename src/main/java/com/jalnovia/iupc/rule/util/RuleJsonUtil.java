/*
 * Converts between JSON text and Java objects, mostly through fastjson, with DatasetList for
 * dataset-shaped text and net.sf.json for one map serializer. toMap and toStringMap parse a JSON
 * object into a Map, then replace nested JSONObject or JSONArray values with their JSON text,
 * which leaves callers a flat map. toStringMap also turns scalars into strings. toMap with a class
 * converts each value into that class instead.
 */
package com.jalnovia.iupc.rule.util;

import com.ailk.common.data.IDataset;
import com.ailk.common.data.impl.DatasetList;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RuleJsonUtil
{
    private static SerializeConfig mapping = new SerializeConfig();

    public static String toJson(Object obj) {
        return JSON.toJSONString(obj, mapping);
    }

    public static <T> T toObject(String json, Class<T> targetClass) {
        return JSON.parseObject(json, targetClass);
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        return JSON.parseArray(json, clazz);
    }

    public static IDataset toSheetPart(String sheetInfo) throws Exception {
        return new DatasetList(sheetInfo);
    }

    public static DatasetList toTreeListPart(String treeListParam) throws Exception {
        return new DatasetList(treeListParam);
    }

    public static List toList(String json) throws Exception {
        return JSON.parseArray(json, Map.class);
    }

    public static Map<String, Object> toMap(String param) {
        Map retMap = toObject(param, Map.class);
        // Replacing values while iterating is allowed because put on an existing key does not
        // change the map's structure.
        for (Iterator iterator = retMap.entrySet().iterator(); iterator.hasNext(); ) { Map.Entry entry = (Map.Entry)iterator.next();
            if ((null == entry.getKey()) || (null == entry.getValue()))
                continue;
            // Example: {"a":{"b":1},"c":2} becomes a mapped to the string {"b":1} and c mapped to
            // the Integer 2.
            if ((entry.getValue() instanceof JSONObject) || (entry.getValue() instanceof JSONArray))
                retMap.put(entry.getKey(), entry.getValue().toString());
            else {
                retMap.put(entry.getKey(), entry.getValue());
            }
        }
        return retMap;
    }
    /**
     * Same flattening as toMap, and scalar values such as numbers are turned into strings too.
     */
    private static Map dealMapHasJson(Map retMap) {
        for (Iterator iterator = retMap.entrySet().iterator(); iterator.hasNext(); ) { Map.Entry entry = (Map.Entry)iterator.next();
            if ((null == entry.getKey()) || (null == entry.getValue()))
                continue;
            if ((entry.getValue() instanceof JSONObject) || (entry.getValue() instanceof JSONArray))
                retMap.put(entry.getKey(), entry.getValue().toString());
            else {
                // With the same input, c becomes the string "2" here.
                retMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return retMap;
    }

    public static Map<String, String> toStringMap(String param)
            throws Exception
    {
        return dealMapHasJson(toObject(param, Map.class));
    }

    public static <T> Map<String, T> toMap(String param, Class<T> clazz) {
        // Each value is converted into clazz one at a time below; every value must be a JSON
        // object, since the cast to JSONObject fails on a number or a string.
        Map resultMap = JSON.parseObject(param, new TypeReference<Map<String, T>>() { });

        for (Iterator iterator = resultMap.entrySet().iterator(); iterator.hasNext(); ) { Map.Entry entry = (Map.Entry)iterator.next();
            JSONObject obj = (JSONObject)entry.getValue();
            resultMap.put(entry.getKey(), JSONObject.toJavaObject(obj, clazz));
        }
        return resultMap;
    }

    public static String toString(Map mapObj)
            throws Exception
    {
        return new JSONObject(mapObj).toString();
    }

    public static String toJsonArrayStr(IDataset json) throws Exception {
        return json.toString();
    }

    public static String toJsonObjStr(Map jsonObj) throws Exception {
        return net.sf.json.JSONObject.fromObject(jsonObj).toString();
    }
}
