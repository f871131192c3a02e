/*
 * Holds one BLE device record, made up of a parsed UUID, head, product code, MAC, version, bind
 * flag, type and OTA flag, and lets Android pass it between components as a Parcelable. The plain
 * getters and setters fill the record. writeToParcel flattens the fields, and CREATOR rebuilds
 * them through the Parcel constructor. Both sides depend on one shared field order.
 */
package com.velrivik.tsmart.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.velrivik.lib.ble.entity.ParsedUuid;

public class BleEntity implements Parcelable {

    private ParsedUuid parsedUuid;
    private String head;
    private String productCode;
    private String mac;
    private int version;
    private boolean isBind;
    private int type;
    private boolean ota;


    public ParsedUuid getParsedUuid() {
        return parsedUuid;
    }

    public void setParsedUuid(ParsedUuid parsedUuid) {
        this.parsedUuid = parsedUuid;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        isBind = bind;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOta() {
        return ota;
    }

    public void setOta(boolean ota) {
        this.ota = ota;
    }


    @Override
    public int describeContents() {
        // Returning 0 declares that the flattened form carries no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested ParsedUuid goes first and receives the caller's flags. Parcel.writeParcelable
        // also accepts null, so an unset UUID comes back as null.
        dest.writeParcelable(this.parsedUuid, flags);
        dest.writeString(this.head);
        dest.writeString(this.productCode);
        dest.writeString(this.mac);
        dest.writeInt(this.version);
        // A boolean is stored as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isBind ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
        dest.writeByte(this.ota ? (byte) 1 : (byte) 0);
    }

    public BleEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: UUID, head, product code, mac, version,
     * bind byte, type, ota byte. A field added or moved on only one side shifts every later read
     * onto the wrong bytes.
     */
    protected BleEntity(Parcel in) {
        // Passing ParsedUuid's class loader lets the nested Parcelable's class be resolved while
        // unparcelling.
        this.parsedUuid = in.readParcelable(ParsedUuid.class.getClassLoader());
        this.head = in.readString();
        this.productCode = in.readString();
        this.mac = in.readString();
        this.version = in.readInt();
        this.isBind = in.readByte() != 0;
        this.type = in.readInt();
        this.ota = in.readByte() != 0;
    }

    /**
     * The framework looks up this public static field to rebuild instances. newArray only
     * allocates a typed array of null slots.
     */
    public static final Parcelable.Creator<BleEntity> CREATOR = new Parcelable.Creator<BleEntity>() {
        @Override
        public BleEntity createFromParcel(Parcel source) {
            return new BleEntity(source);
        }

        @Override
        public BleEntity[] newArray(int size) {
            return new BleEntity[size];
        }
    };
}
