/*
 * Part of an Android booking-details activity: it keeps view references, dialogs, amenity and
 * facility lists and form strings, and fills the amenities container with one inflated row per
 * entry in the amenities list. The amenities list, the container, the image loader and its options
 * must be set before rows are built.
 */
package com.braleria.booking.Booking;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;

import app.model.ListingDetails;
import app.data.api.model.OfferDetails;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.braleria.booking.Booking.sheets.ReserveBottomSheet;
import com.braleria.booking.Booking.sheets.SignInBottomSheet;
import com.braleria.booking.Booking.sheets.UnitsBottomSheet;
import com.braleria.booking.paymentgateway.PaymentActivity;
import com.braleria.booking.payments.Md5Util;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.OfferAdapter;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own click listener and as the listener for the sign-in, units and reserve bottom
 * sheets, so callbacks from those sheets arrive on this activity.
 */
public class BookingDetails extends TimeoutActivity implements View.OnClickListener, com.google.android.gms.maps.e_2,
        SignInBottomSheet.SignInListener, UnitsBottomSheet.UnitsListener, ReserveBottomSheet.ReserveListener {
    String unitType;
    LinearLayout detailsSection;
    LinearLayout filterSection;
    TextView hideLabel;
    LinearLayout amenitiesContainer;
    TextView titleText;
    LinearLayout contactLayout;
    com.gmail.samehadar.iosdialog.IOSDialog progressDialog;
    RelativeLayout reviewPanel;
    CheckBox termsCheckBox;
    com.gmail.samehadar.iosdialog.IOSDialog sessionDialog;
    /**
     * Read by populateAmenities; it must be non-null when that method runs, because size() is
     * called outside any try block.
     */
    ArrayList<ListingDetails> amenities;
    ArrayList<ListingDetails> facilities;
    com.gmail.samehadar.iosdialog.IOSDialog loadingDialog;
    TextView amountText2;
    TextView bedroomText2;
    TextView priceValueLabel;
    TextView infoText;
    String propertyTitle;
    TextView bedsText;
    private BottomSheetBehavior bottomSheet;
    DisplayImageOptions imageOptions;
    ViewPager viewPager;
    LinearLayout layoutBack;
    TextView locationText2;
    ImageLoader imageLoader;
    /**
     * Has no initializer, so it starts as null, while the string fields below start as empty
     * strings.
     */
    String cityInput;
    String countryInput = "";
    String districtInput = "";
    String titleLabel = "";
    String ownerTypeText = "";
    String buildingNumber = "";
    String selectedUnitText = "";
    String offerCodeText = "";
    String captchaText = "";
    String headerColor = "";
    String paymentUrl = "";
    String favouriteUnits = "";
    String receiptNo = "";
    String selectedUnitIds = "";

    /**
     * Clears the container before adding rows, so calling this again replaces the rows rather than
     * appending duplicates; an empty list leaves the container empty.
     */
    private void populateAmenities() {
        amenitiesContainer.removeAllViews();
        for (int ii = 0; ii < amenities.size(); ii++) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the item root's layout parameters are not applied
            // here; the annotation silences the lint warning about this.
            @SuppressLint("InflateParams") View addView = inflater.inflate(R.layout.listitem_infrastructure_layout, null);
            ImageView imageItem = addView.findViewById(R.id.iv_listitem_Infrastructure_image);
            TextView textview_infrastructure = addView.findViewById(R.id.tv_listitem_Infrastructure_text);
            // Any exception while setting the title or handling the icon is swallowed, and the row
            // is still added below.
            try {
                textview_infrastructure.setText(amenities.get(ii).getTitle());
                String imageUrl = amenities.get(ii).getIconUrl();
                // The inner try keeps a failure on the icon call from reaching the outer handler;
                // the title set above stays in place.
                try {
                    imageLoader.c(imageUrl, imageItem, imageOptions, null);

                }
                catch (Exception ex) {
                    ex.getMessage();
                }
            }
            catch (Exception ex) {
            }
            // Sits outside both try blocks, so each list entry produces exactly one row, even when
            // filling that row threw.
            amenitiesContainer.addView(addView);
        }
    }


}
