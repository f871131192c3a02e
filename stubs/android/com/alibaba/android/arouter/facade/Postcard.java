/* Stand-in for ARouter (com.alibaba:arouter-api): the real one finds routes by scanning dex files or through its Gradle plugin, neither of which exists on the JVM. This one resolves a path to the manifest activity whose class carries @Route(path = ...). Only the members the app calls. */
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

public class Postcard {
    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    /** Only activities are routed (from the manifest): nothing else is found. */
    public Object navigation() {
        return null;
    }

    public Object navigation(Context context, NavigationCallback callback) {
        return navigation(context, -1, callback);
    }

    public Object navigation(Context context, int requestCode, NavigationCallback callback) {
        Context ctx = context == null ? ARouter.getInstance().getContext() : context;
        Class<?> target = ARouter.getInstance().find(path);
        if (target == null || ctx == null) {
            if (callback != null) {
                callback.onLost(this);
            }
            return null;
        }
        if (callback != null) {
            callback.onFound(this);
        }
        Intent intent = new Intent(ctx, target).putExtras(extras);
        if (ctx instanceof Activity && requestCode >= 0) {
            ((Activity) ctx).startActivityForResult(intent, requestCode);
        } else {
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
        }
        if (callback != null) {
            callback.onArrival(this);
        }
        return null;
    }
}
