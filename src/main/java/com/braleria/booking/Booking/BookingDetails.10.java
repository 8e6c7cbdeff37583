package com.braleria.booking.Booking;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.http.state.ClickTracker;
import app.model.BookingImage;
import app.model.CampaignItem;
import app.model.Credentials;
import app.model.ListingDetails;
import com.gmail.samehadar.iosdialog.IOSDialog;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.braleria.booking.Booking.auth.DocumentUploadSheet;
import com.braleria.booking.Booking.auth.SignInBottomSheet;
import com.braleria.booking.Booking.auth.SignUpFragment;
import com.braleria.booking.unregistered.TouchIdDialogs;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.booking.unregistered.XmlParser;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookingDetails extends TimeoutActivity implements View.OnClickListener, OnMapReadyCallback,
		SignInBottomSheet.SignInListener, SignUpFragment.SignInListener, DocumentUploadSheet.DocumentListener {
	ImageView imageUnit;
	ImageView navBackButton;
	LinearLayout contentLayout;
	LinearLayout topLayout;
	LinearLayout priceLayout;
	LinearLayout amenitiesLayout;
	IOSDialog progressDialog;
	CheckBox termsCheckBox;
	IOSDialog alertDialog;
	ArrayList<ListingDetails> unitList;
	TextView infoText;
	ArrayList<BookingImage> imageList;
	ArrayList<ListingDetails> amenityList;
	ArrayList<ListingDetails> amenities;
	ArrayList<CampaignItem> campaignList;
	ArrayList<ListingDetails> facilities;
	ListView amenitiesListView;
	ArrayList<Credentials> agentList;
	ArrayList<ListingDetails> bookingItems;
	ArrayList<ListingDetails> itemList;
	TextView typeText;
	String bookingNumber;
	IOSDialog loadingDialog;
	TextView feeText;
	Object dialogTag;
	TextView priceText;
	String unitToken;
	TextView bedsText;
	TextView roomsText;
	String contactToken;
	TextView ownerText;
	TextView rentText;
	TextView textUnitType;
	ImageView chatTopButton;
	TextView descriptionText;
	FirebaseAnalytics analytics;
	LinearLayout contactLayout;
	private BottomSheetBehavior bottomSheet;
	DisplayImageOptions displayOptions;
	ViewPager viewPager;
	LinearLayout footerLayout;
	ImageLoader imageLoader;
	EditText captchaEdit;
	TextView captchaText2;

	String deviceId = "";
	String dateFrom = "";
	String propertyTitle = "";
	String unitType = "";
	String cancelMessage = "";
	String headerColor = "";
	String unitSimilar = "";
	String unitTypeSimilar = "";
	String checkOutDate = "";
	String guestCount = "";
	String offerCode = "";
	String imageUrl = "";
	boolean detailsExpanded = false;
	String referenceNumber = "";
	List<List<String>> similarListings = new ArrayList<>();
	String selectedLanguage = "";
	String reserveNo2 = "";
	String buildingNo2 = "";
	String captchaAnswer = "";
	List<String> campaignTitles;

	public class ImagePagerAdapter extends PagerAdapter {
		LayoutInflater inflater;

		/**
		 * The adapter writes the activity's imageList field and getCount reads it, so the pager
		 * always reflects whatever list the activity holds. BookingDataTask clears and refills
		 * that same list in place.
		 */
		ImagePagerAdapter(Context context, ArrayList<BookingImage> imageList) {
			BookingDetails.this.imageList = imageList;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((LinearLayout) object);
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		/**
		 * The inflated view is both added to the container and returned as the page key.
		 * destroyItem and isViewFromObject cast that key to LinearLayout, so the root of
		 * booking_pager_item_carosal must stay a LinearLayout.
		 */
		@Override
		public Object instantiateItem(final ViewGroup container, int position) {
			View itemView = inflater.inflate(R.layout.booking_pager_item_carosal, container, false);
			final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
			// An empty list shows the noimage_2 drawable. A blank URL for this position goes
			// through Picasso with noimage_2 as the placeholder instead.
			if (imageList.size() != 0) {
				for (int i = 0; i <= imageList.size() - 1; i++) {
					if (!imageList.get(position).getUrl().equals("")) {
						// Any failure in displayImage is swallowed, and the page is still added
						// with whatever the ImageView already showed.
						try {
							String url = imageList.get(position).getUrl();
							imageLoader.displayImage(url, imageView, displayOptions, null);
						} catch (Exception ignore) {
						}

					} else {
						RequestCreator request = Picasso.with(BookingDetails.this).load("2131231394");
						request.placeholder(R.drawable.noimage_2);
						request.fit();
						request.into(imageView);
					}
				}
			} else {
				imageView.setImageDrawable(getResources().getDrawable(R.drawable.noimage_2));
			}
			container.addView(itemView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ClickTracker.trackStart(view);
					// trackEnd runs in finally, so every trackStart is paired with an end even if
					// the launch throws.
					try {
						Intent intent = new Intent(BookingDetails.this, BookingImageSliderView.class);
						// The whole image list goes to the slider as the "data" extra, not just
						// the tapped page.
						intent.putExtra("data", imageList);
						startActivity(intent);
						overridePendingTransition(R.anim.fadeout, R.anim.fadein);

					} finally {
						ClickTracker.trackEnd();
					}
				}
			});

			return itemView;

		}



		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((LinearLayout) object);
		}
	}


	// Loads the unit info, images, amenities, infrastructure, features, campaigns and agents of the selected unit.
	public class BookingDataTask extends AsyncTask<Void, Void, Object> {
		String tableMessage = "";
		NodeList unitInfoNodes;
		NodeList imageListNodes;
		NodeList amenityNodes;
		NodeList infrastructureNodes;
		NodeList featureNodes;
		NodeList campaignNodes;
		NodeList agentNodes;

		@Override
		public void onPreExecute() {
			IOSDialog.Builder builder = new IOSDialog.Builder(BookingDetails.this);
			builder.h(R.color.bottom_basecolor);
			builder.d(R.color.text_color_white);
			builder.e(getString(R.string.plzWait));
			builder.b(false);
			builder.f(80);
			progressDialog = builder.a();
			progressDialog.show();
		}

		@Override
		public Object doInBackground(Void... arg0) {
			try {

				// This local shadows the field. "RES" maps to "Res" and "COM" maps to "Com". Any
				// other value sends an empty sPrType.
				String dateFrom = "";
				if (BookingDetails.this.dateFrom.equals("RES"))
					dateFrom = "Res";
				else if (BookingDetails.this.dateFrom.equals("COM"))
					dateFrom = "Com";

				String enTag = "<Username></Username><Password></Password><PartnerID></PartnerID>";
				String enValue = "";
				String enBodyTag = "<GetMS_PrSearchUnitInfo xmlns=\"http://tempuri.org/\">" + "<sPrType>" +
						dateFrom + "</sPrType>" + "<Sgenr>" + propertyTitle + "</Sgenr>" + "<Swenr>"
						+ cancelMessage+ "</Swenr>" + "<ZzunitType>" + unitType + "</ZzunitType>"
						+ "</GetMS_PrSearchUnitInfo>";

				// The raw SOAP response stays in dialogTag. onPostExecute uses its emptiness to
				// tell success from failure.
				dialogTag = WebServiceUtils.invokeSoapService(enTag + enValue, enBodyTag, BookingDetails.this);
				XmlParser xmlParser = new XmlParser();
				Document xmlDocument = xmlParser.parseXml(dialogTag.toString());

				unitInfoNodes = xmlDocument.getElementsByTagName("UnitInfo");
				imageListNodes = xmlDocument.getElementsByTagName("ImageList");
				amenityNodes = xmlDocument.getElementsByTagName("Amenities");
				infrastructureNodes = xmlDocument.getElementsByTagName("Infrastructure");
				featureNodes = xmlDocument.getElementsByTagName("Features");
				campaignNodes = xmlDocument.getElementsByTagName("Campaign");
				agentNodes = xmlDocument.getElementsByTagName("AgentInfo");

				// These lists are emptied before parsing so a reload replaces the previous unit's
				// data instead of appending to it. They are cleared on the background thread.
				unitList.clear();
				imageList.clear();
				amenityList.clear();
				amenities.clear();
				facilities.clear();
				campaignList.clear();
				campaignTitles.clear();

				for (int i = 0; i < unitInfoNodes.getLength(); i++) {
					ListingDetails listingDetails = new ListingDetails();
					Element element = (Element) unitInfoNodes.item(i);
					listingDetails.setId(xmlParser.getChildText(element, "Id"));
					listingDetails.setIntreno(xmlParser.getChildText(element, "Intreno"));
					listingDetails.setXwetext(xmlParser.getChildText(element, "Xwetext"));
					listingDetails.setZRomInd(xmlParser.getChildText(element, "ZRomInd"));
					listingDetails.setZzcurrUsageEn(xmlParser.getChildText(element, "ZzcurrUsageEn"));
					listingDetails.setZzunitType(xmlParser.getChildText(element, "ZzunitType"));
					listingDetails.setUnitDesc(xmlParser.getChildText(element, "UnitDesc"));
					listingDetails.setNoRooms(xmlParser.getChildText(element, "NoRooms"));
					listingDetails.setUnitprice(xmlParser.getChildText(element, "Unitprice"));
					listingDetails.setMeasvalue(xmlParser.getChildText(element, "Measvalue"));
					listingDetails.setEsrvStat(xmlParser.getChildText(element, "EsrvStat"));
					listingDetails.setGrpSgenr(xmlParser.getChildText(element, "GrpSgenr"));
					listingDetails.setGrpNamEn(xmlParser.getChildText(element, "GrpNamEn"));
					listingDetails.setGrpGisInfo(xmlParser.getChildText(element, "GrpGisInfo"));
					listingDetails.setEnglishText(xmlParser.getChildText(element, "EnglishText"));
					listingDetails.setOfferEn(xmlParser.getChildText(element, "OfferEn"));
					listingDetails.setMinMeasvalue(xmlParser.getChildText(element, "MinMeasvalue"));
					listingDetails.setMaxMeasvalue(xmlParser.getChildText(element, "MaxMeasvalue"));
					listingDetails.setMinUnitprice(xmlParser.getChildText(element, "MinUnitprice"));
					listingDetails.setMaxUnitprice(xmlParser.getChildText(element, "MaxUnitprice"));
					listingDetails.setZzflUnitNo(xmlParser.getChildText(element, "ZzflUnitNo"));
					listingDetails.setSgenr(xmlParser.getChildText(element, "Sgenr"));
					listingDetails.setZbookStatus(xmlParser.getChildText(element, "ZbookStatus"));
					listingDetails.setZofferColour(xmlParser.getChildText(element, "ZofferColour"));
					listingDetails.setZofferCode(xmlParser.getChildText(element, "ZofferCode"));

					// The image loop runs inside the unit loop. Every UnitInfo element gets the
					// shared imageList as its images.
					for(int j=0;j <imageListNodes.getLength();j++){
						BookingImage bookingImage = new BookingImage();
						Element element2 = (Element) imageListNodes.item(j);
						bookingImage.setId(xmlParser.getChildText(element2, "Id"));
						bookingImage.setIntreno(xmlParser.getChildText(element2, "Intreno"));
						bookingImage.setDoctype(xmlParser.getChildText(element2, "Doctype"));
						bookingImage.setComponent(xmlParser.getChildText(element2, "Component"));
						bookingImage.setUrl(xmlParser.getChildText(element2, "Url"));

						imageList.add(bookingImage);
					}
					listingDetails.setImages(imageList);
					unitList.add(listingDetails);
					itemList.add(listingDetails);
				}

				for(int i=0;i <amenityNodes.getLength();i++){
					ListingDetails listingDetails = new ListingDetails();
					Element element = (Element) amenityNodes.item(i);
					listingDetails.setFixtureCode(xmlParser.getChildText(element, "FixtureCode"));
					listingDetails.setFixtureDesc(xmlParser.getChildText(element, "FixtureDesc"));
					listingDetails.setFixtureImgTyp(xmlParser.getChildText(element, "FixtureImgTyp"));
					listingDetails.setUrl(xmlParser.getChildText(element, "Url"));
					listingDetails.setType(xmlParser.getChildText(element, "Type"));

					amenityList.add(listingDetails);

				}

				for(int i=0;i <infrastructureNodes.getLength();i++){
					ListingDetails listingDetails = new ListingDetails();
					Element element = (Element) infrastructureNodes.item(i);
					listingDetails.setFixtureCode(xmlParser.getChildText(element, "FixtureCode"));
					listingDetails.setFixtureDesc(xmlParser.getChildText(element, "FixtureDesc"));
					listingDetails.setFixtureImgTyp(xmlParser.getChildText(element, "FixtureImgTyp"));
					listingDetails.setUrl(xmlParser.getChildText(element, "Url"));
					listingDetails.setType(xmlParser.getChildText(element, "Type"));

					amenities.add(listingDetails);
				}

				for(int i=0;i <featureNodes.getLength();i++){
					ListingDetails listingDetails = new ListingDetails();
					Element element = (Element) featureNodes.item(i);
					listingDetails.setFixtureCode(xmlParser.getChildText(element, "FixtureCode"));
					listingDetails.setFixtureDesc(xmlParser.getChildText(element, "FixtureDesc"));
					listingDetails.setFixtureImgTyp(xmlParser.getChildText(element, "FixtureImgTyp"));
					listingDetails.setUrl(xmlParser.getChildText(element, "Url"));
					listingDetails.setType(xmlParser.getChildText(element, "Type"));

					facilities.add(listingDetails);
				}

				for(int i=0;i <campaignNodes.getLength();i++){
					CampaignItem campaignItem = new CampaignItem();
					Element element = (Element) campaignNodes.item(i);
					campaignItem.setOrder(xmlParser.getChildText(element, "Order"));
					campaignItem.setCampaignId(xmlParser.getChildText(element, "CampaignID"));
					campaignItem.setCampaignDescription(xmlParser.getChildText(element, "CampaignDescription"));
					campaignItem.setCampaignDescriptionAr(xmlParser.getChildText(element, "CampaignDescriptionAr"));

					campaignList.add(campaignItem);
					campaignTitles.add(xmlParser.getChildText(element, "CampaignDescription"));

				}

				for(int i=0;i <agentNodes.getLength();i++){
					Credentials credentials = new Credentials();
					Element element = (Element) agentNodes.item(i);
					credentials.setId(xmlParser.getChildText(element, "Id"));
					credentials.setSwenr(xmlParser.getChildText(element, "Swenr"));
					credentials.setEmpResp(xmlParser.getChildText(element, "EmpResp"));
					credentials.setSgenr(xmlParser.getChildText(element, "Sgenr"));
					credentials.setName(xmlParser.getChildText(element, "Name"));
					credentials.setToken(xmlParser.getChildText(element, "Mobile"));
					credentials.setUserId(xmlParser.getChildText(element, "Link1"));
					credentials.setLink2(xmlParser.getChildText(element, "Link2"));
					agentList.add(credentials);

				}

				// If several Table1 elements exist, only the last Message is kept. A non-empty
				// message stops the details from being shown.
				NodeList nodeList = xmlDocument.getElementsByTagName("Table1");
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element element = (Element) nodeList.item(i);
					tableMessage = xmlParser.getChildText(element, "Message");
				}

			} catch (Exception e) {
				dialogTag = "";
			}
			return dialogTag;
		}

		@Override
		public void onPostExecute(Object result) {
			// The progress dialog is cancelled first, so it closes on every path, including
			// failure.
			progressDialog.cancel();
			if (!dialogTag.toString().isEmpty()) {
				if(tableMessage.equals("")){

					// The analytics event is kept in its own try so that a missing first unit or a
					// bad value cannot stop populateDetails from running.
					try{
						Bundle params = new Bundle();
						params.putSerializable("items", itemList);
						params.putString("currency", "AED");
						// The event value is the price of the first unit only, sent with a fixed
						// currency of "AED".
						params.putString("value", unitList.get(0).getUnitprice());
						analytics.logEvent("view_item", params);
					} catch (Exception e){
						e.printStackTrace();
					}

					try{
						populateDetails();
					} catch (Exception e){
						e.printStackTrace();
					}


				} else {
					// A server message is shown as a dialog with a trailing period appended.
					TouchIdDialogs.showDismissDialog(BookingDetails.this, tableMessage + ".", false);

				}
			}
		}
	}

	/**
	 * Requests a captcha for this deviceId tagged as "enquiry" and shows the returned text in
	 * captchaText2.
	 */
	private class CaptchaTask extends AsyncTask<Void, Void, Object> {

		String errorMessage = "";
		NodeList nodes;
		NodeList errNodes;

		@Override
		public void onPreExecute() {

			// These are reset before each request, so a failed request never leaves an old answer
			// or old input on screen.
			dialogTag = "";
			captchaAnswer = "";
			captchaEdit.setText("");
		}

		@Override
		public Object doInBackground(Void... params) {
			try {
				String enTag = "<Username>" + "" + "</Username>" + "<Password>" + "" + "</Password>"
						+ "<PartnerID>" + "" + "</PartnerID>" + "" + "";
				String enBodyTag = "<generateCaptcha xmlns=\"http://tempuri.org/\">"
						+ "<sDeviceID>" + deviceId + "</sDeviceID>" + "<sTag>enquiry</sTag>"
						+ "</generateCaptcha>";
				dialogTag = WebServiceUtils.invokeSoapService(enTag + "", enBodyTag, BookingDetails.this);

				// A response of exactly "251" skips parsing. dialogTag is still non-empty, so
				// onPostExecute sets captchaText2 to the empty captchaAnswer.
				if (!dialogTag.toString().equals("251")) {
					XmlParser xmlParser = new XmlParser();
					Document xmlDocument = xmlParser.parseXml(dialogTag.toString());
					nodes = xmlDocument.getElementsByTagName("generateCaptchaResponse");
					if (nodes.getLength() != 0) {
						// If several result elements are present, the last one wins. The same
						// applies to the ErrorMsg loop below.
						for (int i = 0; i < nodes.getLength(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							Element e = (Element) nodes.item(i);
							captchaAnswer = xmlParser.getChildText(e, "generateCaptchaResult");
						}
					}
					errNodes = xmlDocument.getElementsByTagName("Error");
					if (errNodes.getLength() != 0) {
						for (int i = 0; i < errNodes.getLength(); i++) {
							Element e = (Element) errNodes.item(i);
							errorMessage = xmlParser.getChildText(e, "ErrorMsg");
						}
					}
				}
			} catch (Exception e) {
				dialogTag = "";
			}


			return dialogTag;
		}

		@Override
		public void onPostExecute(Object result) {
			// A server ErrorMsg takes priority over the response check. An empty dialogTag means
			// the request or parse threw.
			if (errorMessage.equals("")) {
				if (dialogTag.toString().length() != 0) {
					captchaText2.setText(captchaAnswer);
				} else {
					TouchIdDialogs.showDismissDialog(BookingDetails.this,
							"Captcha @error occurred, Please try again latter", false);
				}
			} else {
				TouchIdDialogs.showDismissDialog(BookingDetails.this, errorMessage + ".", false);
			}
		}
	}


}
