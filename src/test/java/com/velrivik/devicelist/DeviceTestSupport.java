package com.velrivik.devicelist;

import com.google.gson.JsonObject;
import com.velrivik.cloudstub.DeviceApi;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.CloudSession;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.cloud.entity.TBDevice;
import com.velrivik.tsmart.interfaces.HttpPageDataCallback;
import com.velrivik.tsmart.interfaces.TSmartApi;

import java.util.List;
import java.util.function.Consumer;

/** The cloud stand-in and signed-in accounts (CloudSession), a family and a bound simulated device. */
public class DeviceTestSupport extends CloudSession {
    /** The family the SDK falls back to when no family is current (no family endpoints needed). */
    public static final String DEFAULT_FAMILY = "DEFAULT_FAMILY_ID";

    public DeviceApi devices() {
        // Reads the stub's current DeviceApi on every call rather than keeping it, so it always
        // follows the running stub.
        return DeviceApi.current();
    }

    /** Adds a family with one room and makes it current; returns it. */
    public FamilyEntity addFamily(String name, String room) {
        // The add call returns no family id, so the family is then looked up by name. With two
        // families of the same name, the first one listed wins.
        JsonObject added = call(new Sink<JsonObject>() {}, cb -> TSmartApi.TSmartFamily().addFamily(name, new String[]{room}, cb));
        // The result is null when the call failed.
        if (added == null) throw new AssertionError("addFamily failed");
        List<FamilyEntity> families = call(new Sink<List<FamilyEntity>>() {}, cb -> TSmartApi.TSmartFamily().getFamilyList(cb));
        for (FamilyEntity f : families) {
            if (name.equals(f.getFamilyName())) {
                TSmartApi.TSmartFamily().setCurrentFamilyId(f.getId());
                return f;
            }
        }
        throw new AssertionError("family not listed");
    }

    /** Binds a simulated device (uid, MAC) to the family through the SDK. */
    public DeviceApi.Device bind(String familyId, String uid) {
        // The MAC is "AA:BB:" plus the uid. For example, uid-more gives "AA:BB:uid-more", which
        // the device info test checks.
        JsonObject r = call(new Sink<JsonObject>() {}, cb -> TSmartApi.TSmartDevice().familyDeviceBind(familyId, uid, "AA:BB:" + uid,
                DeviceApi.SIM_PRODUCT_ID, null, null, null, cb));
        if (r == null) throw new AssertionError("bind failed");
        // Tests read cloud-side changes (name, shares, upgrade status) through this returned
        // record.
        return devices().findByUid(uid);
    }

    /** Fills the SDK's device cache with the family's devices (as the device tab does). */
    public List<TBDevice> loadDevices(String familyId) {
        // A one-slot array lets the callback hand back its result: a List on success, "code:msg"
        // on failure. Either one makes the slot non-null and ends the wait.
        Object[] r = new Object[1];
        TSmartApi.TSmartDevice().getFamilyDeviceList(familyId, null, null, new HttpPageDataCallback<TBDevice>() {
            @Override
            public void onSuccess(IHttpBaseTask task, int total, List<TBDevice> data) {
                r[0] = data;
            }

            @Override
            public void onFailure(IHttpBaseTask task, int code, String msg) {
                r[0] = code + ":" + msg;
            }
        });
        await(() -> r[0] != null);
        // A failure string ends up here as an assertion error carrying the cloud's code and
        // message.
        if (!(r[0] instanceof List)) throw new AssertionError("device list: " + r[0]);
        @SuppressWarnings("unchecked") List<TBDevice> list = (List<TBDevice>) r[0];
        return list;
    }

    /** A callback whose type argument is kept (create it as {@code new Sink<Type>() {}}): the SDK parses data by it. */
    public abstract static class Sink<T> extends Result<T> {
    }

    /** Runs an SDK call and waits for its answer (null on failure). */
    public static <T> T call(Sink<T> sink, Consumer<Sink<T>> request) {
        // The request is sent first. The wait then ends when the callback marks the sink done, and
        // its value is null on failure.
        request.accept(sink);
        await(() -> sink.done);
        return sink.value;
    }
}
