/*
 * Stand-in server (see StubServer): the operations of the older screens (hot deals, e-mail enquiry, older booking, book now, dream-home map), working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

final class OlderScreens {

    private OlderScreens() {
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            default: return null;
        }
    }
}
