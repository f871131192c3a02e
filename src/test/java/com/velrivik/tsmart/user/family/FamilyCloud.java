package com.velrivik.tsmart.user.family;

import com.velrivik.tsmart.CloudSession;
import com.velrivik.tsmart.cloud.entity.FamilyEntity;
import com.velrivik.tsmart.interfaces.TSmartApi;

import java.util.List;

/** The cloud stand-in and signed-in accounts (CloudSession), and the families the server gives them. */
final class FamilyCloud extends CloudSession {
    /**
     * Starts the cloud as soon as it is built, so tests only need to log in.
     */
    FamilyCloud() throws Exception {
        start();
    }

    /** The logged-in user's families as the server gives them (also sets the SDK's current family). */
    List<FamilyEntity> families() {
        // An anonymous subclass, so the list's generic type is kept in its superclass signature.
        Result<List<FamilyEntity>> list = new Result<List<FamilyEntity>>() {};
        TSmartApi.TSmartFamily().getFamilyList(list);
        await(() -> list.done);
        return list.value;
    }

    /**
     * Returns the first family with exactly this name, or null. It fetches the list from the
     * server on every call.
     */
    FamilyEntity family(String name) {
        for (FamilyEntity f : families()) if (name.equals(f.getFamilyName())) return f;
        return null;
    }
}
