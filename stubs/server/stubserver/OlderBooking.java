/*
 * Stand-in server (see StubServer): the operations of the older property booking (PopupDetails' Book: validation, registration, confirmation), working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

final class OlderBooking {

    private OlderBooking() {
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            default: return null;
        }
    }
}
