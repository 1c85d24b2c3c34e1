// Stand-in for the app's API server: a group of do/m methods (one per app part).
package com.evvifen.server;

/**
 * A set of handlers for one part of the app, e.g. {@link AccountHandlers}. Listed once in
 * {@link StandInServer#PARTS}; install registers each do/m method.
 */
public interface Part {
    void install(StandInServer server);
}
