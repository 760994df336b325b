package com.talrilia.openstock.teacher.parser;

import com.c.a.q;
import com.c.a.s;
import com.c.a.v;
import com.c.a.x;
import com.c.a.d.a_2;
import com.c.a.d.e;
import com.talrilia.base.exception.ApiException;
import com.talrilia.base.exception.HttpException;
import com.talrilia.base.parser.JsonParser;
import com.talrilia.openstock.teacher.bean.BaseEntity;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public abstract class BaseEntityParser<T extends BaseEntity> extends JsonParser {

	private Class<T> entityClass;
	private Map<String, Class> entityClasses = new HashMap<String, Class>();

	public BaseEntityParser(Class entityClass) {
		super(null);
		this.entityClass = entityClass;
	}

	public BaseEntityParser(Class<T> entityClass, Class valueClass, String key) {
		super(null);
		if (key == null)
			throw new NullPointerException();

		this.entityClass = entityClass;
		entityClasses.put(key, valueClass);
	}

	public BaseEntityParser(Class<T> entityClass, List<EntityMapping> mapping) {
		super(null);
		this.entityClass = entityClass;
		if (mapping != null) {
			for (EntityMapping m : mapping) {
				entityClasses.put(m.getKey(), m.getType());
			}
		}
	}

	@Override
	public Serializable parse(a_2 reader) throws e, JSONException, IOException, ApiException, HttpException {
		return parseEntity(reader);
	}

	public T parseEntity(a_2 reader) throws e, JSONException, IOException, ApiException, HttpException {
		T entity = null;

		try {
			entity = entityClass.newInstance();
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}

		if (reader != null && entity != null) {
			try {
				v root = new x().a(reader).l();
				fillEntity(entity, root);
				for (Map.Entry<String, Class> entry : entityClasses.entrySet()) {
					String key = entry.getKey();
					Class value = entry.getValue();
					s jsonElement = root.a(key);
					if (jsonElement != null && !jsonElement.k() && value != null) {
						if (jsonElement.h()) {
							q array = jsonElement.m();
							int length = array.a();
							List list = new ArrayList();
							for (int i = 0; i < length; i++) {
								s element = array.a(i);
								list.add(JsonUtils.fromJson(element, value));
							}
							entity.addEntityList(value, list);
						} else {
							entity.addEntity(value, JsonUtils.fromJson(jsonElement, value));
						}
					}
				}
			} catch (Exception e1) {
				throw new ApiException(e1);
			}
		}

		return entity;

	}

	public abstract void fillEntity(T entity, v root);

}
