/*
 * Turns an authentication response string into an Authentication bean with Gson, first unwrapping
 * a callback-style wrapper when the text contains "({".
 */
package com.talrilia.openstock.teacher.parser;

import com.google.gson.Gson;
import com.talrilia.base.parser.Converter;
import com.talrilia.openstock.teacher.bean.Authentication;

import java.io.Serializable;

public class AuthenticationParser implements Converter{

	@Override
	public Serializable convert(String result) {
		return parseAuthentication(result);
	}
	
	public Authentication parseAuthentication(String json) {
		if(json.contains("({")){
			try{
	           // For cb({"a":1}) the split keeps "a":1}), and the re-added brace plus the replace
	           // give {"a":1}; text ending right after "({" throws, so the string stays unchanged.
	           json="{"+json.split("\\(\\{")[1];
	           json=json.replace("})", "}");
			}
			catch(ArrayIndexOutOfBoundsException e){
			}
		}
		Gson gson=new Gson();
		return gson.fromJson(json, Authentication.class);
	}

}
