/*
 * Test application whose ReactNativeHost builds its React instance from the static packages list,
 * which a test sets and then clears the host.
 */
package com.velrivik.lib.rn;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.velrivik.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/** Test application hosting the device pages as MyApp does (its ReactNativeHost), with the packages a test gives. */
public class RnTestApp extends BaseApplication implements ReactApplication {
    /**
     * Static and mutable so that a test can swap it before the host builds the next instance.
     */
    public static List<ReactPackage> packages = new ArrayList<>();

    private final ReactNativeHost host = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return packages;
        }

        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support is off, so the instance loads the bundle asset below.
            return false;
        }

        @Override
        protected String getBundleAssetName() {
            // The bundle path sits under the current product name from TBReactNative.
            return TBReactNative.INSTANCE.getRnProductName() + "/index.android.jsbundle";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return host;
    }
}
