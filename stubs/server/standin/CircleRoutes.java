/*
 * STAND-IN backend (see StandInBackend): the handlers for the circle: posts, replies, likes (jobs I).
 * Reads are seed files under data/; a handler is for a write whose result a later read shows.
 */
package standin;

import java.util.Map;

final class CircleRoutes {
    private CircleRoutes() { }

    static void register(Map<String, StandInBackend.Route> routes) {
    }
}
