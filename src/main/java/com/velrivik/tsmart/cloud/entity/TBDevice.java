/*
 * Models a cloud-registered device with two kinds of data. Identity and descriptive fields are
 * filled from JSON, with the key id mapped onto deviceId. A map of attribute records keyed by
 * point name holds the latest reported values. notifyDataPointUpdate(Map) converts an incoming
 * batch into records, merges it into that map, then sends the batch to the TBObserver list kept
 * here and to the observers inherited from java.util.Observable. Online state lives in the online
 * field and, when present, in deviceFields; isOnline prefers deviceFields.
 */
package com.velrivik.tsmart.cloud.entity;

import com.google.gson.annotations.SerializedName;
import com.velrivik.lib.itv.TBAttribute;
import com.velrivik.tsmart.interfaces.ITBDevice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class TBDevice extends Observable implements Serializable, ITBDevice {

    /**
     * Fixed serialization id; changing it breaks deserialization of previously stored devices.
     */
    public static final long serialVersionUID = 0x20000060;
    /**
     * This list is separate from the inherited Observable observer list. Add, delete and clear
     * synchronize on this device.
     */
    private List<TBObserver> mTBObservers = new ArrayList<>();

    /**
     * 设备注册的id
     */
    @SerializedName("id")
    private String deviceId;
    /**
     * 设备ext地址
     */
    private String extAddr;
    private String SN;
    /**
     * 所属网关
     */
    private String gatewayUid;
    /**
     * 设备类型
     */
    private int deviceType;
    /**
     * 设备名称
     */
    private String deviceNo = "";
    /**
     * 设备昵称
     */
    private String deviceName = "";
    /**
     * 设备所属产品
     */
    private String productId;
    /**
     * 设备型号
     */
    private String model;
    /**
     * 设备是否在线
     */
    private int online;
    private String companyId;

    private String orderNum;

    /**
     * extFiledMap
     * 设备定义的特有的属性字段
     */
    private TBDeviceFields deviceFields;

    /**
     * 属性点上报数据
     */
    private Map<String, TBAttributeRec> pointDataMap = new HashMap<>();

    private String version;
    private List<DeviceVersionEntity> deviceVersions;

    /**
     * 所属网关的对象
     */
    private TBGateway gateway;

    private String roomName;

    private String roomId;

    private String imagePath;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Since the constructor is private, outside code gets new devices here. A new device has empty
     * deviceNo and deviceName, an empty point map, and online at 0.
     */
    public static TBDevice newTBDevice() {
        return new TBDevice();
    }

    private TBDevice() {
    }

    public synchronized void deleteTBObservers() {
        mTBObservers.clear();
    }

    /**
     * Duplicates are not filtered, so an observer added twice receives each update twice.
     * deleteTBObserver removes only the first occurrence.
     */
    public synchronized void addTBObserver(TBObserver o) {
        mTBObservers.add(o);
    }

    public synchronized void deleteTBObserver(TBObserver o) {
        mTBObservers.remove(o);
    }

    /**
     * Never returns null. An unknown point name yields a fresh empty record that is not put in the
     * map, so changes to it are not kept on the device.
     */
    public TBAttributeRec getDataPoint(String pointName) {
        TBAttributeRec result = pointDataMap.get(pointName);
        if (result == null) {
            result = new TBAttributeRec();
        }
        return result;
    }

    @Override
    public void notifyDataPointUpdate(Map<String, TBAttribute> devStatus) {

        // The batch is collected in its own map so observers receive only the points in this
        // update, not the whole accumulated state.
        Map<String, TBAttributeRec> pointMap = new HashMap<>(0);
        for (Map.Entry<String, TBAttribute> entry : devStatus.entrySet()) {
            TBAttributeRec attributeRec = new TBAttributeRec();
            attributeRec.setPointIndex(entry.getValue().getI());
            attributeRec.setType(entry.getValue().getT());
            // The value is stored in string form, e.g. 25 becomes "25", which getAsNumber later
            // parses back according to the type code.
            attributeRec.setValue(String.valueOf(entry.getValue().getV()));
            pointMap.put(entry.getKey(), attributeRec);
        }
        // putAll overwrites entries that have the same point name and keeps points missing from
        // this batch. The map therefore holds the latest value of each point ever reported.
        pointDataMap.putAll(pointMap);

        // Each TBObserver is given the batch before it is told to notify its own observers.
        for (TBObserver observer : mTBObservers) {
            observer.setTBAttribute(pointMap);
            observer.notifyObservers();
        }

        // setChanged must come first, or Observable.notifyObservers does nothing. The batch map is
        // passed as the argument.
        setChanged();
        notifyObservers(pointMap);
    }

    @Override
    public void notifyDataPointUpdate(List<TBAttribute> list) {
    }

    @Override
    public String getDeviceUid() {
        return getGatewayUid();
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getExtAddr() {
        return extAddr;
    }

    @Override
    public String getDeviceKey() {
        return null;
    }

    @Override
    public String getDeviceUuid() {
        return null;
    }

    @Override
    public int getUnicastAddr() {
        return 0;
    }

    @Override
    public boolean isMeshOnline() {
        return false;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }

    public String getGatewayUid() {
        return gatewayUid;
    }

    public void setGatewayUid(String gatewayUid) {
        this.gatewayUid = gatewayUid;
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public boolean isOnline() {
        if(deviceFields != null){
            return deviceFields.getOnline() == 0 ? false : true;
        }
        return online == 0? false: true;
    }

    @Override
    public void setOnline(boolean online) {
        this.online = online? 1:0;
        // Routing through setOnline(int) copies the 1 or 0 into deviceFields when present, so
        // isOnline agrees with what was set.
        setOnline(this.online);
    }

    /**
     * Writes both copies of the online state. If deviceFields is replaced later, its own online
     * value takes over in isOnline.
     */
    public void setOnline(int online) {
        this.online = online;
        if (deviceFields != null) {
            deviceFields.setOnline(online);
        }
    }

    @Override
    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public TBDeviceFields getDeviceFields() {
        return deviceFields;
    }

    /**
     * Replacing deviceFields does not copy the current online field into it.
     */
    public void setDeviceFields(TBDeviceFields deviceFields) {
        this.deviceFields = deviceFields;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect the device.
     */
    public Map<String, TBAttributeRec> getPointDataMap() {
        return pointDataMap;
    }

    public void setPointDataMap(Map<String, TBAttributeRec> pointDataMap) {
        this.pointDataMap = pointDataMap;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<DeviceVersionEntity> getDeviceVersions() {
        return deviceVersions;
    }

    public void setDeviceVersions(List<DeviceVersionEntity> deviceVersions) {
        this.deviceVersions = deviceVersions;
    }

    public TBGateway getGateway() {
        return gateway;
    }

    public void setGateway(TBGateway gateway) {
        this.gateway = gateway;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

}
