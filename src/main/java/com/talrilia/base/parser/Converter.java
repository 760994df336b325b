/*
 * Parser that turns a string into a Serializable value.
 */
package com.talrilia.base.parser;

import java.io.Serializable;

public interface Converter<T extends Serializable> extends Parser {
    T convert(String value);
}
