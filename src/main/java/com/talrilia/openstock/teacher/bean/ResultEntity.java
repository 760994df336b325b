/*
 * The shared reply envelope, adding status, error and serverTime to BaseEntity. The callbacks here
 * call getEntity on it and treat a null result as a failed reply. The delete callback counts
 * status 0 as success.
 */
package com.talrilia.openstock.teacher.bean;

/**
 * A reply's status, error text and server time, with the entities ResultParser maps from it.
 */
public class ResultEntity extends BaseEntity {
    private int status;
    private String error;
    private long serverTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
