// Part of the backend stand-in (see StubServer): money (issue 10): bill, exchange, exchange records, my cards.
package stubserver;

class MoneyApi {

    static void register(final StubServer server) {
    }
}
