/*
 * Stores one unit as a table row. parentValue links the row to its parent's value instead of
 * holding child objects, so a tree is rebuilt by matching values.
 */
package com.ixronix.lucky.bean.location;

import com.android.pc.ioc.db.annotation.Table;
import com.common.model.BaseContact;

/**
 * One location tree unit stored flat: it keeps its parent's value and the pinyin of its name,
 * which gives the order of a list.
 */
@Table(name = "location_unit")
public class LocationDBUnit extends BaseContact implements Comparable<LocationDBUnit> {
    private String name;
    private String value;
    private String parentValue;
    private String pinyin;

    /**
     * The no-argument constructor is private, so code outside the class must supply all four
     * fields through the public constructor.
     */
    private LocationDBUnit() {
    }

    public LocationDBUnit(String name, String value, String parentValue, String pinyin) {
        this.name = name;
        this.value = value;
        this.parentValue = parentValue;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Compares pinyin with String.compareTo, which is case-sensitive, so "bei" sorts before
     * "shang". Both units need a non-null pinyin, or a NullPointerException is thrown.
     */
    @Override
    public int compareTo(LocationDBUnit another) {
        return pinyin.compareTo(another.pinyin);
    }
}
