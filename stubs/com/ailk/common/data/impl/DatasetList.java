// Stands in for the service framework's DatasetList: an ArrayList implementing IDataset that is
// read from a JSON array (objects become DataMap, arrays DatasetList, at any depth) and prints
// itself as JSON.
package com.ailk.common.data.impl;

import com.ailk.common.data.IData;
import com.ailk.common.data.IDataset;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class DatasetList extends ArrayList<Object> implements IDataset {

    private static final long serialVersionUID = 1L;

    public DatasetList() {
    }

    public DatasetList(String json) {
        for (Object item : JSON.parseArray(json)) {
            add(convert(item));
        }
    }

    private static Object convert(Object value) {
        if (value instanceof JSONObject) {
            DataMap map = new DataMap();
            for (Map.Entry<String, Object> entry : ((JSONObject) value).entrySet()) {
                map.put(entry.getKey(), convert(entry.getValue()));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            DatasetList list = new DatasetList();
            for (Object item : (JSONArray) value) {
                list.add(convert(item));
            }
            return list;
        }
        return value;
    }

    @Override
    public IData getData(int index) {
        return (IData) get(index);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
