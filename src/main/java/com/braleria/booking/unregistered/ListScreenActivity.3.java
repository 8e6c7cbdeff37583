package com.braleria.booking.unregistered;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.model.Property;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.braleria.properties.booking.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ListScreenActivity extends BaseActivity implements View.OnClickListener {
	public static List<String> listItems = new ArrayList<String>();
	public static List<UnitRecord> cartItems = new ArrayList<UnitRecord>();
	Cursor cursor;
	DisplayImageOptions options;
	View itemView;
	String loginFlag;
	String category;

	// Fades an image in the first time its URI is displayed.
	private static class FadeInImageListener extends SimpleImageLoadingListener {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// This runs only when a bitmap arrived and its URI is new. Rows re-shown later
					// get no 500 ms fade.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	String searchKeyword,ownerName;
	String destination;
	String username;
	String currency,passengerCount,itemId,note,reference;
	String selectedLocation;
	String password,bookingId;
	String email,label,discountCode;

	String selectedEnglishText,englishText;
	String remarks;
	String selectedLocationId;
	String selectedArea,selectedTechnicalPlaceNumber,project,area;
	String address,country;
	String city,groupBuilding;
	String driverPhone,driverName,bookingDate,customerName;
	String bedrooms,building,customerPhone;
	String seatLabel, fareLabel;
	String flatUnit,unitLocationId,rentalUnit,technicalPlaceNumber,bookStatus,specialOffer;
	double amount;
	ListAdapter.ViewHolder itemViewHolder;

	List<String> nameArray;
	List<String> itemSkus;
	List<String> furnishingImgStrArray;
	List<String> filterItemName;

	public class ListAdapter extends BaseAdapter {

		private ArrayList<Property> items;
		private LayoutInflater inflater;
		private ImageLoadingListener cache = new FadeInImageListener();

		class ViewHolder {

			ImageView listImage;

			TextView description, area, location, coordinates, rooms, englishText,
					usage, imageUrl, price,sizeText,priceTo;
			ImageView imageTag,statusImage;
			TextView project, itemId, locationId;
			TextView unitType, flatUnit, rentalUnit, technicalPlaceNumber, groupBuilding, invalid, specialOffer;
			LinearLayout bedroomLayout, sizeLayout, sqftLayout, priceToLayout;
			TextView bedroomNumber,buildingDesc;
			TextView sqftText, sizeToText;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// The row view and its holder are kept in activity fields and overwritten on every
			// call. The click listener below reads from its own view argument, not from these
			// fields.
			itemView = convertView;
			if (convertView == null) {

				itemView = inflater.inflate(R.layout.list_row_new, null);
				itemViewHolder = new ViewHolder();
				
				itemViewHolder.description = (TextView) itemView
						.findViewById(R.id.imgDesc);// description
				itemViewHolder.area = (TextView) itemView
						.findViewById(R.id.imgArea);// size
				itemViewHolder.location = (TextView) itemView
						.findViewById(R.id.imgLocation); 
				itemViewHolder.price = (TextView) itemView
						.findViewById(R.id.imgPrice);// price
				itemViewHolder.listImage = (ImageView) itemView
						.findViewById(R.id.list_image);
				itemViewHolder.imageTag = (ImageView) itemView
						.findViewById(R.id.image_tag);
				itemViewHolder.coordinates = (TextView) itemView
						.findViewById(R.id.imgCoordinates);
				itemViewHolder.rooms = (TextView) itemView
						.findViewById(R.id.imgRooms);
				itemViewHolder.englishText = (TextView) itemView
						.findViewById(R.id.imgEngText);

				itemViewHolder.itemId = (TextView) itemView
						.findViewById(R.id.imgId);
				itemViewHolder.usage = (TextView) itemView
						.findViewById(R.id.imgUsage);
				itemViewHolder.project = (TextView) itemView
						.findViewById(R.id.imgProject);
				itemViewHolder.locationId = (TextView) itemView
						.findViewById(R.id.imgLocationId);
				
				itemViewHolder.unitType = (TextView) itemView
						.findViewById(R.id.imgUnitType);
				itemViewHolder.flatUnit = (TextView) itemView
						.findViewById(R.id.imgFlatUnit);

				itemViewHolder.imageUrl = (TextView) itemView
						.findViewById(R.id.imgUrl);
				itemViewHolder.statusImage = (ImageView) itemView
						.findViewById(R.id.image_tag);
				itemViewHolder.rentalUnit = (TextView) itemView
						.findViewById(R.id.rentalunit);
				itemViewHolder.technicalPlaceNumber = (TextView) itemView
						.findViewById(R.id.tplnr);
				itemViewHolder.groupBuilding = (TextView) itemView
						.findViewById(R.id.grpbuilding);
				itemViewHolder.invalid = (TextView) itemView
						.findViewById(R.id.imgInvalid);
				
				itemViewHolder.priceToLayout = (LinearLayout) itemView.findViewById(R.id.price_to_layout);
				itemViewHolder.priceTo = (TextView) itemView.findViewById(R.id.img_price_to);
				
				itemViewHolder.bedroomNumber = (TextView)itemView.findViewById(R.id.bedroom_number);
				itemViewHolder.buildingDesc = (TextView) itemView.findViewById(R.id.building_desc);
				
				itemViewHolder.specialOffer = (TextView) itemView.findViewById(R.id.specialoffer);
				itemViewHolder.sizeText = (TextView) itemView.findViewById(R.id.sizetextView);
				itemViewHolder.sizeToText = (TextView) itemView.findViewById(R.id.to_sizetextView);				
				itemViewHolder.sqftText = (TextView) itemView.findViewById(R.id.sqft_text);
				itemViewHolder.bedroomLayout = (LinearLayout) itemView.findViewById(R.id.bedroom_layout);
				itemViewHolder.sizeLayout = (LinearLayout) itemView.findViewById(R.id.size_layout);
				itemViewHolder.sqftLayout = (LinearLayout) itemView.findViewById(R.id.sqft_layout);
				
				// Visibility is set only when a row is inflated. A recycled row keeps what it had,
				// which holds only while category stays the same for the adapter. Any category
				// other than "RES" or "COM" leaves the layout defaults. A null category throws
				// here.
				if(category.equals("RES")){
					itemViewHolder.bedroomLayout.setVisibility(View.VISIBLE);
					itemViewHolder.sizeLayout.setVisibility(View.GONE);
				}else if(category.equals("COM")){
					itemViewHolder.bedroomLayout.setVisibility(View.GONE);
					itemViewHolder.sizeLayout.setVisibility(View.VISIBLE);
				}

				// The holder is stored on the view so a recycled convertView can skip the
				// findViewById lookups.
				itemView.setTag(itemViewHolder);

			} else {
				itemViewHolder = (ViewHolder) convertView.getTag();
			}
			
			bookingId = items.get(position).getDescription();
			area = items.get(position).getArea();
			customerName = items.get(position).getLocation();
			customerPhone = items.get(position).getPrice();	
			bookingDate = items.get(position).getCoordinates();
			building = items.get(position).getRooms();
			bedrooms = items.get(position).getBedrooms();
			englishText = items.get(position).getEnglishText();
			driverName = items.get(position).getUsage();
			seatLabel = items.get(position).getImageUrl();
			fareLabel = items.get(position).getUnitType();
			flatUnit = items.get(position).getFlatUnit();
			project = items.get(position).getProject();
			unitLocationId = items.get(position).getLocationId();
			rentalUnit = items.get(position).getRentalUnit();
			technicalPlaceNumber = items.get(position).getTechnicalPlaceNumber();
			groupBuilding = items.get(position).getGroupBuilding();
			bookStatus = items.get(position).getBookStatus();
			specialOffer = items.get(position).getSpecialOffer();

			// A range such as "1000-2000" is split: "1000" goes to price and "2000" to priceTo,
			// and the second line is shown. A single value hides the "to" layout.
			if (customerPhone.contains("-")) {
				String cp = customerPhone.split("-")[0] + "-\n" + customerPhone.split("-")[1];
				itemViewHolder.priceToLayout.setVisibility(View.VISIBLE);
				itemViewHolder.price.setText("");
				itemViewHolder.priceTo.setText("");
				itemViewHolder.price.setText(customerPhone.split("-")[0]);
				itemViewHolder.priceTo.setText(customerPhone.split("-")[1]);
			} else {
				itemViewHolder.price.setText("");
				itemViewHolder.priceTo.setText("");
				itemViewHolder.price.setText(customerPhone);
				String cp = customerPhone;
				itemViewHolder.priceToLayout.setVisibility(View.GONE);
			}

			// Only the leading segments are shown. "A-B-C" shows "A-B", while "A-B" or "A-B-C-D"
			// shows "A". With no dash the whole value is shown.
			if (bookingId.contains("-")) {

				if ((bookingId.split("-").length) == 3) {
					itemViewHolder.description.setText(bookingId.split("-")[0]
							+ "-" + bookingId.split("-")[1]);
				} else {
					itemViewHolder.description.setText(bookingId.split("-")[0]);
				}

			} else {
				itemViewHolder.description.setText(bookingId);
			}
			itemViewHolder.buildingDesc.setText(building);
			itemViewHolder.area.setText(area);
			itemViewHolder.location.setText(customerName);
			itemViewHolder.coordinates.setText(bookingDate);
			itemViewHolder.rooms.setText(building);
			// The count is re-rendered through an int, so "03" displays as "3". A non-numeric
			// value throws NumberFormatException and the row is not built.
			int bedroomCount = Integer.parseInt(bedrooms); 
			itemViewHolder.bedroomNumber.setText(String.valueOf(bedroomCount));
			itemViewHolder.englishText.setText(englishText);

			itemViewHolder.itemId.setText(itemId);
			itemViewHolder.usage.setText(driverName);
			itemViewHolder.project.setText(project);
			itemViewHolder.locationId.setText(unitLocationId);
			itemViewHolder.unitType.setText(fareLabel);
			itemViewHolder.flatUnit.setText(flatUnit);
			itemViewHolder.imageUrl.setText(seatLabel);
			itemViewHolder.rentalUnit.setText(rentalUnit);
			itemViewHolder.technicalPlaceNumber.setText(technicalPlaceNumber);
			itemViewHolder.groupBuilding.setText(groupBuilding);					
			itemViewHolder.invalid.setText(bookStatus);			
			itemViewHolder.specialOffer.setText(specialOffer);
			
			// An empty special-offer text picks the "available" icon; any text picks the offer
			// icon. statusImage and imageTag share one view id.
			if(itemViewHolder.specialOffer.getText().toString().equals("")){
				itemViewHolder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.available2));
			}else{
				itemViewHolder.statusImage.setImageDrawable(getResources().getDrawable(R.drawable.specialoffer));
			}
			specialOffer = "";
			// Area ranges are split the same way as price, e.g. "800-1200" shows 800 and 1200 in
			// the range layout. A single value shows the sqft label instead.
			if (area.contains("-")) {
				
				itemViewHolder.sqftLayout.setVisibility(View.VISIBLE);
				itemViewHolder.sqftText.setVisibility(View.GONE);
				itemViewHolder.sizeText.setText("");
				itemViewHolder.sizeToText.setText("");
				itemViewHolder.sizeText.setText(area.split("-")[0]);
				itemViewHolder.sizeToText.setText(area.split("-")[1]);
				
				
			} else {
				itemViewHolder.sizeText.setText("");
				itemViewHolder.sizeToText.setText("");
				itemViewHolder.sizeText.setText(area);
				itemViewHolder.sqftText.setVisibility(View.VISIBLE);
				itemViewHolder.sqftLayout.setVisibility(View.GONE);
			}

			// The image URL is read back from the hidden TextView set above. Loader exceptions are
			// swallowed so the row is still returned.
			try {

				String itemImage = itemViewHolder.imageUrl.getText().toString();
				imageLoader.displayImage(itemImage,
						itemViewHolder.listImage, options,cache);
			} catch (Exception ex) {
				ex.getMessage();
			}
			
			// Collects the distinct trimmed cart entries whose text contains this row's full
			// description.
			List<String> cartItem = new ArrayList<String>();
			cartItem.clear();
			for (int i = 0; i < listItems.size(); i++) {
				
				if (listItems.get(i).contains(bookingId)) {

					String item = listItems.get(i).toString().trim();
					if (!cartItem.contains(item)) {
						cartItem.add(item);
					}
				}
			}
			// entries with twelve '&'-separated parts count as invalid
			List<String> cartItemsCount = new ArrayList<String>();
			cartItemsCount.clear();
			for (int i = 0; i < cartItem.size(); i++) {
				if (cartItem.get(i).toString().split("&").length == 12) {
					cartItemsCount.add("invalid");
					break;
				}
			}
			// The click handler reads every value back from the tapped row's TextViews rather than
			// from items. Hidden fields such as imageUrl, tplnr and grpbuilding exist to carry
			// that data.
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					b.b.a.b.a_2.g(v);
					try {

						try {
							filterItemName.clear();
							destination = ((TextView) v
									.findViewById(R.id.imgDesc)).getText()
									.toString();
							selectedArea = ((TextView) v
									.findViewById(R.id.imgArea)).getText()
									.toString();
							selectedLocation = ((TextView) v
									.findViewById(R.id.imgLocation)).getText()
									.toString();
							searchKeyword = ((TextView) v
									.findViewById(R.id.imgCoordinates))
									.getText().toString();
							passengerCount = ((TextView) v
									.findViewById(R.id.imgPrice)).getText()
									.toString();
							
							// Reset first so a failed lookup does not leave the previous row's
							// value behind.
							driverPhone = "";
							driverPhone = ((TextView) v
									.findViewById(R.id.img_price_to)).getText()
									.toString();
							ownerName = ((TextView) v.findViewById(R.id.imgRooms))
									.getText().toString();
							label = ((TextView) v.findViewById(R.id.bedroom_number))
									.getText().toString();
							selectedEnglishText = ((TextView) v
									.findViewById(R.id.imgEngText)).getText()
									.toString();

							discountCode = ((TextView) v.findViewById(R.id.imgId))
									.getText().toString();
							remarks = ((TextView) v.findViewById(R.id.imgUsage))
									.getText().toString();
							currency = ((TextView) v.findViewById(R.id.imgProject))
									.getText().toString();
							selectedLocationId = ((TextView) v
									.findViewById(R.id.imgLocationId)).getText()
									.toString();
							email = ((TextView) v.findViewById(R.id.imgUnitType))
									.getText().toString();
							address = ((TextView) v.findViewById(R.id.imgFlatUnit))
									.getText().toString();
							city = ((TextView) v.findViewById(R.id.rentalunit))
									.getText().toString(); 
							selectedTechnicalPlaceNumber = ((TextView) v.findViewById(R.id.tplnr))
									.getText().toString(); 
							country = ((TextView) v.findViewById(R.id.grpbuilding))
									.getText().toString(); 
							note = ((TextView) v.findViewById(R.id.imgInvalid))
									.getText().toString(); 	
							
							reference = ((TextView) v.findViewById(R.id.specialoffer))
									.getText().toString(); 	

						} catch (Exception ex) {
							ex.getMessage();
						}
						
						// SKUs are appended without duplicates. The list is never cleared here, so
						// it accumulates across clicks.
						for (int i = 0; i < itemSkus.size(); i++) {

							if (!furnishingImgStrArray
									.contains(itemSkus.get(i))) {
								furnishingImgStrArray.add(itemSkus
										.get(i));
							}
						}
						// Rebuilds the price range with spaced dashes, e.g. "1000" and "2000"
						// become "1000 - 2000". A lone value passes through unchanged.
						String price="";
						if(!driverPhone.equals("")){
						price = passengerCount.trim() + " - " + driverPhone.trim();
						}else{
							price = passengerCount;
						}

						List<String> cartItem = new ArrayList<String>();
						cartItem.clear();
						for (int i = 0; i < listItems.size(); i++) {
							
							// The description was cut to its leading segments when displayed.
							// Entries are therefore matched on that cut text plus "-" plus the
							// rooms text.
							if (listItems.get(i).contains(destination+"-"+ownerName)) {

								String item = listItems.get(i).toString().trim();
								if (!cartItem.contains(item)) {
									cartItem.add(item);
								}
							}
						}
						UnitRecord record;
						// cartItems is static and shared, so it is emptied before each click
						// refills it. Only entries with exactly twelve '&' parts become records.
						// Parts 1 to 10 are copied; parts 0 and 11 are dropped.
						cartItems.clear();
						for (int i = 0; i < cartItem.size(); i++) {
							
							if(cartItem.get(i).toString().trim().split("&").length==12){
								record = new UnitRecord();
								record.setPart1(cartItem.get(i).toString().trim().split("&")[1]);
								record.setPart2(cartItem.get(i).toString().trim().split("&")[2]);
								record.setPart3(cartItem.get(i).toString().trim().split("&")[3]);								
								record.setPart4(cartItem.get(i).toString().trim().split("&")[4]);
								record.setPart5(cartItem.get(i).toString().trim().split("&")[5]);
								record.setPart6(cartItem.get(i).toString().trim().split("&")[6]);
								record.setPart7(cartItem.get(i).toString().trim().split("&")[7]);
								record.setPart8(cartItem.get(i).toString().trim().split("&")[8]);
								record.setPart9(cartItem.get(i).toString().trim().split("&")[9]);
								record.setPart10(cartItem.get(i).toString().trim().split("&")[10]);
								record.setStatus("invalid");		
								cartItems.add(record);
							}
						}
							
						Intent i = new Intent(ListScreenActivity.this,
								PopupDetails.class);
						// CLEAR_TOP reuses an existing PopupDetails in the task instead of
						// stacking another.
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						i.putExtra("usage", remarks);
						i.putExtra("unittype", email);
						i.putExtra("flatunit", address);

						i.putExtra("locationId", selectedLocationId);
						i.putExtra("coordinates", searchKeyword);
						i.putExtra("building", currency);

						i.putExtra("key", category);
						i.putExtra("description", destination);
						i.putExtra("area", selectedArea);
						i.putExtra("location", selectedLocation);
						i.putExtra("price", price);
						i.putExtra("room", ownerName);
						i.putExtra("bedroom", label);
						i.putExtra("english", selectedEnglishText);
						// "type" and "usage" both carry the usage text.
						i.putExtra("type", remarks);
						i.putExtra("bookstatus", note);
						i.putExtra("login", loginFlag);
						i.putExtra("SCREEN", "ListScreen");
						i.putExtra("specialoffer", reference);
						// Credentials are attached only when the login flag contains "yes". A null
						// flag throws here.
						if(loginFlag.contains("yes")){
							i.putExtra("username", username);
							i.putExtra("password", password);
						}
						

						Bundle bundle = new Bundle();
						// The cast holds only while furnishingImgStrArray is an ArrayList. Any
						// other List type throws ClassCastException.
						bundle.putStringArrayList("image", (ArrayList<String>) furnishingImgStrArray);
						i.putExtras(bundle);
		
						startActivity(i);
					} finally {
						b.b.a.b.a_2.h();
					}
				}
			});

			return itemView;
		}
	}

}
