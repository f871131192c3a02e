/* Stand-in for ARouter (com.alibaba:arouter-api): the real one finds routes by scanning dex files or through its Gradle plugin, neither of which exists on the JVM. This one resolves a path to the manifest activity whose class carries @Route(path = ...). Only the members the app calls. */
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

public class ARouter {
    private static final ARouter instance = new ARouter();
    private final Map<String, Class<?>> routes = new HashMap<>();
    private Context context;

    public static ARouter getInstance() {
        return instance;
    }

    public static void openDebug() {
    }

    public static void openLog() {
    }

    /** Registers every manifest activity whose class carries @Route. */
    public static void init(Application application) {
        instance.context = application;
        instance.routes.clear();
        try {
            PackageInfo info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    instance.register(activity.name);
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    private void register(String className) {
        try {
            Class<?> cls = Class.forName(className);
            Route route = cls.getAnnotation(Route.class);
            if (route != null) {
                routes.put(route.path(), cls);
            }
        } catch (ClassNotFoundException | LinkageError ignored) {
        }
    }

    public Context getContext() {
        return context;
    }

    public Class<?> find(String path) {
        return routes.get(path);
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }
}
