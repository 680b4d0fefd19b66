/*
 * Part of the stand-in backend (see StubServer): vertigo home, videos, downloads and clock-in.
 */
package stubserver;

final class VertigoApi {
    static void register(StubServer s) {
    }
}
