/*
 * Value object made of a type, a name and an id, with equality and hashing over all three fields.
 * hashCode folds the three string hashes in the order type, name, id, multiplying by 31 at each
 * step and counting a null field as 0.
 */
package com.baidu.news.model;

public class TypedItem {
    public String type = "";

    public String name = "";

    public String id = "";

    public TypedItem(String type, String name, String id) {
        this.type = type;
        this.name = name;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof TypedItem)) {
            return false;
        }

        TypedItem that = (TypedItem) o;
        // All three fields must match; the checks run in the order type, name, id.
        boolean equal =
                this.type.equals(that.type) && this.name.equals(that.name)
                        && this.id.equals(that.id) ? true : false;

        return equal;
    }

    @Override
    public int hashCode() {
        int result = type == null ? 0 : type.hashCode();
        result = 31 * result + (name == null ? 0 : name.hashCode());
        result = 31 * result + (id == null ? 0 : id.hashCode());
        return result;
    }
}
