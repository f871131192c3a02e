package com.velrivik.tsmart.user;

import android.widget.TextView;

import com.velrivik.cloudstub.CloudStub;
import com.velrivik.tsmart.CloudSession;

/** The cloud stand-in and a signed-in account (CloudSession), as the mine tests share them. */
public class MineCloud extends CloudSession {
    public final CloudStub cloud = stub;

    /**
     * Returns a TextView's current text as a String, for equals checks inside await conditions.
     */
    public static String text(TextView view) {
        return view.getText().toString();
    }
}
