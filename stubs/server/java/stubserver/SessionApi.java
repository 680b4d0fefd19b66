/*
 * Part of the stand-in backend (see StubServer): session endpoints. token.shtml issues a fresh anonymous token;
 * getSite answers the site record (the Qdy bean, whose fields nothing reads; kept in area("site")).
 */
package stubserver;

final class SessionApi {
    static void register(StubServer s) {
        s.post("/mobile/portal/token.shtml", r -> StubServer.ok(s.newToken()));
        s.post("/mobile/portal/getSite.shtml", r -> {
            s.requireToken(r);
            return StubServer.ok(s.area("site"));
        });
    }
}
