/*
 * Holds one key's code and label as an unchangeable pair, used to carry key values while keys are
 * shuffled.
 */
package com.torverex.keyboard;

public class KeyEntry {
    private int code;
    private String label;

    // 构造函数
    public KeyEntry(int code, String label) {
        this.code = code;
        this.label = label;
    }

    // 获取编码
    public int getCode() {
        return code;
    }

    // 获取显示内容
    public String getLabel() {
        return label;
    }
}
