/*
 * Lifecycle hooks that RnPackages calls on each native module it creates.
 */
package com.velrivik.lib.rn;

import android.content.Context;

public interface IReactModule {

    void init(Context context);

    void release();

}
