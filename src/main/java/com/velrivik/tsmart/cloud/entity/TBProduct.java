/*
 * Carries one product record for the add-device list and moves it between Android components as a
 * Parcel. The protected Parcel constructor reads the six strings in exactly the order
 * writeToParcel writes them, and CREATOR is the hook Android uses to rebuild instances.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 产品：id、名称、图片；tag 为所属分类的序号(添加设备列表的吸顶标题)
 */
public class TBProduct implements Parcelable {
    private String id;
    private String name;
    private String image;
    private String productCode;
    private String tag;
    private String titleName;

    public TBProduct() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them: id, name, image, productCode, tag,
     * titleName. A new field must go at the same position in both places, because a Parcel carries
     * no field names and every later field would shift.
     */
    protected TBProduct(Parcel in) {
        id = in.readString();
        name = in.readString();
        image = in.readString();
        productCode = in.readString();
        tag = in.readString();
        titleName = in.readString();
    }

    /**
     * Required static field named CREATOR; the Parcelable machinery looks it up to rebuild single
     * TBProduct objects and arrays of them.
     */
    public static final Creator<TBProduct> CREATOR = new Creator<TBProduct>() {
        @Override
        public TBProduct createFromParcel(Parcel in) {
            return new TBProduct(in);
        }

        @Override
        public TBProduct[] newArray(int size) {
            return new TBProduct[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(productCode);
        dest.writeString(tag);
        dest.writeString(titleName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getImage() { return image; }

    public void setImage(String image) { this.image = image; }

    public String getProductCode() { return productCode; }

    public void setProductCode(String productCode) { this.productCode = productCode; }

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    public String getTitleName() { return titleName; }

    public void setTitleName(String titleName) { this.titleName = titleName; }
}
