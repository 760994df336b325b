/*
 * Builds a typed entity from a JSON reader in two passes. First it creates an instance of the
 * configured class by reflection, parses the reader into a JSON object and lets the subclass's
 * fillEntity copy the top-level fields. Then, for every key registered in the constructor, it
 * converts the value under that key into the mapped class. Array values are stored as a list and
 * any other value as a single entity. The key-to-class map is only filled in the constructors, and
 * any failure while parsing reaches the caller as an ApiException.
 */
package com.talrilia.openstock.teacher.parser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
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
	/**
	 * Top-level JSON key to the class its value becomes; putting the same key again replaces the
	 * earlier class.
	 */
	private Map<String, Class> entityClasses = new HashMap<String, Class>();

	public BaseEntityParser(Class entityClass) {
		super(null);
		this.entityClass = entityClass;
	}

	public BaseEntityParser(Class<T> entityClass, Class valueClass, String key) {
		super(null);
		// A null key is rejected before anything is stored, even though a HashMap would accept it.
		if (key == null)
			throw new NullPointerException();

		this.entityClass = entityClass;
		entityClasses.put(key, valueClass);
	}

	public BaseEntityParser(Class<T> entityClass, List<EntityMapping> mapping) {
		super(null);
		this.entityClass = entityClass;
		// A null mapping list leaves the map empty, so parsing only runs fillEntity.
		if (mapping != null) {
			for (EntityMapping m : mapping) {
				entityClasses.put(m.getKey(), m.getType());
			}
		}
	}

	@Override
	public Serializable parse(JsonReader reader) throws MalformedJsonException, JSONException, IOException, ApiException, HttpException {
		return parseEntity(reader);
	}

	public T parseEntity(JsonReader reader) throws MalformedJsonException, JSONException, IOException, ApiException, HttpException {
		T entity = null;

		try {
			// Needs an accessible no-arg constructor; if it fails, the trace is printed, entity
			// stays null and the method returns null without reading the reader.
			entity = entityClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// A null reader yields a blank entity with no fields filled.
		if (reader != null && entity != null) {
			try {
				// A root that is an array or primitive makes getAsJsonObject throw, which the
				// catch below turns into ApiException.
				JsonObject root = new com.google.gson.JsonParser().parse(reader).getAsJsonObject();
				fillEntity(entity, root);
				for (Map.Entry<String, Class> entry : entityClasses.entrySet()) {
					String key = entry.getKey();
					Class value = entry.getValue();
					JsonElement jsonElement = root.get(key);
					// Keys that are absent or JSON null, and keys mapped to a null class, are
					// skipped silently.
					if (jsonElement != null && !jsonElement.isJsonNull() && value != null) {
						// With "rooms" mapped to ChatRoom, "rooms":[{..},{..}] gives a two-element
						// list stored under ChatRoom, while "rooms":{..} gives one ChatRoom.
						if (jsonElement.isJsonArray()) {
							JsonArray array = jsonElement.getAsJsonArray();
							int length = array.size();
							List list = new ArrayList();
							for (int i = 0; i < length; i++) {
								JsonElement element = array.get(i);
								list.add(JsonUtils.fromJson(element, value));
							}
							entity.addEntityList(value, list);
						} else {
							entity.addEntity(value, JsonUtils.fromJson(jsonElement, value));
						}
					}
				}
			} catch (Exception e) {
				// Wraps everything, including exceptions thrown by fillEntity and the conversions.
				throw new ApiException(e);
			}
		}

		return entity;

	}

	public abstract void fillEntity(T entity, JsonObject root);

}
