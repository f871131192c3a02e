/* Stand-in for ARouter (com.alibaba:arouter-api): the real one finds routes by scanning dex files or through its Gradle plugin, neither of which exists on the JVM. This one resolves a path to the manifest activity whose class carries @Route(path = ...). Only the members the app calls. */
package com.alibaba.android.arouter.facade.callback;

import com.alibaba.android.arouter.facade.Postcard;

public interface NavigationCallback {
    void onFound(Postcard postcard);

    void onLost(Postcard postcard);

    void onArrival(Postcard postcard);

    void onInterrupt(Postcard postcard);
}
