/*
 * Holds an area's numeric id and display name, with identity based on the id alone.
 */
package com.evvifen.student.beans;

/**
 * A province, city or county of the older enrolment form's address (dao.AreaDao). Two areas are
 * the same area when their ids are; the spinners show the name.
 */
public class AreaBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Compares ids only: two areas with id 5 are equal even if their names differ, and hashCode
     * returns the id to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AreaBean && ((AreaBean) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
