/*
 * Gson-friendly data point exchanged with JavaScript as JSON: index, type code, length and string
 * value.
 */
package com.velrivik.lib.rn;

public class TBAttributeTemp {
    public int index;
    public int type;
    public int length;
    public String value;

    public TBAttributeTemp() {
    }

    public TBAttributeTemp(int index, int type, int length, String value) {
        this.index = index;
        this.type = type;
        this.length = length;
        this.value = value;
    }
}
