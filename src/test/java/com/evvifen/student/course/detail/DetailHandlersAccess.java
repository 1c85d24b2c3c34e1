/*
 * Reads the course ids a user has signed up for out of the server's per-user extra map, where the
 * detail handlers keep them as a set under a fixed key.
 */
package com.evvifen.student.course.detail;

import com.evvifen.server.StandInServer;

import java.util.Set;

/** What the stand-in server recorded for the course detail (its DetailHandlers state). */
final class DetailHandlersAccess {
    private DetailHandlersAccess() {
    }

    @SuppressWarnings("unchecked")
    static Set<String> signed(StandInServer server, String userId) {
        Object set = server.state().data(userId).extra.get("detail.signedCourses");
        // An empty set stands for a user who never signed up, so callers can use contains without
        // a null check.
        return set == null ? java.util.Collections.emptySet() : (Set<String>) set;
    }
}
