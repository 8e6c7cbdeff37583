/*
 * Holds the state of an Android activity built on TimeoutActivity: widget references, two map
 * views, several IOSDialog fields, a payments client, a bottom-sheet behavior and many strings
 * describing an offer, its location, deposit and payment results. The class also serves as the
 * click listener, a maps callback and the listener for the sign-in, sign-up and document-upload
 * sheets, so those sheets report back into this one object. The only method shown forwards a fixed
 * value to the bottom-sheet behavior.
 */
package com.braleria.booking.Booking;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import app.model.Campaign;
import app.model.ListingDetails;
import app.model.OfferItem;

import com.gmail.samehadar.iosdialog.IOSDialog;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.braleria.booking.paymentgateway.PaymentRequestBuilder;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.booking.Booking.auth.DocumentUploadSheet;
import com.braleria.booking.Booking.auth.ReservationConfirmSheet;
import com.braleria.booking.Booking.auth.SignInBottomSheet;
import com.braleria.booking.Booking.auth.SignUpFragment;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Because the class is not abstract, every method of the listed interfaces must be available on
 * it, either declared here or inherited from TimeoutActivity.
 */
public class BookingDetails extends TimeoutActivity implements View.OnClickListener, com.google.android.gms.maps.e_2,
        SignInBottomSheet.SignInListener, SignUpFragment.SignUpListener, DocumentUploadSheet.DocumentListener {

    // resource objects
    Button offerButton;
    PreferenceHelper prefStore;
    private MapView firstMapView;
    private MapView secondMapView;
    DocumentUploadSheet documentUpload;
    CoordinatorLayout rootLayout;
    IOSDialog progressDialog;
    ArrayList<Campaign> campaignList;
    ArrayList<ListingDetails> partnerList;
    Button enquiryButton;
    IOSDialog offerProgressDialog;
    Button reserveButton;
    IOSDialog alertDialog;
    TextView feeText;
    RelativeLayout overlayLayout;
    Object reserveResponse;
    TextView infoText;
    String loginType;
    PreferenceHelper prefs;
    ImageView googlePayButton;
    private PaymentsClient paymentsClient;
    ImageView closeIcon;
    private BottomSheetBehavior bottomSheet;
    DisplayImageOptions displayOptions;
    DisplayImageOptions imageOptions;
    ViewPager viewPager;
    LinearLayout footerLayout;
    ImageLoader imageLoader;
    ViewPager pagerTwo;
    String arabicText;
    /**
     * These text fields start as empty strings rather than null, so code can read or concatenate
     * them before any value is assigned; note below has no initializer and stays null until set.
     */
    String offerMessage = "";
    String textEn = "";
    String textAr = "";
    String latitude = "";
    String longitude = "";
    String mapLinkText = "";
    String countryText = "";
    String depositText = "";
    String offerCode = "";
    String subOfferCode = "";
    String buildingName = "";
    String noteEn = "";
    // list objects
    List<List<String>> bookingRows = new ArrayList<>();
    String periodText = "";
    /**
     * Starts at zero and, like receiptNo and transactionId, keeps its initial value until
     * something assigns it.
     */
    double amount = 0.0;
    String receiptNo = "";
    String transactionId = "";
    /**
     * The only string field here given a non-empty value at construction.
     */
    String prefsFileName = "FAVPREFERENCES";
    String note;
    List<String> campaignTitles;
    String campaignId;
    String actionType;
    ArrayList<OfferItem> offerDetails;
    String documentType;






    /**
     * Passes 3 to p0 on the stored behavior; bottomSheet has no initializer, so calling this
     * before it is assigned throws a NullPointerException.
     */
    public void expandBottomSheet() {
        this.bottomSheet.p0(3);
    }

}
