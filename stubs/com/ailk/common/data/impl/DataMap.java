// Stands in for the service framework's DataMap: a HashMap implementing IData that prints itself
// as JSON.
package com.ailk.common.data.impl;

import com.ailk.common.data.IData;
import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class DataMap extends HashMap<String, Object> implements IData {

    private static final long serialVersionUID = 1L;

    @Override
    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
