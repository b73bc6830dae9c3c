/*
 * STAND-IN backend (see StandInBackend): the handlers for login, register, binding, profile, messages, feedback (jobs G, J, N).
 * Reads are seed files under data/; a handler is for a write whose result a later read shows.
 */
package standin;

import java.util.Map;

final class AccountRoutes {
    private AccountRoutes() { }

    static void register(Map<String, StandInBackend.Route> routes) {
    }
}
