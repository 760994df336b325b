/*
 * Empty base that lets typed parsers share the TypedParser contract.
 */
package com.talrilia.base.parser;

public abstract class AbstractParser<T> implements TypedParser<T> {

}
