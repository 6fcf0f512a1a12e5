/*
 * Holds a name and value pair plus a changed flag, which starts as true. The three-argument
 * constructor turns a windowSoftInputMode value from hex text into the result of AttributeUtil,
 * while every other name keeps its value verbatim. Equality and hashing include the flag, so two
 * attributes with the same name and value but different flags are unequal.
 */
package com.baidu.angela.common.model;

import com.baidu.angela.common.util.AttributeUtil;

public class AttributeInfo {
    private String name;
    private String value;
    /**
     * Defaults to true, so the no-argument constructor yields a changed attribute.
     */
    private boolean isChanged = true;

    public AttributeInfo() {}

    public AttributeInfo(String name, String value, boolean isChanged) {
        this.name = name;
        // Only this exact name triggers conversion. For "0x10", substring(2) gives "10", which
        // parses in base 16 to 16, and that number is passed to AttributeUtil. A null value throws
        // NullPointerException, a string shorter than two characters throws
        // StringIndexOutOfBoundsException, and "0x" alone or non-hex digits throw
        // NumberFormatException.
        if("windowSoftInputMode".equals(this.name)) {
            // value is a hex string with a two-character prefix, e.g. "0x10"
            this.value = AttributeUtil.getWindowSoftInputMode(Integer.parseInt(value.substring(2),16));
        } else {
            this.value = value;
        }
        this.isChanged = isChanged;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Stores the value as given, without the hex conversion the constructor applies.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AttributeInfo that = (AttributeInfo) o;

        // The flag takes part in equality, so changing it through setChanged alters equals and
        // hashCode.
        if (isChanged != that.isChanged) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(value != null ? !value.equals(that.value) : that.value != null);

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (isChanged ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AttributeInfo{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", isChanged=" + isChanged +
                '}';
    }
}
