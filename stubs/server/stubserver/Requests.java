/*
 * Stand-in server (see StubServer): the operations of the e-services app's service requests and NOC, working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

final class Requests {

    private Requests() {
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            default: return null;
        }
    }
}
