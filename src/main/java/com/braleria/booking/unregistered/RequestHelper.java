package com.braleria.booking.unregistered;

/**
 * Request helper the new-service-request screen creates once per screen; the screen calls none of
 * its members.
 */
public class RequestHelper {
}
