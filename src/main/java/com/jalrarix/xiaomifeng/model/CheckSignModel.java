/*
 * The name stays null when the response carries none.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * 签到检查的返回（code 32021）：今天已签到的任务名称。
 */
public class CheckSignModel {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
