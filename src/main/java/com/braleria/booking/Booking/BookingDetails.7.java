/*
 * Declares an activity class that extends TimeoutActivity and implements View.OnClickListener, the
 * e_2 interface, and the click-listener interfaces of UnitAdapter, BuildingAdapter and
 * FavouriteAdapter. Its body holds only field state: view references, several dialogs, strings, a
 * BottomSheetBehavior, and lists of ListingDetails and StatusItem.
 */
package com.braleria.booking.Booking;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.model.ListingDetails;
import app.model.StatusItem;
import com.gmail.samehadar.iosdialog.IOSDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.braleria.booking.Booking.adapters.BuildingAdapter;
import com.braleria.booking.Booking.adapters.FavouriteAdapter;
import com.braleria.booking.Booking.adapters.UnitAdapter;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookingDetails  extends TimeoutActivity implements View.OnClickListener, com.google.android.gms.maps.e_2, UnitAdapter.OnUnitClickListener, BuildingAdapter.OnBuildingClickListener, FavouriteAdapter.OnFavouriteClickListener {
    Object detailsB;
    RelativeLayout conditionsLayout;
    RelativeLayout reviewPanel;
    LinearLayout footerPanel;
    TextView infoText;
    /**
     * Has no initializer, so it is null until assigned, unlike favouriteItems, which starts as an
     * empty list.
     */
    ArrayList<ListingDetails> bookingItems;
    String cancelMessage;
    EditText nameField;
    EditText editEmail;
    EditText editMobile;
    LinearLayout footerLayout;
    ProgressDialog progressDialog2;
    LinearLayout contentLayout;
    EditText editEmirateId;
    EditText editPassport;
    /**
     * Starts at zero for each new instance.
     */
    double amount=0;
    IOSDialog offerProgressDialog;
    IOSDialog loadingDialog;
    Object detailsC;
    Object detailsD;
    Object detailsE;
    /**
     * Has no initializer and stays null until assigned, while offerCodeTemp and offerMessage start
     * non-null.
     */
    String offerCode;
    String offerMessage ="";
    String lastError="";

    String propertyType ="";
    String checkInDate ="";
    TextView titleLabel;
    String propertyNo ="";
    TextView reservationDetailsText;
    String fromDate = "";
    String statusMessage = "";
    TextView textUnitType;
    /**
     * Starts as null, unlike noteEn and noteDefault, so reads of it need a null check before it is
     * assigned.
     */
    String note;
    TextView bookingFeesText;
    String errorMessage2 ="";
    String unitTag = "";
    private BottomSheetBehavior bottomSheet;
    String toDate= "";
    String reserveNo2 ="";
    TextView textBuildingName;
    String flatUnit= "";
    String offerCodeTemp = "";
    DisplayImageOptions displayOptions;
    String reserveAmount= "";
    String companyCode= "";
    boolean gpsEnabled = false;
    String errorMessage= "";

    /**
     * Starts as null until assigned.
     */
    String docsUploaded;
    PreferenceHelper prefs;
     ViewPager viewPager;
    IOSDialog pendingDialog;
IOSDialog infoDialog;
    String reservationNote = "";
    String noteEn = "";
    String noteDefault = "";
    Object dialogTag;
    ImageView imageUnit;

    /**
     * Starts as null until assigned.
     */
    ArrayList<StatusItem> unitList2;
    /**
     * Starts at zero, the position of the first element of a zero-based list.
     */
    private int selectedUnitIndex = 0;

    /**
     * Created eagerly, so it can be read or added to without a null check from construction on.
     */
    ArrayList<ListingDetails> favouriteItems =new ArrayList<ListingDetails>();

}
