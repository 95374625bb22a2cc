/*
 * Pairs a tip's content text with the signId it belongs to, with plain setters and getters.
 * setSignId takes a parameter named signid and stores it in signId.
 */
package com.jalrarix.xiaomifeng.model;

public class SignTipModel {

    private String content;
    private String signId;

    public void setContent(String content) {
        this.content = content;
    }
    public void setSignId(String signid) {
        this.signId = signid;
    }

    public String getContent() {
        return content;
    }

    public String getSignId() {
        return signId;
    }
}
