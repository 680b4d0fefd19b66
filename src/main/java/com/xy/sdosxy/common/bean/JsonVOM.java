/*
 * Accessors only; nothing here checks code or result. Callers must look at them before reading
 * data. Because data is held as Object, it needs a cast or a second parse into the expected type.
 */
package com.xy.sdosxy.common.bean;

/**
 * 服务器返回的统一外壳 {code, msg, result, data}。code 0 成功，-1 token 失效。
 */
public class JsonVOM {
    private int code; //0 成功，-1 token 失效
    private String msg;
    private boolean result;
    private Object data; //按接口不同为字符串、数值、对象或数组

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
