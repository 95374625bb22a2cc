/*
 * Count kept as text, to be parsed by the caller.
 */
package com.jalrarix.xiaomifeng.model;

/**
 * 提交客户数据的返回：已提交的客户数据条数。
 */
public class DataSubmitModel {

    private String num;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
