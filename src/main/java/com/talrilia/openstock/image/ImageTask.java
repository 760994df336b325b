/*
 * Contract for a runnable that loads one url and serves every attached view request; the request
 * map and pool are handed in through setters.
 */
package com.talrilia.openstock.image;

/**
 * Runs one url's load. Several view requests can be attached through addRequest.
 */
public interface ImageTask extends Runnable {

    void addRequest(ViewRequest viewRequest);

    void removeRequest(ViewRequest viewRequest);

    void cancel();

    void setUrl(String url);

    String getUrl();

    void setRequestMap(RequestMap requestMap);

    void setPool(TaskPool taskRegistry);
}
