/*
 * Part of the stand-in backend (see StubServer): login, register, captcha, profile, settings and pages.
 */
package stubserver;

final class AccountApi {
    static void register(StubServer s) {
    }
}
