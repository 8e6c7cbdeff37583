/*
 * Shows a list of property listings, either fetched from a SOAP search or handed in through the
 * launching intent, and opens a details screen for the tapped row. onCreate reads the intent
 * extras ("login", "category", "Swenr", "key", "SCREEN", "location"), wires the footer and
 * toolbar, then either runs SearchTask (for PropertySearch, FindPropert or SpecialOffers when a
 * network is connected) or copies the "data" extra into properties (for Residential or
 * Commercial). SearchTask parses each BldgList element into a ListingDetails in the shared
 * properties list, and onPostExecute either shows a service message or calls showSearchResults,
 * which binds a PropertyListAdapter. The adapter copies each row's values into activity fields
 * before binding them and, on click, forwards the row's ids plus loginInfo to PopupDetailsNew.
 * loginParts is split from the "login" extra in onCreate and is read later by the click handler,
 * onResume and onUserInteraction, so onCreate has to set it first.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.model.ListingDetails;
import com.braleria.properties.booking.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Implements OnClickListener so one onClick method serves both the back image and the maps text
 * view that onCreate registers.
 */
public class PropertySearchListScreenActivity extends BaseActivity implements OnClickListener {

    /**
     * Holds the raw SOAP response. SearchTask resets it to "" before the call and again on any
     * exception, and onPostExecute treats an empty value as a failed search and shows nothing.
     */
    Object result = "";
    /**
     * Holder of the row that getView bound most recently. It is reassigned on every getView call,
     * so it refers to a given row only while that call runs.
     */
    PropertyListAdapter.ViewHolder viewHolder;
    ProgressDialog progressDialog;
    /**
     * Shown only when the first "@"-separated part of the login extra marks a logged-in user.
     * onCreate sets its visibility and each onResume sets it again.
     */
    public static LinearLayout footerLayout;
    /**
     * Backed by the "feedback_Prefs" file. SurveyStatus controls the feedback menu entries, and
     * the LiveChat* keys control the live chat entries.
     */
    SharedPreferences feedbackPrefs;
    com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    /**
     * category ("RES" or "COM") picks the sPrType sent by SearchTask, areaId is the "Swenr" extra,
     * and searchKey is the "key" extra, which chooses the dialog titles and toolbar text.
     * selectedId, groupSgenr, unitType and interestNo are filled from the row the user taps.
     */
    String category = "", username, password, areaId = "", groupSgenr = "", unitType = "",
            interestNo = "", selectedId = "", searchKey = "", location = "";
    /**
     * The "login" extra, for example "yes@FindPropert". Splitting it on "@" gives loginParts
     * ["yes", "FindPropert"]. Index 0 decides whether credentials, the footer and session checks
     * apply.
     */
    String loginInfo;
    String loginParts[];
    TextView resultsCountView, mapsView;
    /**
     * Shared list. SearchTask fills it in the background, showSearchResults counts it, and the
     * adapter keeps the same reference rather than a copy.
     */
    ArrayList<ListingDetails> properties = new ArrayList<ListingDetails>();
    ArrayList<ListingDetails> allProperties;
    View currentView;
    /**
     * minSize through maxPrice are per-row scratch values that getView writes just before binding,
     * so they hold whichever row was bound last. screen is the "SCREEN" extra, which selects how
     * the list is loaded.
     */
    String minSize, maxSize, minPrice, maxPrice, screen = "";
    LinearLayout feedbackImageLayout, feedbackTextLayout, liveChatImageLayout, liveChatTextLayout;
    /**
     * surveyStatus comes from preferences in onCreate. The live chat values are read again from
     * preferences each time the feedback entry is tapped.
     */
    String surveyStatus, liveChatStatus = "", liveChatMsg, liveChatPath = "";
    public String soapMethodName = "GetMS_PrSearchAreaBldgList";
    ImageView backImage;
    TextView backText;
    LinearLayout mainLayout;
    /**
     * Per-row scratch fields, written and read only inside getView, like the size and price fields
     * above.
     */
    String description = "", locationName = "", imageUrl = "", specialOffer = "",
            buildingDesc = "";


    /**
     * Configures the global image loader. Its default display options cache decoded bitmaps in
     * memory and down-sample by powers of two, and its downloader uses 1000 ms connect and read
     * timeouts. getView passes its own imageOptions explicitly, so these defaults apply only to
     * loads that pass no options. onCreate calls this on every creation inside a try that ignores
     * failures.
     */
    public static void initImageLoader(Context context) {

        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory();
        optionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2);
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = optionsBuilder.build();
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        builder.imageDownloader(new BaseImageDownloader(context, 1000, 1000));
        builder.defaultDisplayImageOptions(defaultOptions);
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config1 = builder.build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config1);
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading. Later loads of
     * the same URI, for example when a recycled row scrolls back into view, appear without the
     * animation.
     */
    private static class FadeInImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

        /**
         * Static, so it outlives adapter and activity instances. It is wrapped as a synchronized
         * list, and onBackPressed clears it so the next visit to this list fades images in again.
         */
        static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // A null bitmap leaves the URI unrecorded, so a later successful load of that URI
            // still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains walks the linked list, so each check costs time linear in the number of
                // distinct URIs recorded so far.
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }

    }

    /**
     * Runs on the UI thread from onPostExecute. With N > 0 rows it writes "N properties found" and
     * binds a new adapter over properties; with zero rows it shows a non-cancelable dialog whose
     * OK closes the screen.
     */
    private void showSearchResults() {

        if (properties.size() != 0) {
            resultsCountView.setText(properties.size() + " properties found");
            BaseAdapter adapter = new PropertyListAdapter(PropertySearchListScreenActivity.this, properties, searchKey);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(PropertySearchListScreenActivity.this);
            // The title depends on searchKey: "RES" and "COM" each get their own title, and any
            // other key leaves the dialog untitled.
            if (searchKey.equals("RES")) {
                builder.setTitle("Residential Search List");
            }
            if (searchKey.equals("COM")) {
                builder.setTitle("Commercial Search List");
            }
            builder.setCancelable(false);
            builder.setMessage("Properties not found");
            builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // finish is followed by onBackPressed, and the override of onBackPressed below
                    // also clears the fade-in record.
                    finish();
                    onBackPressed();
                }
            });
            builder.show();

        }
    }

    /**
     * Runs the building search off the main thread. onPreExecute shows a modal progress dialog,
     * doInBackground sends the request and fills properties, and onPostExecute dismisses the
     * dialog and decides what to show. message keeps the text of the last Table1 Message; a
     * non-empty value is shown instead of the list.
     */
    public class SearchTask extends AsyncTask<Void, Void, Object> {

        String message = "";

        protected void onPreExecute() {

            // The Material dialog theme is used only from API 21 (Lollipop) upward, because that
            // style is not available on earlier platforms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressDialog = new ProgressDialog(PropertySearchListScreenActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                progressDialog = new ProgressDialog(PropertySearchListScreenActivity.this);
            }
            progressDialog.setMessage("" + getString(R.string.plzWait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Cleared so that a response left from an earlier run cannot be read as success if
            // this run fails.
            result = "";

        }

        protected Object doInBackground(Void... params) {

            try {
                String sPrType1 = "";
                // "RES" maps to "Res" and "COM" maps to "Com". Any other category sends an empty
                // sPrType element.
                if (category.equals("RES")) {// RES
                    sPrType1 = "Res";
                } else if (category.equals("COM")) {// COM
                    sPrType1 = "Com";
                }

                // Header fragment passed as the first argument of invokeSoapService. Its Username,
                // Password and PartnerID elements carry no values whether or not the user is
                // logged in.
                String test =
                        "<Username>" + "</Username><Password>" + "" + "</Password><PartnerID>" + "" + "</PartnerID>";

                String request;
                // The special offer request is sent only when screen contains "SpecialOffers" and
                // loginInfo contains "yes"; every other case sends GetMS_PrSearchAreaBldgList.
                // Both requests carry the same sPrType and Swenr (areaId). Example: SCREEN
                // "SpecialOffers" with login "no" sends the area list request.
                if (screen.contains("SpecialOffers") && loginInfo.contains("yes")) {
                    request = "<GetMS_PrSearchSpecialOfferBldgList  xmlns=\"http://tempuri.org/\"><sPrType>" +

                            sPrType1

                            + "</sPrType><Swenr>" + areaId + "</Swenr></GetMS_PrSearchSpecialOfferBldgList >" + "";
                } else {
                    request = "<GetMS_PrSearchAreaBldgList  xmlns=\"http://tempuri.org/\"><sPrType>" +

                            sPrType1

                            + "</sPrType><Swenr>" + areaId + "</Swenr></GetMS_PrSearchAreaBldgList >" + "";
                }

                // Stored in the shared field result. If the call throws, the catch below empties
                // result and onPostExecute shows nothing.
                result = WebServiceUtils.invokeSoapService(test, request, PropertySearchListScreenActivity.this);

                XmlParser parser = new XmlParser();
                // The response text is parsed as an XML document. A malformed response lands in
                // the catch below.
                Document doc = parser.parseXml(result.toString());

                int i, k;
                String tagName = "BldgList";

                ArrayList<String> list = new ArrayList<String>();
                // Each BldgList element becomes one ListingDetails. getElementsByTagName returns
                // elements in document order, so the list keeps the order of the response.
                NodeList list1 = doc.getElementsByTagName(tagName);
                // Cleared before filling so that a repeated search replaces the previous rows
                // instead of appending to them.
                properties.clear();
                for (i = 0; i < list1.getLength(); i++) {
                    ListingDetails propertyType = new ListingDetails();
                    Element propertyElement = (Element) list1.item(i);
                    // Every field is copied as the raw child text, with no conversion here. Prices
                    // and sizes stay strings until getView parses them.
                    propertyType.setId(parser.getChildText(propertyElement, "Id"));
                    String temp = parser.getChildText(propertyElement, "Intreno");
                    propertyType.setIntreno(temp);


                    propertyType.setXwetext(parser.getChildText(propertyElement, "Xwetext"));
                    propertyType.setZzcurrUsageEn(parser.getChildText(propertyElement, "ZzcurrUsageEn"));

                    propertyType.setZzunitType(parser.getChildText(propertyElement, "ZzunitType"));
                    propertyType.setUnitDesc(parser.getChildText(propertyElement, "UnitDesc"));

                    propertyType.setNoRooms(parser.getChildText(propertyElement, "NoRooms"));
                    propertyType.setUnitprice(parser.getChildText(propertyElement, "Unitprice"));

                    propertyType.setMeasvalue(parser.getChildText(propertyElement, "Measvalue"));

                    propertyType.setEsrvStat(parser.getChildText(propertyElement, "EsrvStat"));

                    propertyType.setGrpSgenr(parser.getChildText(propertyElement, "GrpSgenr"));

                    propertyType.setGrpNamEn(parser.getChildText(propertyElement, "GrpNamEn"));
                    propertyType.setGrpGisInfo(parser.getChildText(propertyElement, "GrpGisInfo"));

                    propertyType.setDoctype(parser.getChildText(propertyElement, "Doctype"));

                    propertyType.setComponent(parser.getChildText(propertyElement, "Component"));

                    propertyType.setUrl(parser.getChildText(propertyElement, "Url"));

                    propertyType.setOfferEn(parser.getChildText(propertyElement, "OfferEn"));

                    propertyType.setMinMeasvalue(parser.getChildText(propertyElement, "MinMeasvalue"));
                    propertyType.setMaxMeasvalue(parser.getChildText(propertyElement, "MaxMeasvalue"));
                    propertyType.setMinUnitprice(parser.getChildText(propertyElement, "MinUnitprice"));
                    propertyType.setMaxUnitprice(parser.getChildText(propertyElement, "MaxUnitprice"));

                    propertyType.setZzflUnitNo(parser.getChildText(propertyElement, "ZzflUnitNo"));

                    properties.add(propertyType);


                }
                // Table1 elements carry a Message. Each iteration overwrites message, so only the
                // last element's text remains.
                tagName = "Table1";

                list1 = doc.getElementsByTagName(tagName);

                for (k = 0; k < list1.getLength(); k++) {
                    Element childElement = (Element) list1.item(k);
                    message = parser.getChildText(childElement, "Message");
                }


            } catch (Exception e) {
                // Any failure (network, parse or cast) empties result, so onPostExecute skips both
                // the list and the message. properties may still hold the rows parsed before the
                // failure.
                result = "";

            }


            return result;
        }

        /**
         * Checks the field result, which holds the same object that doInBackground returned as
         * result1.
         */
        protected void onPostExecute(Object result1) {

            // Dismissed first, so the dialog goes away on every path, including the ones that show
            // nothing.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            // An empty response shows nothing. A non-empty response with no message shows the list
            // or the not-found dialog. A non-empty response with a message shows that message
            // followed by "." in a dismiss dialog.
            if (result.toString().length() != 0) {
                if (message.equals("")) {
                    showSearchResults();
                } else {
                    TouchIdDialogs.showDismissDialog(PropertySearchListScreenActivity.this, message + ".", false);

                }
            }
        }
    }

    /**
     * Binds ListingDetails rows into property_item_list_layout rows. It keeps the list reference
     * it is given, so later changes to that list appear after notifyDataSetChanged. Its
     * constructor also overwrites the activity's searchKey with type, and the click handler later
     * sends that value as "key".
     */
    public class PropertyListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<ListingDetails> properties;
        private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener = new FadeInImageListener();

        /**
         * The context is used only to obtain the inflater.
         */
        public PropertyListAdapter(Context context, ArrayList<ListingDetails> properties1, String type) {

            properties = properties1;
            inflater = LayoutInflater.from(context);
            searchKey = type;
        }

        @Override
        public int getCount() {

            return properties.size();
        }

        @Override
        public Object getItem(int position) {

            return properties.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The position doubles as the row id, so ids change whenever the list contents change.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // currentView is an activity field. It is set on every call and returned at the end.
            currentView = convertView;
            // Inflates a new row only when no recycled view is offered. The holder stored as the
            // view's tag lets a recycled row skip every findViewById lookup.
            if (convertView == null) {
                currentView = inflater.inflate(R.layout.property_item_list_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.imageUrlView = (TextView) currentView.findViewById(R.id.imgUrl);
                viewHolder.descriptionView = (TextView) currentView.findViewById(R.id.imgDesc);
                viewHolder.imageView = (ImageView) currentView.findViewById(R.id.list_image);
                viewHolder.priceView = (TextView) currentView.findViewById(R.id.imgPrice);
                viewHolder.tagImageView = (ImageView) currentView.findViewById(R.id.image_tag);
                viewHolder.buildingDescView = (TextView) currentView.findViewById(R.id.building_desc);
                viewHolder.priceToLayout = (LinearLayout) currentView.findViewById(R.id.price_to_layout);
                viewHolder.priceToView = (TextView) currentView.findViewById(R.id.img_price_to);
                viewHolder.sqftTextView = (TextView) currentView.findViewById(R.id.sqft_text);
                viewHolder.sizeView = (TextView) currentView.findViewById(R.id.sizetextView);
                viewHolder.toSizeView = (TextView) currentView.findViewById(R.id.to_sizetextView);
                viewHolder.sizeLayout = (LinearLayout) currentView.findViewById(R.id.size_layout);
                viewHolder.sqftLayout = (LinearLayout) currentView.findViewById(R.id.sqft_layout);
                viewHolder.locationNameView = (TextView) currentView.findViewById(R.id.tv_listroitemsphase2_location_name);
                viewHolder.specialOfferLayout = (RelativeLayout) currentView.findViewById(R.id.rl_listrow_specialoffer_view);
                viewHolder.specialOfferView = (TextView) currentView.findViewById(R.id.tv_listrow_specialoffer_text);
                currentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row's values are first copied into activity fields and then bound. Because these
            // fields are shared, they end up holding the values of whichever row was bound last.
            description = properties.get(position).getDescription();
            imageUrl = properties.get(position).getImageUrl();
            areaName = properties.get(position).getAreaName();
            locationName = properties.get(position).getLocationName();
            buildingDesc = properties.get(position).getBuildingDesc();
            minSize = properties.get(position).getMinSize();
            maxSize = properties.get(position).getMaxSize();
            minPrice = properties.get(position).getMinPrice();
            maxPrice = properties.get(position).getMaxPrice();
            specialOffer = properties.get(position).getSpecialOffer();
            // The same semibold font is loaded through WebServiceUtils and applied to four views
            // on every bind, recycled rows included.
            viewHolder.descriptionView.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchListScreenActivity.this, "akrobat_semibold"));
            viewHolder.buildingDescView.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchListScreenActivity.this, "akrobat_semibold"));
            viewHolder.priceView.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchListScreenActivity.this, "akrobat_semibold"));
            viewHolder.locationNameView.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchListScreenActivity.this, "akrobat_semibold"));

            viewHolder.descriptionView.setText(description);
            viewHolder.buildingDescView.setText(buildingDesc);
            viewHolder.locationNameView.setText(locationName);
            // The URL is written into imageUrlView and read back from that view below to start the
            // image load.
            viewHolder.imageUrlView.setText(imageUrl);
            NumberFormat formatter = NumberFormat.getInstance();
            // Both prices are parsed as doubles and formatted by WebServiceUtils.formatAmount. The
            // equality check below compares the raw strings, not the parsed numbers.
            Double doublevalue = Double.parseDouble(maxPrice);
            String maxPricedisplay = WebServiceUtils.formatAmount(doublevalue);
            Double doublevalue1 = Double.parseDouble(minPrice);
            String minPricedisplay = WebServiceUtils.formatAmount(doublevalue1);


            // With equal strings, for example "50000" and "50000", the row shows a single amount:
            // "AED " + formatted amount + " / YEAR". With "40000" and "60000" it shows "AED " +
            // formatted min + " - " + formatted max + " / YEAR".
            if (minPrice.equals(maxPrice)) {
                viewHolder.priceView.setText("AED " + maxPricedisplay + " / YEAR");
                viewHolder.priceToLayout.setVisibility(View.GONE);

            } else {
                viewHolder.priceView.setText("AED " + minPricedisplay + " - " + maxPricedisplay + " / YEAR");

            }


            // Equal sizes show one number with the sqftTextView label and hide the range layout.
            // Otherwise the range layout shows min and max. Both branches set both visibilities,
            // so a recycled row never keeps the other state.
            if (minSize.equals(maxSize)) {
                viewHolder.sizeView.setText(maxSize);
                viewHolder.sqftTextView.setVisibility(View.VISIBLE);
                viewHolder.sqftLayout.setVisibility(View.GONE);


            } else {
                viewHolder.sqftLayout.setVisibility(View.VISIBLE);
                viewHolder.sqftTextView.setVisibility(View.GONE);
                viewHolder.sizeView.setText(minSize);
                viewHolder.toSizeView.setText(maxSize);

            }

            // An exception while starting the load is swallowed, so the rest of the row still
            // binds. The noimage_1 placeholder from imageOptions covers loading, empty-URI and
            // failed loads.
            try {
                String url = viewHolder.imageUrlView.getText().toString();
                imageLoader.displayImage(url, viewHolder.imageView, imageOptions, imageListener);
            } catch (Exception e) {
                e.getMessage();
            }


            // An empty offer hides the badge and clears its text, so a recycled row does not show
            // a stale offer.
            if (specialOffer.equals("")) {

                viewHolder.specialOfferLayout.setVisibility(View.GONE);
                viewHolder.specialOfferView.setText("");

            } else {

                // The last character picks the badge background. Example: "Free parking." ends in
                // "." and gets sploffer_green; "Free parking" gets specialofer_pha2.
                if (specialOffer.substring(specialOffer.length() - 1).contains(".")) {
                    viewHolder.specialOfferView.setBackground(getResources().getDrawable(R.drawable.sploffer_green));

                } else {
                    viewHolder.specialOfferView.setBackground(getResources().getDrawable(R.drawable.specialofer_pha2));

                }


                // The label is the trimmed text before the first colon, so "Free month :
                // conditions" shows "Free month". Offer text without a colon shows the generic
                // "Special Offer".
                if (specialOffer.contains(":")) {
                    int pos = specialOffer.indexOf(":");
                    String text2 = specialOffer.substring(0, pos).trim();
                    viewHolder.specialOfferLayout.setVisibility(View.VISIBLE);
                    viewHolder.specialOfferView.setText(text2);

                } else {

                    viewHolder.specialOfferLayout.setVisibility(View.VISIBLE);

                    viewHolder.specialOfferView.setText("Special Offer");

                }


            }
            // Reset so the field does not carry this row's offer past the bind.
            specialOffer = "";
            // A new listener is attached on each bind and captures the final position, so a
            // recycled view always opens the row it currently shows.
            currentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enter and exit calls bracket the handler through try/finally, so exit
                    // still runs if building or starting the intent throws.
                    app.http.state.ClickTracker.onClickEnter(v);


                    try {
                        // The clicked row's ids are copied into activity fields and then into
                        // extras. The result of getSgenr is not used; the "Sgenr" extra carries
                        // the getComponent value.
                        selectedId = properties.get(position).getId();
                        groupSgenr = properties.get(position).getGrpSgenr();
                        unitType = properties.get(position).getZzunitType();
                        interestNo = properties.get(position).getIntreno();

                        String currUsage = properties.get(position).getZzcurrUsageEn();

                        String UnitNo = properties.get(position).getUnitNo();
                        properties.get(position).getSgenr();

                        String component1 = properties.get(position).getComponent();
                        Intent in1 = new Intent(PropertySearchListScreenActivity.this, PopupDetailsNew.class);
                        // Under FLAG_ACTIVITY_CLEAR_TOP, if PopupDetailsNew is already in the
                        // task, the activities above it are closed instead of a second copy being
                        // stacked.
                        in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        in1.putExtra("key", searchKey);
                        in1.putExtra("category", category);
                        in1.putExtra("selectedID", selectedId);
                        in1.putExtra("GrpSgenr", groupSgenr);
                        in1.putExtra("ZzunitType", unitType);
                        in1.putExtra("login", loginInfo);
                        in1.putExtra("Intreno", interestNo);
                        in1.putExtra("ZzcurrUsageEn", currUsage);
                        // Xwetext is always sent empty from this screen.
                        in1.putExtra("Xwetext", "");
                        in1.putExtra("Swenr", areaId);
                        in1.putExtra("UnitNo", UnitNo);
                        in1.putExtra("Sgenr", component1);
                        in1.putExtra("SCREEN", "ListScreen");


                        // Credentials are forwarded only when the first login part contains "yes",
                        // the same test that onResume and onUserInteraction apply.
                        if (loginParts[0].contains("yes")) {
                            in1.putExtra("username", username);
                            in1.putExtra("password", password);
                        }
                        startActivity(in1);
                    } finally {

                        app.http.state.ClickTracker.onClickExit();
                    }

                }
            });
            return currentView;
        }

        /**
         * One holder is created per inflated row and stored as that row's tag. It is never created
         * for recycled views.
         */
        class ViewHolder {
            TextView descriptionView, imageUrlView, priceView, buildingDescView, priceToView, sqftTextView, sizeView, toSizeView;
            ImageView imageView, tagImageView;
            LinearLayout priceToLayout, sizeLayout, sqftLayout;
            TextView locationNameView;
            RelativeLayout specialOfferLayout;
            TextView specialOfferView;

        }

    }


    /**
     * toolbar becomes the support action bar in onCreate. areaName is another per-row scratch
     * field written in getView.
     */
    protected Toolbar toolbar;
    String areaName;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_layout_new_phase2);
        // The fullscreen window flag hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayoutId);

        backImage = (ImageView) findViewById(R.id.iv_Listscreen_Phase2_back_Image);
        backText = (TextView) findViewById(R.id.tv_Listscreen_Phase2_back_text);
        backImage.setOnClickListener(this);
        backText.setText("back");

        mainLayout = (LinearLayout) findViewById(R.id.ll_PropertySearchListScreen_mainlayout);
        // Mode 0 is Context.MODE_PRIVATE.
        feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);

        // Of the three survey values, only SurveyStatus is kept. A value of "0" hides the feedback
        // entries; any other value, including the "" default, shows them.
        surveyStatus = feedbackPrefs.getString("SurveyStatus", "");
        feedbackPrefs.getString("SurveyMsg", "");
        feedbackPrefs.getString("SurveyPath", "");
        String timeStampKey = getIntent().getStringExtra("Survey");


        feedbackImageLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_image);
        feedbackTextLayout = (LinearLayout) findViewById(R.id.ll_menu_feedback_transscreen_textview);

        if (surveyStatus != null && surveyStatus.equals("0")) {
            feedbackImageLayout.setVisibility(View.GONE);
            feedbackTextLayout.setVisibility(View.GONE);
        } else {
            feedbackImageLayout.setVisibility(View.VISIBLE);
            feedbackTextLayout.setVisibility(View.VISIBLE);
        }


        // Each feedback tap re-reads the LiveChat preferences, shows or hides the live chat
        // entries, and attaches the live chat listener. The live chat image therefore opens the
        // popup only after the feedback entry has been tapped at least once.
        feedbackImageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);


                try {

                    feedbackPrefs = getSharedPreferences("feedback_Prefs", 0);
                    liveChatStatus = feedbackPrefs.getString("LiveChatStatus", "");
                    liveChatMsg = feedbackPrefs.getString("LiveChatMsg", "");
                    liveChatPath = feedbackPrefs.getString("LiveChatPath", "");
                    liveChatImageLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_image);
                    liveChatTextLayout = (LinearLayout) findViewById(R.id.ll_menu_LiveChat_transscreen_textview);


                    // && binds tighter than ||, so the entries are hidden when the status is "0"
                    // or "". Example: "1" shows them.
                    if (liveChatStatus != null && liveChatStatus.equals("0") || liveChatStatus.equals("")) {
                        liveChatImageLayout.setVisibility(View.GONE);
                        liveChatTextLayout.setVisibility(View.GONE);
                    } else {
                        liveChatImageLayout.setVisibility(View.VISIBLE);
                        liveChatTextLayout.setVisibility(View.VISIBLE);
                    }


                    liveChatImageLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            app.http.state.ClickTracker.onClickEnter(v);


                            try {
                                WebServiceUtils.showLiveChatPopup(mainLayout, PropertySearchListScreenActivity.this, liveChatPath);
                            } finally {
                                app.http.state.ClickTracker.onClickExit();
                            }

                        }
                    });
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }

            }
        });


        // Footer buttons come in pairs, with each layout and its image opening the same screen:
        // account opens TransactionsScreenActivity, search opens PropertySearchScreenActivityNEW,
        // e-service opens NewServiceRequestScreenActivity, and profile opens
        // ProfileScreenActivity.
        LinearLayout ll_Account = (LinearLayout) findViewById(R.id.accountBtnLayout);
        ll_Account.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);


                try {
                    Intent i = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Sends login "yes" on its own, without the "@" suffix this screen's login
                    // extra can carry.
                    i.putExtra("login", "yes");

                    startActivity(i);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }

            }
        });

        ImageView iv_Account = (ImageView) findViewById(R.id.accountImage);
        iv_Account.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);


                try {
                    Intent i = new Intent(getApplicationContext(), TransactionsScreenActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");

                    startActivity(i);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }

            }
        });
        LinearLayout ll_findProperty = (LinearLayout) findViewById(R.id.searchBtnLayout);
        ll_findProperty.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);


                try {
                    Intent i = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // "yes@FindPropert" has the same shape as this screen's own login extra:
                    // splitting it on "@" gives "yes" and "FindPropert".
                    i.putExtra("login", "yes@FindPropert");

                    startActivity(i);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }

            }
        });

        ImageView iv_findProperty = (ImageView) findViewById(R.id.searchImage);
        iv_findProperty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);


                try {
                    Intent i = new Intent(getApplicationContext(), PropertySearchScreenActivityNEW.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes@FindPropert");

                    startActivity(i);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }

            }
        });
        LinearLayout ll_eservice = (LinearLayout) findViewById(R.id.eService_BtnLayout);
        ll_eservice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);


                try {
                    Intent i = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");

                    startActivity(i);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }

            }
        });

        ImageView iv_eservice = (ImageView) findViewById(R.id.eService_Image);
        iv_eservice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);


                try {
                    Intent i = new Intent(getApplicationContext(), NewServiceRequestScreenActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");

                    startActivity(i);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }

            }
        });


        LinearLayout ll_profile = (LinearLayout) findViewById(R.id.profileBtnLayout);
        ll_profile.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);


                try {
                    Intent i = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");

                    startActivity(i);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }

            }
        });

        ImageView iv_profile = (ImageView) findViewById(R.id.profileImage);
        iv_profile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                app.http.state.ClickTracker.onClickEnter(v);


                try {
                    Intent i = new Intent(getApplicationContext(), ProfileScreenActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("login", "yes");

                    startActivity(i);
                } finally {
                    app.http.state.ClickTracker.onClickExit();
                }

            }
        });
        // Resets the shared expiry flag when this screen is created. onUserInteraction reads it to
        // decide whether to show the login dialog.
        SessionManager.sessionExpired = false;
        AnimationUtils.loadAnimation(PropertySearchListScreenActivity.this, R.anim.slide_in_left);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The built-in title is hidden because toollbar_title carries the text. Home-as-up shows
        // the back arrow, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.backarrow_new);
        TextView toolbarTitle = (TextView) findViewById(R.id.toollbar_title);
        View toolbar_view_divider = findViewById(R.id.toolbar_view_divider);
        toolbar_view_divider.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.list);
        resultsCountView = (TextView) findViewById(R.id.numberof_results_found);
        TextView headerView = (TextView) findViewById(R.id.textViewHeader);
        resultsCountView.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchListScreenActivity.this, "akrobat_bold"));
        resultsCountView.setTypeface(WebServiceUtils.loadAkrobatFont(PropertySearchListScreenActivity.this, "akrobat_bold"));
        // A fresh list replaces the one from the field initializer before any search or intent
        // data fills it.
        properties = new ArrayList<ListingDetails>();
        properties.clear();

        allProperties = new ArrayList<ListingDetails>();
        allProperties.clear();

        // Display options for list rows: noimage_1 is shown while loading, for an empty URI and on
        // failure, and results are cached in memory and on disk. RoundedBitmapDisplayer with
        // radius 0 draws square corners. getView passes these options to every displayImage call.
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.noimage_1);
        builder.showImageForEmptyUri(R.drawable.noimage_1);
        builder.showImageOnFail(R.drawable.noimage_1);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0));
        imageOptions = builder.build();
        // Failures while initializing the loader are ignored, so the screen still opens.
        try {
            PropertySearchListScreenActivity.initImageLoader(this);
        } catch (Exception e) {
        }


        // The launching intent must supply "login" and "SCREEN", because both are used below
        // without null checks. "category" and "Swenr" feed the search request.
        loginInfo = getIntent().getStringExtra("login");
        long timeDiff = getIntent().getLongExtra("TimeDiff", 0);
        category = getIntent().getStringExtra("category");
        areaId = getIntent().getStringExtra("Swenr");
        searchKey = getIntent().getStringExtra("key");
        screen = getIntent().getStringExtra("SCREEN");
        location = getIntent().getStringExtra("location");


        String SOAP_ACTION = "http://tempuri.org/" + soapMethodName;
        loginParts = loginInfo.split("@");

        // "yes" loads username and password from the intent and "no" loads nothing. Any other
        // first part reads loginParts[1], which requires the extra to contain an "@".
        if (loginParts[0].equals("yes")) {
            username = getIntent().getStringExtra("username");
            password = getIntent().getStringExtra("password");
        } else if (loginParts[0].equals("no")) {
        } else {
            String code = loginParts[1];
        }

        if (loginParts[0].equals("yes")) {
            footerLayout.setVisibility(View.VISIBLE);
        } else {
            footerLayout.setVisibility(View.GONE);
        }
        // PropertySearch, FindPropert and SpecialOffers fetch rows from the service. Residential
        // and Commercial take rows from the "data" extra. Any other SCREEN value leaves the list
        // empty and sends no request.
        if (screen.equals("PropertySearch") || screen.equals("FindPropert") || screen.equals("SpecialOffers")) {
            // Apostrophes are removed from the title, so "O'Neil Street" shows as "ONeil Street".
            // A null location is passed through unchanged.
            toolbarTitle.setText(location != null && location.contains("'") ? location.replace("'", "") : location);

            // The connectivity check runs before the task starts. With no connected network, a
            // blocking dialog closes the screen instead.
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected()) {
                new SearchTask().execute();

            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(PropertySearchListScreenActivity.this);
                alertDialog.setTitle("Search");
                alertDialog.setCancelable(false);
                alertDialog.setMessage("NetworkConnection not available.");
                alertDialog.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        onBackPressed();
                    }
                });
                alertDialog.show();
            }

        } else if (screen.equals("Residential") || screen.equals("Commercial")) {
            // The toolbar title follows searchKey, not screen. A key other than "RES" or "COM"
            // leaves the title unset.
            if (searchKey.equals("RES")) {
                toolbarTitle.setText(R.string.pp_res_text);
            } else if (searchKey.equals("COM")) {
                toolbarTitle.setText(R.string.pp_com_text);
            }
            properties.clear();
            ArrayList<ListingDetails> data;
            // "data" must be a serialized ArrayList of ListingDetails; addAll needs it to be
            // non-null.
            data = (ArrayList<ListingDetails>) getIntent().getSerializableExtra("data");
            properties.addAll(data);
            // Repeats the logic of showSearchResults, except that the not-found dialog's OK calls
            // only finish, without onBackPressed.
            if (properties.size() != 0) {
                resultsCountView.setText(properties.size() + " properties found");
                BaseAdapter adapter = new PropertyListAdapter(PropertySearchListScreenActivity.this, properties, searchKey);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(PropertySearchListScreenActivity.this);
                if (searchKey.equals("RES")) {
                    builder1.setTitle("Residential Search List");
                }
                if (searchKey.equals("COM")) {
                    builder1.setTitle("Commercial Search List");
                }
                builder1.setCancelable(false);
                builder1.setMessage("Properties not found");
                builder1.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder1.show();
            }
        }
        // Registered after all loading has started. Taps on it go to this activity's onClick.
        mapsView = (TextView) findViewById(R.id.pp_type_Maps);
        mapsView.setOnClickListener(this);
    }

    /**
     * Dispatches by view identity. Only backImage and mapsView are registered with this listener.
     */
    @Override
    public void onClick(View v) {
        app.http.state.ClickTracker.onClickEnter(v);


        try {
            if (v == backImage) {
                onBackPressed();
            } else if (v == mapsView) {

                // The map screen receives only login and category, not the area id or the loaded
                // rows.
                Intent in2 = new Intent(PropertySearchListScreenActivity.this, ShowPropertiesMAP.class);
                in2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in2.putExtra("login", loginInfo);
                in2.putExtra("category", category);
                startActivity(in2);
            }
        } finally {
            app.http.state.ClickTracker.onClickExit();
        }

    }

    /**
     * Clears the fade-in record so that images animate again the next time this list is shown. Any
     * exception from the clear is ignored so the back navigation still happens.
     */
    @Override
    public void onBackPressed() {

        try {
            FadeInImageListener.loadedUris.clear();
        } catch (Exception e) {

        }

        super.onBackPressed();
    }


    /**
     * The analytics session starts in onStart and ends in onStop, so it spans exactly the time the
     * screen is visible.
     */
    protected void onStart() {
        super.onStart();
        app.analytics.session.AnalyticsTracker.startSession(this, "YOUR_API_KEY");

    }

    @Override
    protected void onStop() {
        super.onStop();

        app.analytics.session.AnalyticsTracker.endSession(this);

    }


    /**
     * Runs on every touch or key event. For a logged-in user it shows the login dialog if the
     * shared flag says the session has expired, then calls SessionManager.checkSession.
     */
    @Override
    public void onUserInteraction() {

        if (loginParts[0].contains("yes")) {
            if (SessionManager.sessionExpired == true) {
                TouchIdDialogs.showLoginDialog(PropertySearchListScreenActivity.this, "Your session has been expired", false);
            }
            SessionManager.checkSession();
        }
    }

    /**
     * Rechecks the session every time the screen resumes and re-applies the footer visibility from
     * loginParts, which onCreate must already have set.
     */
    @Override
    public void onResume() {
        super.onResume();
        SessionManager.checkSession();
        if (loginParts[0].contains("yes"))
            footerLayout.setVisibility(View.VISIBLE);
        else
            footerLayout.setVisibility(View.GONE);

    }


    /**
     * Returns true without inflating any items, so the toolbar shows no menu entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * android.R.id.home triggers onBackPressed. Every item, home included, then returns the result
     * of the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        app.http.state.ClickTracker.onOptionsItemSelectedEnter(item);


        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                default:
                    return super.onOptionsItemSelected(item);
            }
        } finally {
            app.http.state.ClickTracker.onOptionsItemSelectedExit();
        }

    }

    /**
     * Dismisses the progress dialog before destruction so it is not left attached to a window that
     * no longer exists.
     */
    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * The null and isShowing checks make this a no-op if the dialog was never created or is
     * already gone.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }


}
