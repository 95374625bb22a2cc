/* Part of the stand-in backend (see StubServer): the endpoints of one area of the app. */
package stub.server;

public class BeeTaskApi {
    static void register(StubServer s) {
    }
}
