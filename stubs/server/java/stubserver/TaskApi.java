// Part of the backend stand-in (see StubServer): tasks and downloads (issue 8): task list, task detail, downloads, timing, app update.
package stubserver;

class TaskApi {

    static void register(final StubServer server) {
    }
}
