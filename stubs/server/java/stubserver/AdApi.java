// Part of the backend stand-in (see StubServer): ad tasks (issue 9): click ads, watch ads.
package stubserver;

class AdApi {

    static void register(final StubServer server) {
    }
}
