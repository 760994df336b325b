package com.talrilia.base.parser;

/**
 * Marker interface for parsers.
 */
public interface Parser {

}
