/*
 * Stand-in server (see StubServer): the operations of the e-services app's contracts, renewal, termination and ancillary units, working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

final class Contracts {

    private Contracts() {
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            default: return null;
        }
    }
}
