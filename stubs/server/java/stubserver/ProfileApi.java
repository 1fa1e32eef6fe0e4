// Part of the backend stand-in (see StubServer): profile (issue 12): nickname, avatar upload, phone, Alipay accounts, feedback, messages.
package stubserver;

class ProfileApi {

    static void register(final StubServer server) {
    }
}
