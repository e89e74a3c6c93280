/*
 * Album choice for a drop-down list; the name is fixed when the object is created, and only the
 * checked flag changes afterwards.
 */
package com.dratavio.firstsecretary.model.bean;

/**
 * 相册下拉选项
 */
public class AbBean {

    private String name;
    private boolean checked;

    public AbBean(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
