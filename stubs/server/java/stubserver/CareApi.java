/*
 * Part of the stand-in backend (see StubServer): tinnitus consultations, reports, rehab, questionnaires, to-dos, articles and QR code.
 */
package stubserver;

final class CareApi {
    static void register(StubServer s) {
    }
}
