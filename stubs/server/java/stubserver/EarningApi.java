// Part of the backend stand-in (see StubServer): daily earning (issue 7): sign-in calendar, newcomer tasks, share tasks.
package stubserver;

class EarningApi {

    static void register(final StubServer server) {
    }
}
