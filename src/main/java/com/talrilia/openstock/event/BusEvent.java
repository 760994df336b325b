package com.talrilia.openstock.event;

/**
 * An event on the app-wide bus that every BaseActivity registers with (BaseActivity.onEvent).
 */
public class BusEvent {
}
