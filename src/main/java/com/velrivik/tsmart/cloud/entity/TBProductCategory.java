/*
 * Holds a product category together with its products. It is a Parcelable for passing between
 * Android components. Its nested converter lets greenDAO store a product list as one JSON string
 * column. The Parcel constructor and writeToParcel keep the same field order, and the product list
 * relies on TBProduct's own CREATOR.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * moduleName:产品类型
 */
public class TBProductCategory implements Parcelable {
    /**
     * id : 标识
     * typeName : 类型名称
     * companyId : 公司id
     * del_flag : 删除标记’1’表示删除,’0’表示未删除
     *  productList: "所属产品集合"
     */
    private String id;
    private String typeName;
    private String companyId;
    /**
     * Primitive int, so it is 0 when never set and travels through writeInt/readInt without null
     * handling.
     */
    private int del_flag;
    private String createTime;
    private String updateTime;
    private List<TBProduct> productList;


    /**
     * Reads fields in the order writeToParcel writes them. createTypedArrayList rebuilds each
     * product through TBProduct.CREATOR and returns null if a null list was written.
     */
    protected TBProductCategory(Parcel in) {
        id = in.readString();
        typeName = in.readString();
        companyId = in.readString();
        del_flag = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        productList = in.createTypedArrayList(TBProduct.CREATOR);
    }

    public static final Creator<TBProductCategory> CREATOR = new Creator<TBProductCategory>() {
        @Override
        public TBProductCategory createFromParcel(Parcel in) {
            return new TBProductCategory(in);
        }

        @Override
        public TBProductCategory[] newArray(int size) {
            return new TBProductCategory[size];
        }
    };

    /**
     * Stores the list reference as given, without copying it.
     */
    public TBProductCategory(String id, String typeName, String companyId, int del_flag, String createTime, String updateTime, List<TBProduct> productList) {
        this.id = id;
        this.typeName = typeName;
        this.companyId = companyId;
        this.del_flag = del_flag;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.productList = productList;
    }

    public TBProductCategory() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(int del_flag) {
        this.del_flag = del_flag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<TBProduct> getProductList() {
        return productList;
    }

    public void setProductList(List<TBProduct> productList) {
        this.productList = productList;
    }

    /**
     * The argument i is not used. writeTypedList writes a length followed by each product, or a
     * null marker when productList is null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(typeName);
        parcel.writeString(companyId);
        parcel.writeInt(del_flag);
        parcel.writeString(createTime);
        parcel.writeString(updateTime);
        parcel.writeTypedList(productList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Converts a product list to and from one JSON text column. Null maps to null in both
     * directions, and an empty list becomes "[]".
     */
    public static class TBProductConverter implements PropertyConverter<List<TBProduct>, String> {
        @Override
        public List<TBProduct> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            } else {
                // The anonymous TypeToken subclass captures the generic type, so Gson builds
                // TBProduct objects rather than untyped maps.
                Type listType = new TypeToken<List<TBProduct>>() {
                }.getType();
                // A new Gson is created on each call, so no state is kept between conversions.
                Gson gson = new Gson();
                return gson.fromJson(databaseValue, listType);
            }
        }

        @Override
        public String convertToDatabaseValue(List<TBProduct> entityProperty) {
            if (entityProperty == null) {
                return null;
            } else {
                Gson gson = new Gson();
                return gson.toJson(entityProperty);
            }
        }
    }
}
