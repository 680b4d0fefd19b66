/*
 * Part of the stand-in backend (see StubServer): vertigo questionnaires, tracking, to-do and articles.
 */
package stubserver;

final class FollowUpApi {
    static void register(StubServer s) {
    }
}
