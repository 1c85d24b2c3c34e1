/*
 * Subclassing TypeToken fixes ArrayList<Lecturer> as the generic superclass type, which Gson reads
 * to parse lecturer lists.
 */
package com.evvifen.student.activities;

import com.evvifen.student.beans.Lecturer;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** The lecturer list type Gson reads LecturerExcellenceActivity's teacherList as. */
class LecturerListTypeToken extends TypeToken<ArrayList<Lecturer>> {

    LecturerListTypeToken(LecturerExcellenceActivity activity) {
    }
}
