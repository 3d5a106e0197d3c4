package com.alnenix.app.net;

/**
 * 请求参数：一个名称和它的值，值一律以字符串提交。
 */
public class RequestParam {

    private String name;
    private String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public RequestParam(String name, int value) {
        this.name = name;
        this.value = String.valueOf(value);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
