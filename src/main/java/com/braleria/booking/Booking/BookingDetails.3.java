/*
 * Holds the state of an activity that extends TimeoutActivity and also acts as a click listener, a
 * map-ready callback, and a listener for sign-in, sign-up and document-upload sheets. Its fields
 * group view references, several IOSDialog instances, a database helper, a preference helper, a
 * GoogleMap, card payment values and untyped response objects.
 */
package com.braleria.booking.Booking;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.docs.db.DocumentDatabaseHelper;
import com.gmail.samehadar.iosdialog.IOSDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braleria.booking.Booking.sheets.DocumentUploadSheet;
import com.braleria.booking.Booking.sheets.SignInBottomSheet;
import com.braleria.booking.Booking.sheets.SignUpFragment;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Because it implements OnMapReadyCallback, the Maps library delivers the GoogleMap to this
 * activity asynchronously once the map is ready, not when the activity is created.
 */
public class BookingDetails extends TimeoutActivity implements View.OnClickListener, OnMapReadyCallback, SignInBottomSheet.SignInListener, SignUpFragment.SignInListener, DocumentUploadSheet.DocumentListener
{
	/**
	 * These text fields start as empty strings rather than null, so reading them before assignment
	 * yields an empty value.
	 */
	String offerMessage = "";
    String dateFrom = "";
    String bookingDate = "";

	RelativeLayout galleryPanel;
    LinearLayout contentLayout;
    RelativeLayout areaLayout;

    String locationName = "";
    ViewPager viewPager;

    /**
     * Declared with the raw BottomSheetBehavior type, so no view type is checked at compile time.
     */
    private BottomSheetBehavior bottomSheet;

    /**
     * Starts false.
     */
    boolean detailsExpanded = false;

    ImageView closeIcon;
    TextView feeText, infoText;
    String coordinates = "";
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;

    IOSDialog noticeDialog, timeoutDialog, loadingDialog, cancelDialog, progressDialog;
    IOSDialog infoDialog;
    IOSDialog bookingDialog, dismissDialog, alertDialog;
    DocumentDatabaseHelper database;
    PreferenceHelper loggedInPrefs;

    /**
     * Not initialized here, so it is null until assigned.
     */
    ArrayList<String> unitSelections;

    /**
     * Null until assigned; the map arrives through the map-ready callback, so code that runs
     * earlier finds null here.
     */
    private GoogleMap googleMap;
    String requestId;
    String buildingNumber = "";
    EditText editEmirateId;

//-------------------------card payment---

    String receiptNo = "";
    /**
     * Card payment values, each starting as an empty string.
     */
    String transactionId = "";
    String paymentAmount = "";
    String currency = "";
   String paymentToken = "";

    /**
     * Declared as Object, so each must be cast to a concrete type before its members can be used.
     */
    Object uploadResponse, cancelResponse, reserveResponse, reservationResponse, validateResponse;

    /**
     * Starts at zero, the first position.
     */
    private int selectedUnitIndex = 0;


	}
