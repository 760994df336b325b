/*
 * Marker type tying a parser to the result type it produces.
 */
package com.talrilia.base.parser;

public interface TypedParser<T> extends Parser {

}
