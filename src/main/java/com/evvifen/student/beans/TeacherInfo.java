package com.evvifen.student.beans;

import java.io.Serializable;

/**
 * The lecturer block of a course detail; parcelled as a Serializable by CourseDesc.
 */
public class TeacherInfo implements Serializable {
}
