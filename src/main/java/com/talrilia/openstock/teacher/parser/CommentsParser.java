/*
 * Parses a comments response into a CommentsEntity by reading the integer "status" and converting
 * the "revdata" object into CommentsEntity.RevData. Status starts at 0, so a null reader returns
 * an entity with status 0 and no revdata.
 */
package com.talrilia.openstock.teacher.parser;

import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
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
	public Serializable parse(JsonReader reader) throws MalformedJsonException, JSONException,
			IOException, ApiException, HttpException {
		return parseComments(reader);
	}

	public CommentsEntity parseComments(JsonReader reader) throws MalformedJsonException, JSONException,
	ApiException, HttpException {
		CommentsEntity comments = new CommentsEntity();
		comments.setStatus(0);
        if(reader!=null){
		try {
			JsonObject root = new com.google.gson.JsonParser().parse(reader).getAsJsonObject();
			// A missing "status" key makes get return null and getAsInt throw, which ends up as an
			// ApiException.
			comments.setStatus(root.get("status").getAsInt());
			CommentsEntity.RevData revData = JsonUtils.fromJson(root.get("revdata"),CommentsEntity.RevData.class);
			comments.setRevdata(revData);

		} catch (Exception e) {
			throw new ApiException(e);
		}
	}
    return comments;
}
}
