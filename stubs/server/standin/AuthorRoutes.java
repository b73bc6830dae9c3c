/*
 * STAND-IN backend (see StandInBackend): the handlers for the author side: stories, volumes, chapters (jobs H).
 * Reads are seed files under data/; a handler is for a write whose result a later read shows.
 */
package standin;

import java.util.Map;

final class AuthorRoutes {
    private AuthorRoutes() { }

    static void register(Map<String, StandInBackend.Route> routes) {
    }
}
