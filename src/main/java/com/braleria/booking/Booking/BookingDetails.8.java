/*
 * Declares a class extending TimeoutActivity that takes click events and callbacks from the
 * sign-in, sign-up and document-upload sheets, and implements e_2. Its fields hold views, dialogs,
 * an image pager with display options, a list of listing details, a bottom-sheet behavior,
 * preferences, and strings for reservation and payment values.
 */
package com.braleria.booking.Booking;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.model.ListingDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.gmail.samehadar.iosdialog.IOSDialog;
import com.google.android.gms.maps.e_2;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.braleria.booking.Booking.fragments.DocumentUploadSheet;
import com.braleria.booking.Booking.fragments.SignInBottomSheet;
import com.braleria.booking.Booking.fragments.SignUpFragment;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookingDetails extends TimeoutActivity implements View.OnClickListener,
        e_2, SignInBottomSheet.SignInListener, SignUpFragment.SignInListener, DocumentUploadSheet.DocumentListener {
    ImageView imageUnit;
    ProgressDialog progressDialog2;
    IOSDialog loadingDialog,cancelDialog2,infoDialog;
    /**
     * Each string starts as an empty string rather than null, so it can be compared or
     * concatenated before any value is assigned.
     */
    String dateFrom = "",offerCodeTemp= "", offerCode= "",subOfferCode= "",companyCode2= "",serviceNo= "", buildingName= "",
            locationName2= "",partnerId= "";

    TextView totalText,infoText;

    LinearLayout footerLayout;

    ViewPager viewPager;
    DisplayImageOptions displayOptions;
    /**
     * The list starts as null, so it must be assigned before it is read or iterated.
     */
    ArrayList<ListingDetails> bookingItems;

    private BottomSheetBehavior bottomSheet;

    PreferenceHelper prefs;


    /**
     * Both are typed as Object, so a caller must cast them before using any specific member.
     */
    Object reserveResponse,cancelResponse;

    /**
     * Starts at 0, pointing at the first unit before any selection is made.
     */
    private int selectedUnitIndex=0;

    /**
     * Starts every reservation, payment and location string as empty, so unset values read as
     * empty text instead of null.
     */
    String currentDate = "",defaultDate="",reserveNo2="",reserveDays= "",reserveTime= "",endDate= "",
            refNumber= "",authCode= "",transactionId= "",decision= "",profileId= "",transUuid= "",
            paymentAmount= "",currency= "",paymentMethod= "",reasonCode= "",authAmount= "",authTransRef= "",
            authResponse= "",authAvsCode= "",authAvsCodeRaw= "",authCvResult= "",authCvResultRaw= "",
            message= "",paymentToken= "",recurringFrequency= "",recurringInstallments= "",recurringAmount= "",
            paymentDate= "",errorMessage2= "",buildingNo= "",location= "",flatUnit= "",companyCode= "";

    Object detailsB,detailsC,detailsE;





}
