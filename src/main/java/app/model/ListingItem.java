package app.model;

/** One row of the listing screen (ListScreenActivity): the Property its list adapter shows. */
public class ListingItem extends Property {
}
