/*
 * STAND-IN backend (see StandInBackend): the handlers for the library, search, rankings, topics, sign-in and tasks (jobs B, K).
 * Reads are seed files under data/; a handler is for a write whose result a later read shows.
 */
package standin;

import java.util.Map;

final class LibraryRoutes {
    private LibraryRoutes() { }

    static void register(Map<String, StandInBackend.Route> routes) {
    }
}
