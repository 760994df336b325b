/*
 * Pairs a top-level JSON key with the class BaseEntityParser converts that key's value into.
 */
package com.talrilia.openstock.teacher.parser;

public class EntityMapping {

	private String key;
	private Class type;
	
	public EntityMapping(String key, Class type) {
		this.key = key;
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public Class getType() {
		return type;
	}

}
