package app.core.data.model;

import java.io.Serializable;

/**
 * An account entry. BookingDetails only keeps an (empty) list of these; no member is read.
 */
public class Account implements Serializable {
}
