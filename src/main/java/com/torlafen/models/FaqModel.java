package com.torlafen.models;

/**
 * A question with its answer.
 */
public class FaqModel {
    /**
     * Only read here; nothing in this class assigns them.
     */
    private String que;
    private String ans;

    public String getQue() {
        return que;
    }

    public String getAns() {
        return ans;
    }
}
