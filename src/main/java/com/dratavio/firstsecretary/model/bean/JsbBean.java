/*
 * Notepad entry with content and time. Gson keys it by field name, so renaming a field loses
 * stored notes.
 */
package com.dratavio.firstsecretary.model.bean;

/**
 * 记事本条目（以 Gson 存入 SharedPreferences）
 */
public class JsbBean {

    /**
     * 内容
     */
    private String content;
    /**
     * 时间
     */
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
