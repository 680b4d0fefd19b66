package com.xy.sdosxy.common.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the JSON text of a reply's data into beans.
 */
public class JsonParser<T> {

    public T parserJsonBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public List<T> parserJsonList(String json, Class<T> clazz) {
        List<T> list = JSON.parseArray(json, clazz);
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }
}
