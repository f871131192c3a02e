/* Stand-in for ARouter (com.alibaba:arouter-api): the real one finds routes by scanning dex files or through its Gradle plugin, neither of which exists on the JVM. This one resolves a path to the manifest activity whose class carries @Route(path = ...). Only the members the app calls. */
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
