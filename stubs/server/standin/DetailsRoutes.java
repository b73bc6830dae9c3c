/*
 * STAND-IN backend (see StandInBackend): the handlers for novel details, comments, votes and rewards, follows (jobs D, G 51-53).
 * Reads are seed files under data/; a handler is for a write whose result a later read shows.
 */
package standin;

import java.util.Map;

final class DetailsRoutes {
    private DetailsRoutes() { }

    static void register(Map<String, StandInBackend.Route> routes) {
    }
}
