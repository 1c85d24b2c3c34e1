/*
 * One category entry, made of a name, an id and a count, used by the class-center location picker;
 * it is Serializable so instances can be passed in serialized form. The accessor names differ from
 * the fields: getName reads type_name, and getTag_id reads type_id.
 */
package com.evvifen.student.course.train_home.class_center;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CCCategory implements Serializable {

    /**
     * type_id
     * type_name
     * type_num
     */

    private String type_name;
    /**
     * The count is kept as a string, exactly as received.
     */
    private String type_num;
    private String type_id;

    public String getName() {
        return type_name;
    }

    public void setName(String value) {
        this.type_name = value;
    }

    /**
     * CCLocationAdapter compares this id with its selected tag to decide which tile is
     * highlighted.
     */
    public String getTag_id() {
        return type_id;
    }

    public void setTag_id(String value) {
        this.type_id = value;
    }

    public String getType_num() {
        return type_num;
    }

    public void setType_num(String type_num) {
        this.type_num = type_num;
    }
}
