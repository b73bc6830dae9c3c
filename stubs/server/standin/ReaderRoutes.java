/*
 * STAND-IN backend (see StandInBackend): the handlers for the reader, paid chapters, downloads, recharge and records (jobs E, F, L).
 * Reads are seed files under data/; a handler is for a write whose result a later read shows.
 */
package standin;

import java.util.Map;

final class ReaderRoutes {
    private ReaderRoutes() { }

    static void register(Map<String, StandInBackend.Route> routes) {
    }
}
