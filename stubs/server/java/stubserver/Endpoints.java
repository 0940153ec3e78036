// Stand-in for the school's servers: one area's endpoints (one class per area, listed in StubServer.AREAS).
package stubserver;

public interface Endpoints {
    void register(StubServer s);
}
