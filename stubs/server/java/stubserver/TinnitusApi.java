/*
 * Part of the stand-in backend (see StubServer): tinnitus home, diagnosis, hearing test and music.
 */
package stubserver;

final class TinnitusApi {
    static void register(StubServer s) {
    }
}
