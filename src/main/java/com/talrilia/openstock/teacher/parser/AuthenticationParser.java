package com.talrilia.openstock.teacher.parser;

import com.c.a.j;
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
	           json="{"+json.split("\\(\\{")[1];
	           json=json.replace("})", "}");
			}
			catch(ArrayIndexOutOfBoundsException e){
			}
		}
		j gson=new j();
		Authentication au=gson.a(json, Authentication.class);
		return au;
	}

}
