package com.talrilia.openstock.teacher.parser;

import com.c.a.s;
import com.c.a.v;
import com.talrilia.openstock.teacher.bean.ResultEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultParser extends BaseEntityParser<ResultEntity> {

	private Map<String, Class> entityClasses = new HashMap<String, Class>();

	public ResultParser(){
		super(ResultEntity.class);
	}

	public ResultParser(Class entityClass, String key) {
		super(ResultEntity.class, entityClass, key);
	}

	public ResultParser(List<EntityMapping> mapping) {
		super(ResultEntity.class, mapping);
	}

	@Override
	public void fillEntity(ResultEntity entity, v root) {
		s stataus = root.a("status");
		if (stataus != null && !stataus.k()) {
			entity.setStatus(stataus.f());
		}

		s error = root.a("error");
		if (error != null && !error.k()) {
			entity.setError(error.c());
		}

		s serverTime = root.a("serverTime");
		if (serverTime != null && !serverTime.k()) {
			entity.setServerTime(serverTime.e());
		}
	}
}
