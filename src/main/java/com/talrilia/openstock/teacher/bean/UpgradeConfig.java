/*
 * Holds an int polling interval, in whatever unit the caller uses, and a voice host string with
 * plain accessors. Unlike the other beans here, it is not marked Serializable.
 */
package com.talrilia.openstock.teacher.bean;

public class UpgradeConfig {
    private int pollingInterval;
    private String voiceHost;

    public int getPollingInterval(){
        return pollingInterval;
    }
    public void setPollingInterval(int interval){
        this.pollingInterval = interval;
    }
    public String getVoiceHost(){
        return this.voiceHost;
    }
    public void setVoiceHost(String voiceHost){
        this.voiceHost = voiceHost;
    }
}
