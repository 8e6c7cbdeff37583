/*
 * Builds the contents of a Google Maps marker's info window from the marker's title and an
 * '@'-separated snippet. getInfoWindow returns null, so the map keeps its default frame and calls
 * getInfoContents, which inflates a layout and fills its text fields.
 */
package com.braleria.booking.unregistered;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.braleria.properties.booking.R;

public class DefaultCache implements GoogleMap.InfoWindowAdapter {

    private Activity activity;

    public DefaultCache(Activity activity) {
        this.activity = activity;
        com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null tells the map to keep its default frame and use getInfoContents.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        // Inflates a new view on every call without a parent, because the map draws the returned
        // view itself.
        View v = activity.getLayoutInflater().inflate(R.layout.custom_mapview_layout, null);

        TextView tv_bedroom = (TextView) v.findViewById(R.id.tv_searchlist_bedroom);
        TextView tv_apt = (TextView) v.findViewById(R.id.tv_searchlist_apt);
        TextView tv_size = (TextView) v.findViewById(R.id.tv_searchlist_size);
        TextView tv_price = (TextView) v.findViewById(R.id.tv_searchlist_amount);
        TextView building = (TextView) v.findViewById(R.id.tv_BookedHome_Building);
        TextView location = (TextView) v.findViewById(R.id.tv_searchlist_location_map);

        ImageView img = (ImageView) v.findViewById(R.id.iv_bookedHome_BuildingImage);

        building.setText(marker.getTitle());

        // The snippet holds positional fields: 0 is the image, 1 the price, 4 a size, 5 the
        // location, 6 the bedroom text, 8 the property type and 9 the area in sqft.
        String temp = marker.getSnippet();
        String s_size = "", s_img = "";
        if (temp != null) {
            // snippet fields are separated by '@'
            String[] details = temp.split("@");
            // String.split never yields null elements, so this check and the similar ones below
            // always pass. Indices 1 to 6 sit outside the try block, so the snippet must carry at
            // least seven fields.
            if (details[1] != null) {
                tv_price.setText("AED " + WebServiceUtils.formatThousands(details[1]) + " /yr");

            }

            s_img = details[0];

            if (details[4] != null) {
                s_size = details[4];
            }

            if (details[5] != null) {
                location.setText(details[5]);
            }

            if (details[6] != null) {

                // Drops a leading zero, so "02" is shown as "2 Bedroom". A value such as "Studio"
                // is shown unchanged, without the suffix.
                if (details[6].charAt(0) == '0') {
                    StringBuilder sb = new StringBuilder(details[6]);
                    sb.deleteCharAt(0);
                    tv_bedroom.setText(sb.toString() + " Bedroom");
                } else {
                    tv_bedroom.setText(details[6]);
                }
            }

            // Fields 8 and 9 are optional: a shorter snippet throws inside this block, which is
            // caught, and those two views stay unset.
            try {
                if (details[8] != null) {
                    // The type field must match exactly; "APARTMENT" shows "apt", and any other
                    // value, including "apartment", shows "villa".
                    if (details[8].equals("APARTMENT")) {
                        tv_apt.setText("apt");
                    } else
                        tv_apt.setText("villa");

                }
                if (details[9] != null) {
                    tv_size.setText(details[9] + " sqft");
                }
            } catch (Exception ex) {
            }
        }

        return v;
    }

}
