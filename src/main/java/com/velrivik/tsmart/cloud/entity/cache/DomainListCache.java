/*
 * Caches a domain list as one greenDAO row keyed by id, together with hostType.
 * DomainListConverter turns the list into a JSON array string for the column and back again.
 */
package com.velrivik.tsmart.cloud.entity.cache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrivik.tsmart.cloud.entity.DomainEntity;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.List;

/**
 * 用户所在区域的域名列表缓存(主键为 userId)
 */
public class DomainListCache {
    private String id;
    private int hostType;
    private List<DomainEntity> list;

    public DomainListCache() {
    }

    public DomainListCache(String id, int hostType, List<DomainEntity> list) {
        this.id = id;
        this.hostType = hostType;
        this.list = list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getHostType() {
        return hostType;
    }

    public void setHostType(int hostType) {
        this.hostType = hostType;
    }

    public List<DomainEntity> getList() {
        return list;
    }

    public void setList(List<DomainEntity> list) {
        this.list = list;
    }

    /**
     * Needs a TypeToken because List<DomainEntity> loses its element type at run time. With only
     * the raw List, Gson would build a list of generic maps instead of DomainEntity objects.
     */
    public static class DomainListConverter implements PropertyConverter<List<DomainEntity>, String> {
        @Override
        public List<DomainEntity> convertToEntityProperty(String databaseValue) {
            return databaseValue == null ? null
                    : new Gson().<List<DomainEntity>>fromJson(databaseValue, new TypeToken<List<DomainEntity>>() {
            }.getType());
        }

        @Override
        public String convertToDatabaseValue(List<DomainEntity> entityProperty) {
            // A null list is stored as a database NULL. An empty list becomes "[]" and reads back
            // as an empty list, not null.
            return entityProperty == null ? null : new Gson().toJson(entityProperty);
        }
    }
}
