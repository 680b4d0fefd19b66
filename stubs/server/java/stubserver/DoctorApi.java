/*
 * Part of the stand-in backend (see StubServer): the doctor side.
 */
package stubserver;

final class DoctorApi {
    static void register(StubServer s) {
    }
}
