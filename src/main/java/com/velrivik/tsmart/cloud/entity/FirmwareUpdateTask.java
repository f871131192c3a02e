/*
 * Holds one firmware upgrade task record as plain fields and lets Android pass it between
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the sixteen fields
 * in exactly the same order, each read call matching its write call. CREATOR is the hook the
 * platform uses to rebuild single instances and arrays. Integer fields go through
 * writeValue/readValue so a null survives the round trip, while String fields use
 * writeString/readString.
 */
package com.velrivik.tsmart.cloud.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * moduleName:固件升级
 */
public class FirmwareUpdateTask implements Parcelable {

    /**
     * Every field is a reference type and starts null. The setters store values as given, with no
     * validation or range checks.
     */
    private String id;
    /**
     * 升级包id
     */
    private String upgradePackageId;
    /**
     * 起始包id
     */
    private String startPackageId;
    /**
     * 起始版本
     */
    private String startVersion;
    /**
     * 起始版本号
     */
    private String startVersionNo;
    /**
     * 升级范围(结束版本)
     */
    private Integer endVersionNo;
    /**
     * 升级类型
     */
    private Integer upgradeType;
    /**
     * 升级模式
     */
    private Integer upgradeMode;
    /**
     * 产品id
     */
    private String productId;
    /**
     * 包类型
     */
    private Integer packageType;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 测试设备mac
     */
    private String testMac;
    /**
     * 创建人
     */
    private String createBy;
    /**
     * 修改人
     */
    private String updateBy;
    /**
     * 结束版本（目标版本）
     */
    private String endVersion;
    /**
     * 备注
     */
    private String remark;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpgradePackageId() {
        return upgradePackageId;
    }

    public void setUpgradePackageId(String upgradePackageId) {
        this.upgradePackageId = upgradePackageId;
    }

    public String getStartPackageId() {
        return startPackageId;
    }

    public void setStartPackageId(String startPackageId) {
        this.startPackageId = startPackageId;
    }

    public String getStartVersion() {
        return startVersion;
    }

    public void setStartVersion(String startVersion) {
        this.startVersion = startVersion;
    }

    public String getStartVersionNo() {
        return startVersionNo;
    }

    public void setStartVersionNo(String startVersionNo) {
        this.startVersionNo = startVersionNo;
    }

    public Integer getEndVersionNo() {
        return endVersionNo;
    }

    public void setEndVersionNo(Integer endVersionNo) {
        this.endVersionNo = endVersionNo;
    }

    public Integer getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(Integer upgradeType) {
        this.upgradeType = upgradeType;
    }

    public Integer getUpgradeMode() {
        return upgradeMode;
    }

    public void setUpgradeMode(Integer upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public Integer getPackageType() {
        return packageType;
    }

    public void setPackageType(Integer packageType) {
        this.packageType = packageType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTestMac() {
        return testMac;
    }

    public void setTestMac(String testMac) {
        this.testMac = testMac;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getEndVersion() {
        return endVersion;
    }

    public void setEndVersion(String endVersion) {
        this.endVersion = endVersion;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor. Adding, removing or
     * reordering a field on one side only shifts every later read onto the wrong value. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.upgradePackageId);
        dest.writeString(this.startPackageId);
        dest.writeString(this.startVersion);
        dest.writeString(this.startVersionNo);
        // writeValue tags each value with its type, so a null Integer is written as null. writeInt
        // would need unboxing, and a null field would then throw NullPointerException.
        dest.writeValue(this.endVersionNo);
        dest.writeValue(this.upgradeType);
        dest.writeValue(this.upgradeMode);
        dest.writeString(this.productId);
        dest.writeValue(this.packageType);
        dest.writeValue(this.status);
        dest.writeString(this.testMac);
        dest.writeString(this.createBy);
        dest.writeString(this.updateBy);
        dest.writeString(this.endVersion);
        dest.writeString(this.remark);
    }

    /**
     * Leaves every field null until a setter fills it.
     */
    public FirmwareUpdateTask() {
    }

    /**
     * Rebuilds a task from a Parcel produced by writeToParcel. It is protected, so other code
     * normally goes through CREATOR.
     */
    protected FirmwareUpdateTask(Parcel in) {
        this.id = in.readString();
        this.upgradePackageId = in.readString();
        this.startPackageId = in.readString();
        this.startVersion = in.readString();
        this.startVersionNo = in.readString();
        // readValue returns Object, so the cast is required. Integer's class loader is passed to
        // resolve the boxed value, and a null written by writeValue comes back as null.
        this.endVersionNo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.upgradeType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.upgradeMode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.productId = in.readString();
        this.packageType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.testMac = in.readString();
        this.createBy = in.readString();
        this.updateBy = in.readString();
        this.endVersion = in.readString();
        this.remark = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor. newArray only allocates an array of
     * the requested size, filled with nulls.
     */
    public static final Creator<FirmwareUpdateTask> CREATOR = new Creator<FirmwareUpdateTask>() {
        @Override
        public FirmwareUpdateTask createFromParcel(Parcel source) {
            return new FirmwareUpdateTask(source);
        }

        @Override
        public FirmwareUpdateTask[] newArray(int size) {
            return new FirmwareUpdateTask[size];
        }
    };
}
