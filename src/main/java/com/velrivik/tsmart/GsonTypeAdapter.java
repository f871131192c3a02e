/*
 * Gson serialization for TBAttribute. The factory hands out this adapter only for the exact
 * TBAttribute raw type and returns null for every other type, so Gson uses its defaults there.
 * Writing emits the fields i, t, len, v and n through the shared Gson's own adapters. Reading
 * first turns the JSON value into plain maps, lists, strings, numbers and booleans, then copies
 * the known keys onto a new TBAttribute.
 */
package com.velrivik.tsmart;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.velrivik.lib.itv.TBAttribute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GsonTypeAdapter extends TypeAdapter<TBAttribute> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // An exact class comparison, so subclasses of TBAttribute do not get this adapter.
            if (type.getRawType() == TBAttribute.class) {
                return (TypeAdapter<T>) new GsonTypeAdapter(gson);
            }
            return null;
        }
    };

    /**
     * Kept to delegate each field to Gson's adapters; v uses the Object adapter, which writes
     * according to the value's runtime type.
     */
    private final Gson gson;

    private GsonTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public void write(JsonWriter out, TBAttribute value) throws IOException {
        // A null attribute is written as JSON null instead of an empty object.
        if (value == null) {
            out.nullValue();
            return;
        }

        out.beginObject();

        out.name("i");
        gson.getAdapter(Integer.class).write(out, value.getI());
        out.name("t");
        gson.getAdapter(Integer.class).write(out, value.getT());
        out.name("len");
        gson.getAdapter(Integer.class).write(out, value.getLen());
        out.name("v");
        gson.getAdapter(Object.class).write(out, value.getV());
        out.name("n");
        gson.getAdapter(String.class).write(out, value.getN());
        out.endObject();
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public TBAttribute read(JsonReader in) throws IOException {
        // A JSON null yields null rather than this fresh attribute. Absent or null i, t and len
        // are left untouched. Present ones must be JSON integers: readInternal returns them as
        // Long, which is narrowed to int. A value such as 5.0 parses as Double, and the cast then
        // throws.
        TBAttribute tbAttribute = TBAttribute.newTBAttribute();
        Map<String, Object> map = (Map<String, Object>) readInternal(in);
        if (map == null) {
            return null;
        }
        if (map.get("i") != null) {
            tbAttribute.setI((int) (long) map.get("i"));
        }
        if (map.get("t") != null) {
            tbAttribute.setT((int) (long) map.get("t"));
        }
        if (map.get("len") != null) {
            tbAttribute.setLen((int) (long) map.get("len"));
        }
        // v keeps the raw parsed structure (map, list, String, Long, Double or Boolean); n is cast
        // to String, so a non-string n throws.
        tbAttribute.setV(map.get("v"));
        tbAttribute.setN((String) map.get("n"));
        return tbAttribute;
    }

    /**
     * Recursively reads one JSON value of any shape.
     */
    private Object readInternal(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(readInternal(in));
                }
                in.endArray();
                return list;

            case BEGIN_OBJECT:
                // LinkedTreeMap keeps keys in the order they appear in the JSON.
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), readInternal(in));
                }
                in.endObject();
                return map;

            case STRING:
                return in.nextString();

            case NUMBER:
                // Numbers are read as text to pick the type: "12" becomes Long 12, while "1.5" or
                // "1e3" become Double. An integer outside long range makes parseLong throw
                // NumberFormatException.
                String number = in.nextString();
                if (number.contains(".") || number.contains("e") || number.contains("E")) {
                    return Double.parseDouble(number);
                }
                return Long.parseLong(number);

            case BOOLEAN:
                return in.nextBoolean();

            case NULL:
                in.nextNull();
                return null;

            default:
                throw new IllegalStateException();
        }
    }
}
