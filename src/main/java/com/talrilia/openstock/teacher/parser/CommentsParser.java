package com.talrilia.openstock.teacher.parser;

import com.c.a.v;
import com.c.a.x;
import com.c.a.d.a_2;
import com.c.a.d.e;
import com.talrilia.base.exception.ApiException;
import com.talrilia.base.exception.HttpException;
import com.talrilia.base.parser.JsonParser;
import com.talrilia.openstock.teacher.bean.CommentsEntity;

import java.io.IOException;
import java.io.Serializable;

import org.json.JSONException;

public class CommentsParser extends JsonParser{

	public CommentsParser() {
		super(null);
	}

	@Override
	public Serializable parse(a_2 reader) throws e, JSONException,
			IOException, ApiException, HttpException {
		return parseComments(reader);
	}

	public CommentsEntity parseComments(a_2 reader) throws e, JSONException,
	ApiException, HttpException {
		CommentsEntity comments = new CommentsEntity();
		comments.setStatus(0);
        if(reader!=null){
		try {
			v root =new x().a(reader).l();
			comments.setStatus(root.a("status").f());
			CommentsEntity.RevData evData = JsonUtils.fromJson(root.a("revdata"),CommentsEntity.RevData.class);
			comments.setRevdata(evData);

		} catch (Exception e1) {
			throw new ApiException(e1);
		}
	}
    return comments;
}
}
