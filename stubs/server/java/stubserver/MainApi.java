// Part of the backend stand-in (see StubServer): main screen (issue 6): task hall, ranking, me, new-user red packet, referral binding, ad switch.
package stubserver;

class MainApi {

    static void register(final StubServer server) {
    }
}
