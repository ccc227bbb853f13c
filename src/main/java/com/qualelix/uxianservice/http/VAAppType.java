/*
 * Lists the client platform kinds, each with a fixed number; toString returns that number as text
 * instead of the constant name.
 */
package com.qualelix.uxianservice.http;

public enum VAAppType {
    IPHONE(1), IPAD(2), ANDROID(3), WAP(4);

    // 定义私有变量
    private int _value;

    // 构造函数，枚举类型只能为私有
    private VAAppType(int value) {
        this._value = value;
    }

    public int getValue() {
        return _value;
    }

    public String toString() {
        return String.valueOf(_value);
    }

}
