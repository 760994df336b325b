/*
 * Holds at most one value per class key in one map, either a single entity or a list, so several
 * results of different types can travel in one serializable object and be read back by class. The
 * object serializes only if every stored value is serializable too.
 */
package com.talrilia.openstock.teacher.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseEntity implements Serializable {
    private Map<Class, Object> entityMap = new HashMap<>();

    public <T> void addEntity(Class<T> clazz, T entity) {
        if (clazz != null && entity != null)
            entityMap.put(clazz, entity);
    }

    /**
     * Uses the same keys as addEntity, so a list stored under a class replaces a single entity
     * stored under it, and the other way round. A null class or list is ignored and the old value
     * stays.
     */
    public <T> void addEntityList(Class<T> clazz, List<T> listEntity) {
        if (clazz != null && listEntity != null)
            entityMap.put(clazz, listEntity);
    }

    public <T> T getEntity(Class<T> clazz) {
        Object o = entityMap.get(clazz);
        // isInstance is false for null, so both a missing key and a list stored under this class
        // give null. A null clazz throws a NullPointerException here.
        if (!clazz.isInstance(o)) {
            return null;
        }
        return (T) o;
    }

    public <T> List<T> getEntityList(Class<T> clazz) {
        Object entity = entityMap.get(clazz);
        // Only checks that the value is a List. The element type is not checked, so the cast
        // cannot catch wrong elements.
        if (entity == null || !(entity instanceof List)) {
            return null;
        }
        return (List<T>) entity;
    }


}
