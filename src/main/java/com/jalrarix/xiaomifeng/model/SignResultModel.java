/*
 * Holds the outcome of one sign-in: two mapx/mapy pairs, one prefixed sign_ and one task_, plus
 * overtime, adddate and addtime, two photo fields, workrange, address and an int type code. Fields
 * are set and read one by one, with no checks or computation. type is the only numeric field;
 * every other field is a String.
 */
package com.jalrarix.xiaomifeng.model;

public class SignResultModel {

    /**
     * type : 0:未签到，1:签到会场AP;2:交易会AP;3:拜访领券ap;4:复制Tag;5:会场AP签到
     */
    
    private String sign_mapx;
    /**
     * The sign_ pair and the task_ pair are stored side by side, and this class does not compare
     * them with each other or with workrange.
     */
    private String sign_mapy;
    private String overtime;
    private String adddate;
    private String addtime;
    /**
     * photo1 and photo2 are separate fields, so one result holds at most two photo values.
     */
    private String photo1;
    private String photo2;
    private String workrange;
    private String address;
    private String task_mapx;
    private String task_mapy;
    /**
     * An int defaults to 0, which the comment above lists as not signed in, so a result whose type
     * was never set reads as not signed in.
     */
    private int type;

    public void setSign_mapx(String sign_mapx) {
        this.sign_mapx = sign_mapx;
    }
    public void setSign_mapy(String sign_mapy) {
        this.sign_mapy = sign_mapy;
    }
    public void setOvertime(String overtime) {
        this.overtime = overtime;
    }
    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }
    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
    public void setPhoto1(String photo1) {
        this.photo1 = photo1;
    }
    public void setPhoto2(String photo2) {
        this.photo2 = photo2;
    }
    public void setWorkrange(String workrange) {
        this.workrange = workrange;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public void setTask_mapx(String task_mapx) {
        this.task_mapx = task_mapx;
    }
    public void setTask_mapy(String task_mapy) {
        this.task_mapy = task_mapy;
    }
    public String getSign_mapx() {
        return sign_mapx;
    }

    public String getSign_mapy() {
        return sign_mapy;
    }

    public String getOvertime() {
        return overtime;
    }

    public String getAdddate() {
        return adddate;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getPhoto1() {
        return photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public String getWorkrange() {
        return workrange;
    }

    public String getAddress() {
        return address;
    }

    public String getTask_mapx() {
        return task_mapx;
    }

    public String getTask_mapy() {
        return task_mapy;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
}
