/*
 * Stand-in server (see StubServer): the operations of "book now" (BookNowRegisterLoginPage and the screens it opens: block, fees, reservation, registration texts), working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

final class BookNow {

    private BookNow() {
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            default: return null;
        }
    }
}
