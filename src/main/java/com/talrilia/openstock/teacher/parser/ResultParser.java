/*
 * Concrete BaseEntityParser for ResultEntity that copies the common status, error and serverTime
 * fields. Each constructor passes its key mappings through, so the payload under those keys is
 * attached to the result as entities.
 */
package com.talrilia.openstock.teacher.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrilia.openstock.teacher.bean.ResultEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultParser extends BaseEntityParser<ResultEntity> {

	private Map<String, Class> entityClasses = new HashMap<String, Class>();

	public ResultParser(){
		super(ResultEntity.class);
	}

	/**
	 * Maps a single key to entityClass; a null key throws NullPointerException in the base
	 * constructor.
	 */
	public ResultParser(Class entityClass, String key) {
		super(ResultEntity.class, entityClass, key);
	}

	public ResultParser(List<EntityMapping> mapping) {
		super(ResultEntity.class, mapping);
	}

	@Override
	public void fillEntity(ResultEntity entity, JsonObject root) {
		JsonElement status = root.get("status");
		// Each field is optional: when it is absent or JSON null, the entity keeps its default
		// value.
		if (status != null && !status.isJsonNull()) {
			entity.setStatus(status.getAsInt());
		}

		JsonElement error = root.get("error");
		if (error != null && !error.isJsonNull()) {
			entity.setError(error.getAsString());
		}

		JsonElement serverTime = root.get("serverTime");
		if (serverTime != null && !serverTime.isJsonNull()) {
			entity.setServerTime(serverTime.getAsLong());
		}
	}
}
