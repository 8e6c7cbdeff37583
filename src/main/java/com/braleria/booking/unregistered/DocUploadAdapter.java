/*
 * Lists document rows, each showing its DOC_NAME, a mandatory tag and a confirm icon when its
 * position is marked checked. Tapping a row's view image opens a dialog that finds the stored file
 * named DOC_NAME plus ".jpg" through the database helper and shows its bytes as a bitmap. Removing
 * from that dialog deletes that file, unmarks the position and refreshes the list. The dbHelper
 * field is shared: the view listener assigns it and the remove listener reuses it, and the remove
 * button exists only inside a dialog opened after that assignment.
 */
package com.braleria.booking.unregistered;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.docs.db.DocumentDatabaseHelper;
import app.http.state.ClickTracker;

import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DocUploadAdapter extends BaseAdapter {

	Context context;
	ArrayList<HashMap<String, String>> documents = new ArrayList<HashMap<String, String>>();
	/**
	 * A missing key reads as false, so the confirm icon shows only for positions passed to
	 * setChecked and not since reset by a removal.
	 */
	SparseBooleanArray selectedPositions = new SparseBooleanArray();
	/**
	 * Each getView call overwrites docName, so it holds only the name of the last row drawn; mode
	 * "updated" suppresses mandatory tags.
	 */
	String docName="",mode="";


	public DocUploadAdapter(Context context, ArrayList<HashMap<String, String>> documents, String mode) {
		this.context = context;
		this.documents = documents;
		this.mode=mode;
	}

	/**
	 * Returns false both for positions never marked and for positions unmarked by a removal.
	 */
	public Boolean isChecked(int position) {

		if(selectedPositions.get(position)){
			return true;
		}
		else {
			return false;
		}
	}

	public void setChecked(int position) {
		selectedPositions.put(position, true);
	}

	@Override
	public int getCount() {
		return documents.size();
	}

	@Override
	public Object getItem(int position) {
		return documents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh row is inflated on every call instead of reusing convertView, so each row's
		// visibility state starts from the layout's defaults.
		View view = inflater.inflate(R.layout.doc_upload_view, null);

		LinearLayout ll_doc_upload_click=(LinearLayout)view.findViewById(R.id.ll_doc_upload_click);
		TextView tv_text_docUpload=(TextView)view.findViewById(R.id.tv_text_docUpload);
		TextView tv_mandatoryTag=(TextView)view.findViewById(R.id.tv_mandatoryTag);
		ImageView iv_doc_upload_confirm=(ImageView)view.findViewById(R.id.iv_doc_upload_confirm);
		ImageView iv_doc_viewImage=(ImageView)view.findViewById(R.id.iv_doc_viewImage);

		docName=documents.get(position).get("DOC_NAME");
		tv_text_docUpload.setText(docName);

		String mandatory=documents.get(position).get("MANDATORY");
		// The match ignores case, so "x" also marks a document mandatory; a missing MANDATORY key
		// leaves the tag at its layout default.
		if(mandatory!=null && mandatory.equalsIgnoreCase("X")){
			if(!mode.equals("updated")){
				tv_mandatoryTag.setVisibility(View.VISIBLE);
			}
		}

		// Only the visible case is set here; the hidden case depends on the freshly inflated
		// layout.
		if(selectedPositions.get(position)){
			iv_doc_upload_confirm.setVisibility(View.VISIBLE);
		}

		iv_doc_viewImage.setOnClickListener(new ImageClickListener(position));
		return view;
	}



	// Shows the stored document image in a dialog with a remove option
	class ImageClickListener implements View.OnClickListener {

		/**
		 * Captured when the row is bound, so the dialog and the remove listener both act on the
		 * row that was tapped.
		 */
		int position;
		ImageClickListener(int position){
			this.position=position;
		}

		@Override
		public void onClick(View view){
			// Each trackClick is paired with endTrack in a finally block, so tracking ends even if
			// building the dialog throws.
			ClickTracker.trackClick(view);
			try{


				final Dialog dialog = new Dialog(context);

				dialog.setCanceledOnTouchOutside(true);



				Window window = dialog.getWindow();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.show_uploaded_image);
				// Making the dialog non-cancelable leaves the cancel icon and the remove button as
				// the ways to close it.
				dialog.setCancelable(false);
				dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


				final ImageView iv_uploadedImage=(ImageView)dialog.findViewById(R.id.iv_uploadedImage);
				Button btn_removeImage=(Button)dialog.findViewById(R.id.btn_removeImage);
				ImageView iv_cancelDialog=(ImageView)dialog.findViewById(R.id.iv_cancelDialog);
				TextView tv_header_title2=(TextView)dialog.findViewById(R.id.tv_header_title2);
				tv_header_title2.setTypeface(WebServiceUtils.loadProximaFont(context,"proxima_nova_bold"));
				btn_removeImage.setTypeface(WebServiceUtils.loadProximaFont(context,"proxima_nova_bold"));

				dbHelper = new DocumentDatabaseHelper(context);
				Cursor cursor = dbHelper.getFileDetails();
				// Only the row whose name matches the tapped document sets the image and title.
				// Column 4 is read as image bytes and column 1 as the header text.
				String rowDocName = documents.get(position).get("DOC_NAME") + ".jpg";
				if (cursor.getCount() > 0) {
					// Every row is scanned, so if several rows share the name the last match wins;
					// with no match the image and title keep their layout defaults.
					while (cursor.moveToNext()) {
						if (!rowDocName.equals(cursor.getString(1))) {
							continue;
						}
						byte[] imgBytes = cursor.getBlob(4);
						iv_uploadedImage.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length));
						tv_header_title2.setText(cursor.getString(1));
					}
				}

				btn_removeImage.setOnClickListener(new RemoveImageClickListener(this,dialog));

				iv_cancelDialog.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						ClickTracker.trackClick(view);
						try{dialog.dismiss();}
						finally {
							ClickTracker.endTrack();
						}

					}
				});


				dialog.show();
			}
			finally {
				ClickTracker.endTrack();
			}
		}
	}

	// Deletes the stored file and clears the row's uploaded state
	class RemoveImageClickListener implements View.OnClickListener {

		ImageClickListener listener;
		Dialog dialog;
		RemoveImageClickListener(ImageClickListener listener,Dialog dialog){
			this.listener=listener;
			this.dialog=dialog;
		}

		@Override
		public void onClick(View view){

			ClickTracker.trackClick(view);
			try{
				// Deletes by the same DOC_NAME plus ".jpg" key the dialog used to find the image,
				// through the helper assigned when the dialog was opened.
				DocUploadAdapter.this.dbHelper.deleteFileByName(documents.get(listener.position).get("DOC_NAME") + ".jpg");
				DocUploadAdapter.this.selectedPositions.put(listener.position, false);
				dialog.dismiss();
				// Redraws the list so the tapped row no longer shows its confirm icon.
				DocUploadAdapter.this.notifyDataSetChanged();
			}
			finally {
				ClickTracker.endTrack();
			}


		}
	}

	/**
	 * Assigned in ImageClickListener.onClick and read by RemoveImageClickListener; null until a
	 * dialog is first opened.
	 */
	DocumentDatabaseHelper dbHelper;

}
