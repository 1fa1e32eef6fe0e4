// Part of the backend stand-in (see StubServer): apprentices (issue 11): recruiting page, level cards, short links, my apprentices, rewards, show-off.
package stubserver;

class ApprenticeApi {

    static void register(final StubServer server) {
    }
}
