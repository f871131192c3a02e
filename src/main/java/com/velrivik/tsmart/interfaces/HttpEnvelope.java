/*
 * Parses the cloud's JSON response envelope and converts its data part into the type a callback
 * declares. parse splits the body into code, msg and raw data. typeArgument climbs a callback
 * subclass's generic superclass chain to find the concrete T, using resolve to substitute type
 * variables bound lower down. convert then maps data to that type through GSON.
 */
package com.velrivik.tsmart.interfaces;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云端HTTP响应信封 {"code": int, "msg": string, "data": any}; code 0 为成功。
 * 分页数据 data 为 {"total": int, "list": [...]}.
 */
public final class HttpEnvelope {
    public static final int CODE_SUCCESS = 0;
    /*数据解析失败*/
    public static final int CODE_PARSE_ERROR = 264;

    /**
     * 解析用的Gson: 跳过平台类(java.*, android.*)声明的字段, 例如 TBDevice 的父类 java.util.Observable
     */
    public static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Skips by declaring class, not by field type. Fields a model inherits from a platform
            // superclass are dropped, while the model's own fields of types such as String or List
            // are kept.
            String owner = f.getDeclaringClass().getName();
            return owner.startsWith("java.") || owner.startsWith("javax.") || owner.startsWith("android.");
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    public final int code;
    public final String msg;
    public final JsonElement data;

    private HttpEnvelope(int code, String msg, JsonElement data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    /**
     * @throws RuntimeException 不是信封格式时
     */
    public static HttpEnvelope parse(String body) {
        // Throws from Gson when the body is not JSON or not an object; the callbacks catch this as
        // a RuntimeException.
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        JsonElement code = json.get("code");
        if (code == null || code.isJsonNull()) {
            throw new IllegalArgumentException("no code");
        }
        JsonElement msg = json.get("msg");
        // A missing or null msg becomes an empty string, and getAsInt throws if code is not
        // numeric. data is left null when absent.
        return new HttpEnvelope(code.getAsInt(), msg == null || msg.isJsonNull() ? "" : msg.getAsString(), json.get("data"));
    }

    /**
     * 把 data 转为 type; type 为 String 时给出 data 的JSON文本(字符串值则为其内容)
     */
    public static Object convert(JsonElement data, Type type) {
        Class<?> raw = TypeToken.get(type).getRawType();
        // Absent or null data still gives a usable value in two cases: an empty JsonObject, or an
        // empty ArrayList when an ArrayList fits the List target (for example List or ArrayList,
        // but not LinkedList). Any other type gets null.
        if (data == null || data.isJsonNull()) {
            if (raw == JsonObject.class) return new JsonObject();
            if (List.class.isAssignableFrom(raw) && raw.isAssignableFrom(ArrayList.class)) return new ArrayList<>();
            return null;
        }
        if (raw == String.class) {
            // Example: data "abc" gives abc without quotes, while data {"a":1} gives the text
            // {"a":1}.
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        }
        return GSON.fromJson(data, type);
    }

    /**
     * 从匿名子类(或任意子类)的泛型父类链上读出 target 的第一个类型参数
     */
    public static Type typeArgument(Class<?> cls, Class<?> target) {
        // Binds each superclass type variable to the concrete type found so far. Example: A
        // extends B<String>, and B<X> extends HttpFormatCallback<List<X>>. At A, X becomes String;
        // at B, T becomes List<String>, and the loop stops at the target.
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        Class<?> c = cls;
        while (c != null && c != target) {
            Type sup = c.getGenericSuperclass();
            Class<?> rawSup = c.getSuperclass();
            if (sup instanceof ParameterizedType && rawSup != null) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] vars = rawSup.getTypeParameters();
                for (int i = 0; i < vars.length && i < args.length; i++) {
                    bindings.put(vars[i], resolve(args[i], bindings));
                }
            }
            c = rawSup;
        }
        if (c == null) return Object.class;
        Type t = bindings.get(target.getTypeParameters()[0]);
        // Gives Object when T was never bound, as for a raw subclass written as extends
        // HttpFormatCallback with no type argument.
        return t == null || t instanceof TypeVariable ? Object.class : t;
    }

    private static Type resolve(Type t, Map<TypeVariable<?>, Type> bindings) {
        if (t instanceof TypeVariable) {
            Type r = bindings.get(t);
            return r != null ? r : Object.class;
        }
        if (t instanceof WildcardType) {
            // A wildcard is replaced by its first upper bound, so ? extends Foo becomes Foo and ?
            // super Foo becomes Object.
            return resolve(((WildcardType) t).getUpperBounds()[0], bindings);
        }
        if (t instanceof GenericArrayType) {
            return TypeToken.getArray(resolve(((GenericArrayType) t).getGenericComponentType(), bindings)).getType();
        }
        if (t instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) t;
            Type[] args = p.getActualTypeArguments().clone();
            for (int i = 0; i < args.length; i++) {
                args[i] = resolve(args[i], bindings);
            }
            return TypeToken.getParameterized(p.getRawType(), args).getType();
        }
        return t;
    }
}
