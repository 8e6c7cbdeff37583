/*
 * Stand-in server (see StubServer): the operations of the booking app's account area (reservations, new-lease payment, profile, feedback), working on stubs/server/data.xml.
 */
package stubserver;

import static stubserver.StubServer.*;

final class Account {

    private Account() {
    }

    /** The reply to an operation of this area, or null when the operation is not one of its. */
    static String serve(Req r) {
        switch (r.op.getTagName()) {
            default: return null;
        }
    }
}
