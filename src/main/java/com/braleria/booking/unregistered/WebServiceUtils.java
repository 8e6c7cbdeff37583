/*
 * Static helpers for calling one SOAP service, showing WebView popups, formatting dates and
 * numbers, loading font assets, validating input and reaching small device services.
 * invokeSoapService reads credentials and the endpoint from stored preferences, builds an envelope
 * whose header and body go through EncryptionHelper, posts it with the client from
 * createHttpClient, and reads the result element with SoapXmlParser. Along the way it writes the
 * request parts, user type, endpoint, status code and result into the public static fields, so
 * each call overwrites what the previous call left there. The three popup methods follow one
 * pattern: inflate a layout into a PopupWindow, show a wait dialog, load a URL in a WebView whose
 * client cancels the dialog, and dismiss the popup from a close or back button.
 */
package com.braleria.booking.unregistered;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.provider.Settings;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.braleria.booking.Booking.BookingMyAccount;
import com.braleria.properties.booking.R;

import app.http.state.tracking.AppUtils;
import app.http.state.ClickTracker;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class WebServiceUtils {
	 /**
	  * Holds the value returned by the most recent invokeSoapService call: the decoded result, a
	  * status code as text, the raw body, or empty after an exception.
	  */
	 public static String soapResult = "";
	 /**
	  * Joined with serviceName at the start of each invokeSoapService call to form soapAction.
	  * That value is sent as the SOAPAction header and passed to every EncryptionHelper call.
	  */
	 public static String soapNamespace = "http://tempuri.org/";
	 public static String soapAction="";
	 public static String serviceName="fnePropertyWS";
	 /**
	  * Written by the response handler inside invokeSoapService, and read right after the request
	  * to choose how the body is turned into soapResult.
	  */
	 public static int httpStatusCode=0;
	 /**
	  * Cleared at the start of every invokeSoapService call. It is refilled with the credential
	  * block only when a stored username exists.
	  */
	 public static String lastSoapRequest="";
	 /**
	  * Set only on the invokeSoapService branch where no username is stored. It is the credential
	  * block appended after the caller's body.
	  */
	 public static String soapHeaderXml = "";
	 /**
	  * Resolved on every invokeSoapService call, from the stored URL path when one exists and
	  * otherwise from the SOAP_ADDRESS string resource.
	  */
	 public static String serviceUrl=null;
	 /**
	  * Reassigned to the "feedback_Prefs" store by the live-chat and survey popups before they
	  * read their status and message keys.
	  */
	 public static SharedPreferences prefs;
	 /**
	  * Sent as the usertype element. It is the stored logged-in user when present, otherwise "PM"
	  * or "DG" when the matching flag equals "X", otherwise empty.
	  */
	 public static String userType = "";
	 public static String username = "";
	 public static String loggedInUser = "";
	 /**
	  * Compared with "X" in invokeSoapService, and checked before dgUser, when loggedInUser is
	  * empty.
	  */
	 public static String pmUser = "";
	 /**
	  * Refreshed from the DGUSER preference at each invokeSoapService call. A value of "X" yields
	  * user type "DG" unless pmUser already chose "PM".
	  */
	 public static String dgUser = "";


	// Removes duplicates in place, keeping the first occurrence order
	public static <T> ArrayList<T> removeDuplicates1(ArrayList<T> list) {

		// Create a new LinkedHashSet
		Set<T> set = new LinkedHashSet<>();

		// Add the elements to set
		set.addAll(list);

		// Clear the list
		list.clear();

		// add the elements of set
		// with no duplicates to the list
		list.addAll(set);

		// return the list
		return list;
	}

	/**
	 * Shows a full-screen popup anchored to the bottom of iv's window. In it, a WebView loads
	 * reportTxt, unless the stored LiveChatStatus is "2", in which case the stored LiveChatMsg
	 * text is shown instead. Only the back button is visible, and either button hides the keyboard
	 * and dismisses the popup. The wait dialog is cancelled only on page finish or load error.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void showLiveChatPopup(final View iv, final Context context, String reportTxt) {


		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View shopView = inflater.inflate(
				R.layout.livechat_dialog, null);

		final float scale = context.getResources().getDisplayMetrics().density;

		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		final PopupWindow popWindow = new PopupWindow(shopView, width, height);

		final TextView tv_surveymsg = (TextView) shopView.findViewById(R.id.tv_surveymsg);

		final WebView wv_survey = (WebView) shopView.findViewById(R.id.wv_survey);
		final ImageView iv_surveyclose = (ImageView) shopView.findViewById(R.id.iv_surveyclose);
		final ImageView iv_liveChatBack = (ImageView) shopView.findViewById(R.id.iv_liveChatBack);

		iv_surveyclose.setVisibility(View.GONE);
		iv_liveChatBack.setVisibility(View.VISIBLE);

		// The status and message come from the "feedback_Prefs" store, and a missing key reads as
		// empty. Any status other than "2", including empty, shows the WebView.
		prefs = context.getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
		final String livechatStatus = prefs.getString("LiveChatStatus", "");
		final String livechatMsg = prefs.getString("LiveChatMsg", "");

		final com.gmail.samehadar.iosdialog.IOSDialog.Builder builder = new
				com.gmail.samehadar.iosdialog.IOSDialog.Builder(context);
		builder.h(R.color.bottom_basecolor);
		builder.d(R.color.text_color_white);
		builder.e(context.getString(R.string.plzWait));
		builder.b(false);
		builder.f(80);

		final com.gmail.samehadar.iosdialog.IOSDialog dialog = builder.a();

		// The dialog is shown before the URL load starts and closes from the WebViewClient
		// callbacks below. A load that never finishes or errors leaves it open.
		dialog.show();

		if(livechatStatus.equals("2")){
			wv_survey.setVisibility(View.GONE);
			tv_surveymsg.setText(livechatMsg);
		}else{
			wv_survey.setVisibility(View.VISIBLE);
		}



		WebSettings webSettings = wv_survey.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);

		wv_survey.loadUrl(reportTxt);
		wv_survey.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {

				// Precondition: context must be an Activity, because this cast runs on every
				// callback. The isFinishing check keeps the dialog from being cancelled while the
				// activity is being torn down.
				if (!((Activity)context).isFinishing())
				{
					dialog.cancel();
				}

			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading every link in this same view and returning true keeps all navigation
				// inside the popup instead of handing it to another app.
				view.loadUrl(url);
				return true;


			}


			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);


			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				if (!((Activity)context).isFinishing())
				{
					dialog.cancel();
				}
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				final String[] ErrrorMessage = {"SSL Certificate error."};
				switch (error.getPrimaryError()) {
					case SslError.SSL_UNTRUSTED:
						ErrrorMessage[0] = "The certificate authority is not trusted.";
						break;
					case SslError.SSL_EXPIRED:
						ErrrorMessage[0] = "The certificate has expired.";
						break;
					case SslError.SSL_IDMISMATCH:
						ErrrorMessage[0] = "The certificate Hostname mismatch.";
						break;
					case SslError.SSL_NOTYETVALID:
						ErrrorMessage[0] = "The certificate is not yet valid.";
						break;
				}
				ErrrorMessage[0] += "\"SSL Certificate Error\" Do you want to continue anyway?.. YES";
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final AlertDialog alertDialog = builder.create();
				alertDialog.setMessage("Do you want to continue");

				// -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE. Both buttons
				// call handler.cancel(), so either choice stops the load of the page that raised
				// the certificate error.
				alertDialog.setButton(-1,"continue", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});

				alertDialog.setButton(-2,"cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				alertDialog.show();
			}
		});

		// Focusability lets the popup take key and text input for the web page. The transparent
		// background drawable, together with setOutsideTouchable below, lets a touch outside the
		// popup dismiss it.
		popWindow.setFocusable(true);
		popWindow.update();
		popWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		popWindow.setAnimationStyle(R.style.popwin_anim_style);

		iv_surveyclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickTracker.onClickEnter(view);
				try {
					// The keyboard is hidden through the window token of the anchor view iv, not
					// the popup's own view.
					WebServiceUtils.hideKeyboard(context, iv);
					popWindow.dismiss();
				} finally { ClickTracker.onClickExit(); }

			}
		});

		iv_liveChatBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickTracker.onClickEnter(view);
				try {
					WebServiceUtils.hideKeyboard(context, iv);
					popWindow.dismiss();
				} finally { ClickTracker.onClickExit(); }

			}
		});

		popWindow.setOutsideTouchable(true);
		popWindow.showAtLocation(iv, Gravity.BOTTOM, 0, 0);
	}


	/**
	 * Same popup as showLiveChatPopup without the stored status check, so the WebView always loads
	 * reportTxt. The wait dialog is also cancelled in onPageStarted, so it closes as soon as a
	 * load begins rather than when the page is ready.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void showLiveChatPopupNoStatus(final View iv, final Context context, String reportTxt) {


		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View shopView = inflater.inflate(R.layout.livechat_dialog, null);

		final float scale = context.getResources().getDisplayMetrics().density;

		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		final PopupWindow popWindow = new PopupWindow(shopView, width, height);

		final TextView tv_surveymsg = (TextView) shopView.findViewById(R.id.tv_surveymsg);

		final WebView wv_survey = (WebView) shopView.findViewById(R.id.wv_survey);
		final ImageView iv_surveyclose = (ImageView) shopView.findViewById(R.id.iv_surveyclose);
		final ImageView iv_liveChatBack = (ImageView) shopView.findViewById(R.id.iv_liveChatBack);

		iv_surveyclose.setVisibility(View.GONE);
		iv_liveChatBack.setVisibility(View.VISIBLE);

		final com.gmail.samehadar.iosdialog.IOSDialog.Builder builder = new
				com.gmail.samehadar.iosdialog.IOSDialog.Builder(context);
		builder.h(R.color.bottom_basecolor);
		builder.d(R.color.text_color_white);
		builder.e(context.getString(R.string.plzWait));
		builder.b(false);
		builder.f(80);

		final com.gmail.samehadar.iosdialog.IOSDialog dialog = builder.a();

		dialog.show();
		WebSettings webSettings = wv_survey.getSettings();
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		wv_survey.loadUrl(reportTxt);
		wv_survey.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {


				if (!((Activity)context).isFinishing())
				{
					if (!((Activity)context).isFinishing())
					{
						dialog.cancel();
					}
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;


			}


			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// Cancelling at page start means the dialog only covers the time before the first
				// navigation begins.
				if (!((Activity)context).isFinishing())
				{
					dialog.cancel();
				}

			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (!((Activity)context).isFinishing())
				{
					dialog.cancel();
				}
				}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				final String[] ErrrorMessage = {"SSL Certificate error."};
				switch (error.getPrimaryError()) {
					case SslError.SSL_UNTRUSTED:
						ErrrorMessage[0] = "The certificate authority is not trusted.";
						break;
					case SslError.SSL_EXPIRED:
						ErrrorMessage[0] = "The certificate has expired.";
						break;
					case SslError.SSL_IDMISMATCH:
						ErrrorMessage[0] = "The certificate Hostname mismatch.";
						break;
					case SslError.SSL_NOTYETVALID:
						ErrrorMessage[0] = "The certificate is not yet valid.";
						break;
				}
				ErrrorMessage[0] += "\"SSL Certificate Error\" Do you want to continue anyway?.. YES";

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final AlertDialog alertDialog = builder.create();
				alertDialog.setMessage("Do you want to continue");

				alertDialog.setButton(-1,"continue", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});

				alertDialog.setButton(-2,"cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				alertDialog.show();


			}
		});

		popWindow.setFocusable(true);
		popWindow.update();
		popWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		popWindow.setAnimationStyle(R.style.popwin_anim_style);

		iv_surveyclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickTracker.onClickEnter(view);
				try {
					WebServiceUtils.hideKeyboard(context, iv);
					popWindow.dismiss();
				} finally { ClickTracker.onClickExit(); }

			}
		});

		iv_liveChatBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickTracker.onClickEnter(view);
				try {
					WebServiceUtils.hideKeyboard(context, iv);

					popWindow.dismiss();
				} finally { ClickTracker.onClickExit(); }

			}
		});

		popWindow.setOutsideTouchable(true);
		popWindow.showAtLocation(iv, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * Shows the survey page in a popup that is full width and of fixed height, placed at the
	 * bottom of iv's window and raised 200 pixels. It hides the WebView and shows the stored
	 * SurveyMsg instead when SurveyStatus is "2". Only the close button dismisses it from inside.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static void showSurveyPopup(final View iv, final Context context, String reportTxt) {


		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View shopView = inflater.inflate(
				R.layout.survey_dialog, null);

		final float scale = context.getResources().getDisplayMetrics().density;

		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The cast applies to scale before the multiplication, so a density of 2.75 gives 2 * 380
		// = 760 pixels and a density of 1.5 gives 1 * 380 = 380.
		int height = (int) scale * 380;
		final PopupWindow popWindow = new PopupWindow(shopView, width, height);

		final TextView tv_surveymsg = (TextView) shopView.findViewById(R.id.tv_surveymsg);

		final WebView wv_survey = (WebView) shopView.findViewById(R.id.wv_survey);
		final ImageView iv_surveyclose = (ImageView) shopView.findViewById(R.id.iv_surveyclose);

		final com.gmail.samehadar.iosdialog.IOSDialog.Builder builder = new
				com.gmail.samehadar.iosdialog.IOSDialog.Builder(context);
		builder.h(R.color.bottom_basecolor);
		builder.d(R.color.text_color_white);
		builder.e(context.getString(R.string.plzWait));
		builder.b(false);
		builder.f(80);

		final com.gmail.samehadar.iosdialog.IOSDialog dialog = builder.a();

		dialog.show();

		prefs = context.getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
		String surveyStatus = prefs.getString("SurveyStatus", "");
		String surveyMsg = prefs.getString("SurveyMsg", "");
		if(surveyStatus.equals("2")){
			wv_survey.setVisibility(View.GONE);
			tv_surveymsg.setText(surveyMsg);
		}else{
			wv_survey.setVisibility(View.VISIBLE);
		}
		wv_survey.setWebViewClient(new DefaultWebViewClient());
		WebSettings webSettings = wv_survey.getSettings();
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);

		webSettings.setAllowContentAccess(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		wv_survey.loadUrl(reportTxt);
		wv_survey.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				 if (!((Activity)context).isFinishing())
				{
					dialog.cancel();
				}

			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return true;

			}


			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);


			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Unlike the other callbacks, this one cancels the dialog without checking whether
				// the activity is finishing.
				dialog.cancel();
			}

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				final String[] ErrrorMessage = {"SSL Certificate error."};
				switch (error.getPrimaryError()) {
					case SslError.SSL_UNTRUSTED:
						ErrrorMessage[0] = "The certificate authority is not trusted.";
						break;
					case SslError.SSL_EXPIRED:
						ErrrorMessage[0] = "The certificate has expired.";
						break;
					case SslError.SSL_IDMISMATCH:
						ErrrorMessage[0] = "The certificate Hostname mismatch.";
						break;
					case SslError.SSL_NOTYETVALID:
						ErrrorMessage[0] = "The certificate is not yet valid.";
						break;
				}
				ErrrorMessage[0] += "\"SSL Certificate Error\" Do you want to continue anyway?.. YES";

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				final AlertDialog alertDialog = builder.create();
				alertDialog.setMessage("Do you want to continue");

				alertDialog.setButton(-1,"continue", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});

				alertDialog.setButton(-2,"cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				alertDialog.show();
			}
		});

		popWindow.setFocusable(true);
		popWindow.update();
		popWindow.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		popWindow.setAnimationStyle(R.style.popwin_anim_style);

		iv_surveyclose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickTracker.onClickEnter(view);
				try {
					WebServiceUtils.hideKeyboard(context, iv);
					popWindow.dismiss();
				} finally { ClickTracker.onClickExit(); }

			}
		});

		popWindow.setOutsideTouchable(true);
		// The last argument lifts the popup 200 pixels above the bottom edge of the anchor's
		// window.
		popWindow.showAtLocation(iv, Gravity.BOTTOM, 0, 200);
	}
	/**
	 * Builds an SSLContext with the default key and trust managers and installs its socket factory
	 * as the default for HttpsURLConnection. Any exception is ignored. The Apache client used by
	 * invokeSoapService does not go through this factory.
	 */
	public static void trustAllCertificates() {
		try {
			SSLContext sc = SSLContext.getInstance("SSL");

			sc.init(null, null, new SecureRandom());

			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());

		} catch (Exception e) {
		}
	}


	public static void verifySignature(Context c) throws PackageManager.NameNotFoundException {
		PackageInfo info = c.getPackageManager().getPackageInfo(
				c.getPackageName(), PackageManager.GET_SIGNATURES);
		int i = 0;
		for (Signature signature : info.signatures) {

			Log.d("myapp", "this is key"+signature.hashCode());
			i = signature.hashCode();
		}
		if (i > 0) {
			killProcess();
		}
	}

	/**
	 * Sends one SOAP request and returns its outcome as a string. A 200 response yields the text
	 * of the first fnePropertyWSResult element after EncryptionHelper.encrypt. Status 251 or 500
	 * yields the code itself, any other status yields the raw body, and any exception yields "".
	 * soapBodyorig feeds the encrypted header, soapBodyenc the encrypted body.
	 */
	public static String invokeSoapService(String soapBodyorig,String soapBodyenc,Context context) {

		PreferenceHelper pref = null;
		// Credentials and the session come from the login store. If that store cannot be obtained,
		// the URL-path store is used for the session, DGUSER and LOGGEDIN_USER reads.
		pref = PreferenceHelper.getPreferences(context, "LOGINPREFERENCES", Context.MODE_PRIVATE);
		soapAction = soapNamespace+serviceName;

		if(pref == null){
			pref = PreferenceHelper.getPreferences(context, "WEBSERVICEURLPATHPREFERENCES", Context.MODE_PRIVATE);
		}

		String webserviceurlpath = PreferenceHelper.getPreferences(context, "WEBSERVICEURLPATHPREFERENCES", Context.MODE_PRIVATE).getString("WSURLPath", "");
		dgUser = pref.getString("DGUSER","");
		loggedInUser = pref.getString("LOGGEDIN_USER","");
		String pn = pref.getString("SESSIONID", "");
		// The login store is opened again here so that username, tenant number, session id and
		// password always come from it, whichever store pref ended up pointing to.
		PreferenceHelper pref1 = PreferenceHelper.getPreferences(context, "LOGINPREFERENCES", Context.MODE_PRIVATE);
		String tenantnumber = pref1.getString("TENANTNUMBER", "");
		username = pref1.getString("USERNAME", "");
		String sessionid   = pref1.getString("SESSIONID", "");
		String password   = pref1.getString("PASSWORD", "");

		// The ANDROID_ID value is sent as the deviceID element of the credential block.
		String DeviceID = getDeviceId(context);

		if(!webserviceurlpath.equals("")){
			serviceUrl=webserviceurlpath;
		}else{
			serviceUrl=context.getString(R.string.SOAP_ADDRESS);
		}

		// Example: with LOGGEDIN_USER empty, pmUser "" and dgUser "X", the outer test passes, the
		// PM test fails, and userType becomes "DG".
		if(!loggedInUser.equals("")){
			userType = loggedInUser;
		}else {
			userType = "";
			if (!pmUser.equals("") || !dgUser.equals("")) {
				if (pmUser.equals("X")) {
					userType = "PM";

				} else if (dgUser.equals("X")) {
					userType = "DG";
				}
			}
		}
		StringBuilder soapBodySB = null;
		lastSoapRequest="";
		// Without a stored username, the credential block is appended after the caller's own
		// header text. With a username, the caller's text is discarded and replaced by a block
		// that starts with the HTML-encoded username.
		if(username.equals("")){
			soapBodySB = new StringBuilder("");
			// Only the password and, in the other branch, the username are HTML-encoded. Tenant
			// number, session id, device id and user type are inserted as they are.
			soapHeaderXml="<Password>"+TextUtils.htmlEncode(password)+"</Password><PartnerID>"+tenantnumber+"</PartnerID><SID>"+sessionid+"</SID><deviceID>"+DeviceID+"</deviceID><platform>Android</platform><usertype>"+userType+"</usertype>";

			soapBodySB.append(soapBodyorig);
			soapBodySB.append(soapHeaderXml);
			soapBodyorig =soapBodySB.toString();
		}else{
			soapBodyorig="<Username>"+TextUtils.htmlEncode(username)+"</Username><Password>"+TextUtils.htmlEncode(password)+"</Password><PartnerID>"+tenantnumber+"</PartnerID><SID>"+sessionid+"</SID><deviceID>"+DeviceID+"</deviceID><platform>Android</platform><usertype>"+userType+"</usertype>";
			lastSoapRequest=soapBodyorig;

		}


		// The header carries EncryptionHelper's rendering of the credential text and the body
		// carries its rendering of soapBodyenc. Both go inside fixed element names that the
		// service expects.
		String soapMessageOrig ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Header>" +
				"<SecuredWebServiceHeader1 xmlns=\"http://tempuri.org/\">"+
				EncryptionHelper.buildSoapHeader(soapBodyorig,soapAction,context)+
				"</SecuredWebServiceHeader1>"+
				"</soap:Header>"+
				"<soap:Body>" +
				"<fnePropertyWS xmlns=\"http://tempuri.org/\">" +
				EncryptionHelper.buildXmlValue(soapBodyenc,soapAction,context) +
				"</fnePropertyWS>" +
				"</soap:Body>" +
				"</soap:Envelope>";
		WebServiceUtils.trustAllCertificates();

		HttpClient client = null;
		client =WebServiceUtils. createHttpClient();

		HttpParams my_httpParams = client.getParams();
		// The timeouts are in milliseconds: 100 seconds to connect and 150 seconds of socket
		// inactivity before the request fails into the catch below.
		HttpConnectionParams.setConnectionTimeout(my_httpParams, 100000);
		HttpConnectionParams.setSoTimeout(my_httpParams, 150000);
		// With expect-continue on, the client sends the headers first and waits for the server's
		// go-ahead before it streams the envelope.
		HttpProtocolParams.setUseExpectContinue(client.getParams(), true);


		HttpPost request = new HttpPost(serviceUrl);
		AppUtils.prepareRequest(request);
		request.setHeader("SOAPAction", soapAction);
		request.setHeader("Content-Type", "text/xml; charset=utf-8");

		try {
			StringEntity se = new StringEntity(soapMessageOrig);
			request.setEntity(se);

			ResponseHandler<String> responseHandler = new ResponseHandler<String>() {
				@Override
				public String handleResponse(HttpResponse response)  throws IOException {
					// The body is read in full and decoded with the platform default charset
					// before the status code is recorded, so the status field is set whether or
					// not the body is used.
					byte[] bytes = EntityUtils.toByteArray(response.getEntity());
					String str = new String(bytes, 0, bytes.length);
					httpStatusCode = response.getStatusLine().getStatusCode();
					return ""+str;
				}
			};

			soapResult = AppUtils.executeWithHandler(client, request, responseHandler);

			// Shutting down the connection manager closes this client's pooled connections. Each
			// call creates and discards its own client.
			client.getConnectionManager().shutdown();

			// Example: a 500 response makes the result the string "500", so callers see the code
			// instead of a fault body.
			if (httpStatusCode==251||httpStatusCode==500) {

				soapResult=String.valueOf(httpStatusCode);

			} else{

						if(httpStatusCode==200){

							WebServiceUtils.SoapXmlParser xmlParser = new WebServiceUtils.SoapXmlParser();
							Document doc = xmlParser.parseXml(soapResult);
							// If the body does not parse, parseXml returns null and this line
							// throws, which the catch below turns into an empty result. A missing
							// result element ends the same way.
							Node node = doc.getElementsByTagName("fnePropertyWSResult").item(0);

				soapResult = EncryptionHelper.encrypt(node.getTextContent(), "IV", "key", soapAction, context);
			}
			}

		} catch (Exception e) {
			// Every failure, whether network, parse or decryption, returns an empty string.
			// httpStatusCode may still hold the code from a completed response.
			soapResult="";
		}

		return soapResult;
	}

	// Load a typeface from the offer font assets
		public static Typeface loadOfferFont(Context context, String about_font_style) {


			// Matching ignores case, so "BOLD" resolves to Offer_font/bold.ttf. An unknown style
			// leaves the path empty and createFromAsset fails to find an asset.
			String font = "";
			if(about_font_style.equalsIgnoreCase("bold")){
				font = "Offer_font/bold.ttf";

			}else if(about_font_style.equalsIgnoreCase("double_bold")){
				font = "Offer_font/double_bold.ttf";

			}else if(about_font_style.equalsIgnoreCase("normal")){
				font = "Offer_font/normal.ttf";

			}else if(about_font_style.equalsIgnoreCase("thin")){
				font = "Offer_font/thin.ttf";
			}


			return Typeface.createFromAsset(context.getAssets(), font);
		}

		public static Typeface loadProximaFont(Context context, String about_font_style) {


			// Each key maps to one .otf file under proximanovafonts, matched without regard to
			// case. Akrobat keys never arrive here through getTypeface.
			String font = "";
			if(about_font_style.equalsIgnoreCase("proxima_nova_black")){
				font = "proximanovafonts/proxima_nova_black.otf";

			}else if(about_font_style.equalsIgnoreCase("proxima_nova_bold")){
				font = "proximanovafonts/proxima_nova_bold.otf";

			}else if(about_font_style.equalsIgnoreCase("proximanova_extrabold")){
				font = "proximanovafonts/proximanova_extrabold.otf";

			}else if(about_font_style.equalsIgnoreCase("proximanovaalt_light")){
				font = "proximanovafonts/proximanovaalt_light.otf";

			}else if(about_font_style.equalsIgnoreCase("proximanova_regular")){
				font = "proximanovafonts/proximanova_regular.otf";

			}else if(about_font_style.equalsIgnoreCase("proximanovaalt_bold")){
				font = "proximanovafonts/proximanovaalt_bold.otf";

			}else if(about_font_style.equalsIgnoreCase("proximanova_thin")){
				font = "proximanovafonts/proximanova_thin.otf";
			}

			return Typeface.createFromAsset(context.getAssets(), font);

		}

		/**
		 * Ends the app's own process. verifySignature calls it when its check triggers.
		 */
		public static void killProcess(){
		android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}

	// yyyy-MM-dd -> MMM-dd-yyyy, empty on parse failure
	public static String isoToDisplayDate(String dateTxt) {
		String result = "";
		try {
			// Both patterns use the default locale, so month abbreviations are parsed and written
			// in the device language. Unparseable or null input leaves the result empty.
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(dateTxt);
			result = new SimpleDateFormat("MMM-dd-yyyy").format(date);
		} catch (Exception e) {
		}
		return result;
	}

	// dd.MM.yyyy -> yyyyMMdd, empty on parse failure
	public static String dottedToCompactDate(String dateTxt) {
		String result = "";
		try {
			// Example: day 05, month 03 and a four-digit year become the year digits followed by
			// 0305, with no separators.
			Date date = new SimpleDateFormat("dd.MM.yyyy").parse(dateTxt);
			result = new SimpleDateFormat("yyyyMMdd").format(date);
		} catch (Exception e) {
		}
		return result;
	}

	// MMM-dd-yyyy -> yyyy-MM-dd, empty on parse failure
	public static String displayToIsoDate(String dateTxt) {
		String result = "";
		try {
			// Parsing needs the month abbreviation of the default locale, so text written under
			// another locale returns "".
			Date date = new SimpleDateFormat("MMM-dd-yyyy").parse(dateTxt);
			result = new SimpleDateFormat("yyyy-MM-dd").format(date);
		} catch (Exception e) {
		}
		return result;
	}

	// Timestamp with zone -> dd-MM-yyyy in GMT
	public static String formatTimestampDate(String timestamp) {
		String result = "";
		// Empty input returns "" without parsing. The Z field expects an RFC 822 offset such as
		// +0400. The day is written in GMT, so it can differ from the day in the source offset.
		if (!timestamp.equals("")) {
			DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ssZ");
			try {
				Date date = inputFormat.parse(timestamp);
				SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
				outputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				result = outputFormat.format(date);
			} catch (Exception e) {
			}
		}
		return result;
	}

	// Whole days in the given number of seconds
	public static String formatDays(long totalSeconds) {
		long seconds = totalSeconds % 60L;
		long minutes = totalSeconds % 3600L / 60L;
		long hours = totalSeconds % 86400L / 3600L;
		// Only the whole-day count is returned, rounded down. Example: 190000 / 86400 = 2, giving
		// "2 days"; any value under 86400 gives "0 days".
		return totalSeconds / 86400L + " days";
	}

	/**
	 * static class to parse soap response xml
	 */
	public static class SoapXmlParser {

		/**
		 * Returns the value of the first direct child that is a text node (type 3 is
		 * Node.TEXT_NODE), skipping child elements before it. It returns "" for a null node, a
		 * node with no children, or no text child.
		 */
		public static final String getNodeText(Node elem) {
			String nodeName = "";
			if ((elem != null) && (elem.hasChildNodes())) {
				nodeName = "";
				for (Node child = elem.getFirstChild(); child != null; child = child
						.getNextSibling())
					if (child.getNodeType() == 3) {
						nodeName = child.getNodeValue();
						break;
					}
			}
			return nodeName;
		}

		/**
		 * Parses a whole XML string into a DOM. It returns null on any configuration, syntax or
		 * read error, so callers must check the result before use.
		 */
		public Document parseXml(String xml) {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			try {
				// Reject DOCTYPE declarations so no external entities get resolved
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// Parser does not support the feature
			}
			DocumentBuilder db = null;
			Document doc = null;
			try {
				db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				// Reading from a character stream means the string is already decoded. The
				// encoding named in the XML declaration does not change how it is read.
				is.setCharacterStream(new StringReader(xml));
				doc = db.parse(is);
			} catch (ParserConfigurationException e) {
				Log.e("Error: ", e.getMessage());
				return null;
			} catch (SAXException e) {
				Log.e("Error: ", e.getMessage());
				return null;
			} catch (IOException e) {
				Log.e("Error: ", e.getMessage());
				return null;
			}

			return doc;
		}

		/**
		 * getElementsByTagName searches all descendants, not only direct children, and the first
		 * match in document order wins. With no match, item(0) is null and the result is "".
		 */
		public String getChildText(Element item, String name) {
			NodeList nlList = item.getElementsByTagName(name);
			return getNodeText(nlList.item(0));
		}

		/**
		 * This method uses the HTTP GET method to obtain data from the given URL
		 *
		 * Helper method for GET URL's and getting the HTMl response from the
		 * request
		 * 
		 * @param urlString
		 *            full URL path
		 * @return Returns a String containing the HTML fetched from the URL.
		 */
		public String fetchUrlContent(String urlString) {

			// Fetches a URL and returns its body as text. It returns null when the response has no
			// entity or when an IOException occurs.
			HttpClient client = WebServiceUtils.createHttpClient();
			HttpGet getRequest = new HttpGet(urlString);

			AppUtils.prepareRequest(getRequest);
			InputStream input = null;
			String output = null;

			try {
				HttpResponse response = AppUtils.executeRequest(client, getRequest);
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					input = httpEntity.getContent();
					output = WebServiceUtils.readStream(input);
					input.close();
				}
			} catch (IOException ioe) {

			}

			return output;
		}
	}

	/**
	 * Reads the stream line by line with the default charset and adds "\n" after every line.
	 * Windows line endings become "\n", and a final newline is added even when the source had
	 * none. On a read error it returns what was read so far. The stream is always closed.
	 */
	public static String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	/* Function to convert Thousands with 3digit comma separated values */
	public static String formatThousands(String numberTxt) {
		// Throws NumberFormatException for non-numeric text. Example: "1234567.891" becomes
		// "1,234,567.891". More than three decimals are rounded half-even, and the separators
		// follow the default locale.
		double m = Double.parseDouble(numberTxt);
		DecimalFormat formatter = new DecimalFormat("###,###,###.###");
		return formatter.format(m);
	}
		public static String formatTwoDecimals(String numberTxt)
		{
			double b = Double.parseDouble(numberTxt);
			DecimalFormat df = new DecimalFormat("0.00");
			System.out.println(df.format(b));
			// The returned value comes from String.format with the default locale, always with two
			// decimals and grouping. Example: "1234.5" becomes "1,234.50".
			return String.format("%,.2f", b);
		}
		public static String formatAmount(double amount){
		// The US locale fixes the grouping separator to a comma. The pattern has no fraction
		// digits, so values are rounded half-even: 1234567.5 gives "1,234,568" and 2.5 gives "2".
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.US);
		formatter.applyPattern("#,###,###,###");
		String formattedAmount = formatter.format(amount);
		return formattedAmount;

	}
		/**
		 * Draws text in white, centred and wrapped to width pixels, on a black RGB_565 bitmap. The
		 * bitmap is as tall as the laid-out lines need. textSize is in pixels.
		 */
		public static Bitmap textToBitmap(String text,  int width,int textSize) {

			TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTextSize(textSize);
			paint.getXfermode();
			StaticLayout staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
			Bitmap bitmap = Bitmap.createBitmap(width, staticLayout.getHeight(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
			paint1.setStyle(Paint.Style.FILL);
			paint1.setColor(Color.BLACK);
			canvas.drawPaint(paint1);
			canvas.save();
			canvas.translate(0, 0);
			staticLayout.draw(canvas);
			canvas.restore();
			return bitmap;
		}

		// Load a typeface by its key from the Akrobat or the Proxima Nova font assets
		public static Typeface getTypeface(Context context, String fontKey) {
			// The prefix test ignores case through US-locale lowercasing, so "Akrobat_Bold" goes
			// to loadAkrobatFont. Every other key goes to the Proxima set.
			if (fontKey.toLowerCase(Locale.US).startsWith("akrobat")) {
				return loadAkrobatFont(context, fontKey);
			}
			return loadProximaFont(context, fontKey);
		}

		// Generic message for a failed or empty service answer
		public static void showServiceError(Context context) {
			Toast.makeText(context, "Something went wrong.Please try again after some time", Toast.LENGTH_LONG).show();
		}

		// Load a typeface from the Akrobat font assets
		public static Typeface loadAkrobatFont(Context context, String about_font_style) {


			// Each key maps to one .otf file under fonts, matched without regard to case. An
			// unknown key leaves the path empty and asset loading fails.
			String font = "";
			if(about_font_style.equalsIgnoreCase("akrobat_black")){
				font = "fonts/akrobat_black.otf";

			}else if(about_font_style.equalsIgnoreCase("akrobat_bold")){
				font = "fonts/akrobat_bold.otf";

			}else if(about_font_style.equalsIgnoreCase("akrobat_extrabold")){
				font = "fonts/akrobat_extrabold.otf";

			}else if(about_font_style.equalsIgnoreCase("akrobat_extralight")){
				font = "fonts/akrobat_extralight.otf";

			}else if(about_font_style.equalsIgnoreCase("akrobat_light")){
				font = "fonts/akrobat_light.otf";

			}else if(about_font_style.equalsIgnoreCase("akrobat_regular")){
				font = "fonts/akrobat_regular.otf";
			}else if(about_font_style.equalsIgnoreCase("akrobat_semibold")){
				font = "fonts/akrobat_semibold.otf";
			}else if(about_font_style.equalsIgnoreCase("akrobat_thin")){
				font = "fonts/akrobat_thin.otf";
			}


			return Typeface.createFromAsset(context.getAssets(), font);
		}

	public static byte[] bitmapToPng(Bitmap bitmap)
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument, so 0 here does not lower the image
		// quality.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);
		return byteArrayOutputStream.toByteArray();
	}
	public static String todayDate() {
		Calendar c = Calendar.getInstance();
		// Uses the device's default time zone, so the date rolls over at local midnight.
		SimpleDateFormat timeformat = new SimpleDateFormat("yyyy-MM-dd");
		String 		currentData = timeformat.format(c.getTime());
		return currentData;

	}

	/**
	 * Builds an HTTP/1.1 client with a UTF-8 content charset. Plain http uses port 80, and https
	 * uses port 443 through TrustedSslSocketFactory over an empty key store. The thread-safe
	 * connection manager allows one client to run parallel requests. Any setup exception returns a
	 * default client instead.
	 */
	public static HttpClient createHttpClient() {
		try {
			KeyStore trustStore;
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			SSLSocketFactory sf = new TrustedSslSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			BasicHttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ThreadSafeClientConnManager pccm = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(pccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}
	public static String timestampId() {
		String strTimeforId ="";
		try {
			// Yields fourteen digits with no separators, in the order day, month, year, hour,
			// minute, second.
			strTimeforId = new SimpleDateFormat("ddMMYYYYhhmmss").format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strTimeforId;
	}
	public static  String getDeviceId(Context context) {
		// Returns the ANDROID_ID secure setting, which invokeSoapService sends as the device id.
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return android_id;
	}

	public static boolean isMarshmallowOrAbove() {
		// True on API level 23 and above.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
	// Hide the keyboard
	public static void hideKeyboard(final Context context,final View view)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token of the passed view selects the window whose keyboard is hidden. Flag 0
		// applies no hide restrictions.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	public static boolean isValidEmail(String email)
	{
		Pattern pattern;
		Matcher matcher;
		// The local part is one or more letters, digits, underscores, hyphens or plus signs,
		// optionally followed by dot-led groups. The domain must end in a dot and at least two
		// letters. The pattern is recompiled on every call.
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

		pattern = Pattern.compile(EMAIL_PATTERN);
		matcher = pattern.matcher(email);

		return matcher.matches();
	}
	// True for a 12-digit number starting with the UAE country code
	public static boolean isUaeNumber(String mobileNo)
	{
		// Only length and prefix are checked. Any 12-character string whose first three characters
		// are 971 passes, and every other length fails.
		String countryCode = mobileNo.length() == 12 ? mobileNo.substring(0, 3) : "";

		if (mobileNo.length() == 12 && countryCode.equals("971"))
		{
			return true;
		} else
		{
			return false;
		}
	}

	// password must contain 1 number (0-9)
	// password must contain 1 uppercase characters
	// password must contain 1 lowercase characters
	// password must contain 1 special characters
	public static boolean isStrongPassword(String str){
		Pattern pattern;
		Matcher matcher;
		// The lookaheads require a digit, a lowercase letter, an uppercase letter and one of
		// @#$%^&+=, with no whitespace and at least four characters. "Ab1@" passes, while "Ab1!"
		// fails because "!" is not in the set.
		final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#$%^&+=])(?=\\S+$).{4,}$";

		pattern = Pattern.compile(PASSWORD_PATTERN);
		matcher = pattern.matcher(str);

		return matcher.matches();

	}
	public static class DefaultWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Defers to the base class, which lets the WebView load the URL itself.
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

		/**
		 * Shows a dialog that cannot be dismissed by back or outside touch. Its single button
		 * removes the stored tenant number, restarts at BookingMyAccount in a cleared task, and
		 * dismisses the dialog.
		 */
		public static void showLogoutDialog(final Context context)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final AlertDialog dialog = builder.create();
			dialog.setCancelable(false);
			final View view = LayoutInflater.from(context).inflate(R.layout.dialag_single_layout,null);
			dialog.setView(view);
			final Button pay_btn = (Button) view.findViewById(R.id.btnhomescreen);
			pay_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClickTracker.onClickEnter(v);
					try {
						SharedPreferences.Editor webserviceurlpathDetails = PreferenceHelper.getPreferences(context, "LOGINPREFERENCES", 0).edit();
						webserviceurlpathDetails.remove("TENANTNUMBER");
						// commit writes synchronously, so the tenant number is already gone when
						// the next screen starts and reads the login store.
						webserviceurlpathDetails.commit();
						Intent intentlogin = new Intent(context, BookingMyAccount.class);
						// CLEAR_TASK with NEW_TASK removes every activity in the task, so back
						// cannot return to screens from the ended session.
						intentlogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intentlogin);

						dialog.dismiss();
					} finally { ClickTracker.onClickExit(); }
				}
			});
			dialog.show();
		}

}
