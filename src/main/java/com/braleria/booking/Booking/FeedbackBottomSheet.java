/*
 * Shows a bottom sheet that loads feedback questions and their answer choices from a SOAP service,
 * lists them in a RecyclerView, and sends the chosen answers with a typed comment and stored user
 * details. onCreateView reads the user fields from preferences and calls fetchFeedbackQuestions,
 * which runs LoadQuestionsTask only while a network is connected; that task fills questionTexts
 * and answersByQuestion and then builds feedbackAdapter. The submit button runs submitFeedback and
 * then SubmitFeedbackTask, which reads the selections from feedbackAdapter, so a submit works only
 * after a load has finished. Both tasks write the shared errorMessage field, and both treat an
 * empty response or the string "251" as a failure.
 */
package com.braleria.booking.Booking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AnswerItem;
import app.http.state.ClickTracker;

import com.gmail.samehadar.iosdialog.IOSDialog;
import com.braleria.booking.unregistered.FeedbackAdapter;
import com.braleria.booking.unregistered.FeedbackListAdapter;
import com.braleria.booking.unregistered.PreferenceHelper;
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

public class FeedbackBottomSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener{

    View rootView;
    RecyclerView recyclerView;
    ImageView closeButton;
    Button submitButton;
    IOSDialog loadingDialog,submitDialog;
    Context context;
    FeedbackAdapter feedbackAdapter;
    FeedbackListAdapter secondaryAdapter;
    Object questionsResponse,submitResponse;
    PreferenceHelper preferences;
    /**
     * answerBuffer collects one question's answers during parsing and is copied and emptied after
     * each question; currentAnswers holds the copy last stored in answersByQuestion.
     */
    ArrayList<AnswerItem> answerBuffer,currentAnswers;
    /**
     * Filled by LoadQuestionsTask from the Message child of the last Table1 element; an empty
     * value after a load means the questions can be shown.
     */
    String errorMessage ="";
    EditText commentInput;
    /**
     * Maps a question ID to its description; when an ID repeats, the first description is kept.
     */
    HashMap<String, String> questionTexts = new HashMap<>();
    /**
     * Maps a question ID to its own list of answer choices; FeedbackAdapter receives this map and
     * questionTexts.
     */
    HashMap<String, ArrayList<AnswerItem>> answersByQuestion = new HashMap<>();

    /**
     * Replaced at submit time by the map from feedbackAdapter.getSelections(), keyed by question
     * ID.
     */
    HashMap<String, String> selectedAnswers = new HashMap<>();
    String userName= "";
    String tenantNumber= "";
    String email= "";
    String mobileNumber= "";
    String comment= "";
    /**
     * Set from CUSTOMER_FB_TCKTResult; a non-empty value is what makes SubmitFeedbackTask close
     * the sheet.
     */
    String resultMessage = "";

    /**
     * This constructor leaves context and preferences null; onCreate fills them from the host
     * activity.
     */
    public FeedbackBottomSheet() {
        answerBuffer= new ArrayList<>();
    }

    public FeedbackBottomSheet(Context context) {
        this.context = context;
        answerBuffer= new ArrayList<>();
        // Preferences are read here so onCreateView can load the user fields without waiting for
        // onCreate.
        preferences = PreferenceHelper.getInstance(context, "LOGINPREFERENCES", 0);
    }


    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // The title feature must be requested before the dialog's content is set, which is why it
        // is done right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void fetchFeedbackQuestions() {
        // When there is no connected network nothing happens and no message is shown, so the list
        // simply stays empty.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new LoadQuestionsTask().execute();
        }
    }
    /**
     * Returns the key itself when present, or null.
     */
    public Object findKey(HashMap<String, String> selectedAnswers, String key) {
        for (HashMap.Entry<String, String> entry : selectedAnswers.entrySet()) {
            if (entry.getKey().equals(key)) {
                return entry.getKey();
            }
        }
        return null;
    }
    /**
     * Does the same linear key match as findKey but returns the mapped value; a key mapped to null
     * and a missing key both give null.
     */
    public Object findValue(HashMap<String, String> selectedAnswers, String key) {
        for (HashMap.Entry<String, String> entry : selectedAnswers.entrySet()) {
            if (entry.getKey().equals(key)) {
                return entry.getValue();
            }
        }
        return null;
    }
    public void submitFeedback() {
        // The comment is stored before the network check, so it is kept even when nothing is sent.
        comment = commentInput.getText().toString().trim();
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new SubmitFeedbackTask().execute();
        }
    }

    // Escapes characters that would break the XML request body
    private static String escapeXml(String text) {
        // A null argument stays null, and string concatenation then writes the text "null" into
        // the request.
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first; done later, it would turn the "&" of the other entities
        // into "&amp;" a second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // context is null when the no-argument constructor was used, as during re-creation by the
        // framework, so the activity and its preferences are used instead.
        if (context == null) {
            context = getActivity();
            preferences = PreferenceHelper.getInstance(context, "LOGINPREFERENCES", 0);
        }
        // Style 0 is the normal dialog style; the custom theme supplies the bottom sheet's look.
        setStyle(0, R.style.CustomBottomSheetDialogTheme);
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.feed_back_bottom_sheet_layout, viewGroup, false);
        recyclerView = rootView.findViewById(R.id.RCfeedback);
        closeButton = (ImageView) rootView.findViewById(R.id.iv_cancel);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        commentInput = (EditText) rootView.findViewById(R.id.et_comment);
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The user fields default to empty strings when missing and are sent later as sName,
        // sEmail, sMobileNO and sPartnerID.
        tenantNumber = preferences.getString("TENANTNUMBER", "");
        userName = preferences.getString("USERNAME", "");
        mobileNumber = preferences.getString("MOBILENUMBER", "");
        email = preferences.getString("EMAIL", "");
        // Each new view starts a fresh load; questionTexts is never cleared, so descriptions from
        // an earlier load stay in place.
        fetchFeedbackQuestions();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The tracker's enter call is paired with an exit call in finally, so the exit still runs
        // if submit or dismiss throws.
        ClickTracker.onClickEnter(v);
        try {
            if (v == submitButton) {
                submitFeedback();
            }
           else if (v == closeButton) {
                dismiss();
            }
        } finally{
            ClickTracker.onClickExit();
        }
    }
    /**
     * Runs the question request off the main thread and turns the XML reply into the two maps read
     * by FeedbackAdapter.
     */
    public class LoadQuestionsTask extends AsyncTask<Void, Void, Object> {
        @Override
        public void onPreExecute() {
            IOSDialog.Builder builder = new IOSDialog.Builder(context);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            // The dialog is kept in loadingDialog so onPostExecute can cancel it once the request
            // ends.
            loadingDialog = builder.a();
            loadingDialog.show();
        }

        @Override
        public Object doInBackground(Void... voids) {
            // Both resets are needed because the same fragment can load again and the fields keep
            // old values.
            errorMessage ="";
            answerBuffer.clear();
            try {
                String envelope =  "<Username></Username><Password></Password><PartnerID></PartnerID>";
                String body = "<FEEDBACK_QESTIONS xmlns=\"http://tempuri.org/\">"
                        + "<sCategory1>ZC01</sCategory1>"
                        + "<sCategory2>ZC08</sCategory2>"
                        + "<sProcessType>ZWCH</sProcessType>"
                        + "</FEEDBACK_QESTIONS>";
                // If the call returns null, toString on the next line throws and the catch turns
                // the response into an empty string.
                questionsResponse = WebServiceUtils.invokeSoapService(envelope,body,context);
                XmlParser xmlParser = new XmlParser();
                Document doc = xmlParser.parseXml(questionsResponse.toString());
                NodeList questionNodeList = doc.getElementsByTagName("QUESTIONS");
                NodeList answerNodeList = doc.getElementsByTagName("ANSWERS_ITEM");
                NodeList answerssNodeList = doc.getElementsByTagName("ANSWERS");
                // Every QUESTIONS element is checked against every ANSWERS element, so 3 questions
                // and 10 answers give 30 ID comparisons.
                for (int i = 0; i < questionNodeList.getLength(); i++) {
                    Element questionElement = (Element) questionNodeList.item(i);

                    String data_key = xmlParser.getChildText(questionElement, "QUESTION_ID");
                    if (!questionTexts.containsKey(data_key)) {
                        questionTexts.put(data_key, xmlParser.getChildText(questionElement, "QUESTONS_DESC"));
                    }

                    for (int k = 0; k < answerssNodeList.getLength(); k++) {
                        Element answerElement1 = (Element) answerssNodeList.item(k);
                        String QUESTION_ID1 = xmlParser.getChildText(answerElement1, "QUESTION_ID");

                        if(data_key.equals(QUESTION_ID1)){
                            AnswerItem item = new AnswerItem();

                            item.setQuestionId(xmlParser.getChildText(answerElement1, "QUESTION_ID"));
                            item.setAnswerId(xmlParser.getChildText(answerElement1, "ANSWER_ID"));
                            item.setAnswerDesc(xmlParser.getChildText(answerElement1, "ANSWER_DESC"));
                            item.setImageUrl(xmlParser.getChildText(answerElement1, "IMAGE_URL"));
                            answerBuffer.add(item);
                        }
                    }
                    // A new list is made for each question because answerBuffer is cleared
                    // straight after; storing answerBuffer itself would leave every map entry
                    // pointing at one empty list.
                    currentAnswers = new ArrayList<>();
                    currentAnswers.clear();
                    currentAnswers.addAll(answerBuffer);
                    answerBuffer.clear();
                    // A repeated question ID replaces its entry, but the matched answers are the
                    // same, so the list does not change.
                    answersByQuestion.put(data_key,currentAnswers);
                }
                NodeList nodeList = doc.getElementsByTagName("Table1");
                // Only the last Table1 Message is kept; with no Table1 element errorMessage stays
                // empty and the load counts as successful.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element itemElement = (Element) nodeList.item(i);
                    errorMessage = xmlParser.getChildText(itemElement, "Message");
                }
            } catch (Exception e) {
                // Any parse or network exception leads here, and onPostExecute then takes the
                // logout-dialog branch.
                questionsResponse="";
            }
            return questionsResponse;
        }

        @Override
        public void onPostExecute(Object result) {
            loadingDialog.cancel();
            // The field is checked rather than result, but both hold the same object returned by
            // doInBackground.
            if ((questionsResponse.toString().length() != 0) && (!questionsResponse.toString().equals("251"))) {
                if (errorMessage.equals("") ) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                    feedbackAdapter = new FeedbackAdapter(context,questionTexts, answersByQuestion);
                    recyclerView.setAdapter(feedbackAdapter);
                    recyclerView.stopNestedScroll();
                    secondaryAdapter = new FeedbackListAdapter(context, questionTexts, answersByQuestion);
                } else {
                    // The cast requires context to be an Activity; any other Context throws
                    // ClassCastException here.
                    TouchIdDialogs.showDismissDialog((Activity) context,"Feed Back "+errorMessage+".", false);
                }
            } else {
                WebServiceUtils.showLogoutDialog(context);
            }
        }
    }


    /**
     * Builds the answer XML from the adapter's selections, sends it with the user fields and
     * comment, and reads back the result text.
     */
    @SuppressLint("StaticFieldLeak")
    public class SubmitFeedbackTask extends AsyncTask<Void, Void, Object> {
        @Override
        public void onPreExecute() {
            IOSDialog.Builder builder = new IOSDialog.Builder(context);
            builder.h(R.color.bottom_basecolor);
            builder.d(R.color.text_color_white);
            builder.e(getString(R.string.plzWait));
            builder.b(false);
            builder.f(Gravity.BOTTOM);
            submitDialog = builder.a();
            submitDialog.show();
        }

        @Override
        public Object doInBackground(Void... voids) {
            errorMessage ="";
            try {
                String envelope =  "<Username></Username><Password></Password><PartnerID></PartnerID>";
                String response = "";
                // feedbackAdapter is only created by a successful load; before that this line
                // throws and the catch marks the submit as failed.
                selectedAnswers = feedbackAdapter.getSelections();
                List<String> values1 = new ArrayList<>(questionTexts.keySet());
                // Keys are walked from the end and each fragment is prepended, so the final string
                // keeps keySet order: keys [A, B] give B first, then A in front of it, making A
                // then B.
                for (int i = values1.size()-1; i >= 0 ; i--) {
                    String value ;
                    if(selectedAnswers.containsKey(values1.get(i))){
                        value = (String) findValue(selectedAnswers, values1.get(i));
                    }else{
                        // A question with no selection is still sent, with an empty ANSWER_ID.
                        value = "";
                    }
                    response = "<ZCSAT_RESPONSE_ANS_TBL>"
                            +"<QUESTION_ID>"+values1.get(i)+""+"</QUESTION_ID>"
                            +"<ANSWER_ID>"+value+""+"</ANSWER_ID>"+"</ZCSAT_RESPONSE_ANS_TBL>"+response;
                }

                // Only the user fields and the comment are passed through escapeXml; the category
                // codes are fixed text.
                String body = "<CUSTOMER_FB_TCKT xmlns=\"http://tempuri.org/\">"
                        + "<sName>"+escapeXml(userName) + "</sName>"
                        + "<sEmail>" + escapeXml(email) + "</sEmail>"
                        + "<sMobileNO>" + escapeXml(mobileNumber)+ "</sMobileNO>"
                        + "<sComment>" + escapeXml(comment) + "</sComment>"
                        + "<sPartnerID>"+ escapeXml(tenantNumber) + "</sPartnerID>"
                        + "<sCategory1>ZC07</sCategory1>"
                        + "<sCategory2>ZC09</sCategory2>"
                        + "<sMessage></sMessage>"
                        + "<response>"
                        + response
                        + "</response>"
                        + "</CUSTOMER_FB_TCKT>";
                submitResponse = WebServiceUtils.invokeSoapService(envelope,body,context);
                XmlParser xmlParser = new XmlParser();
                Document doc = xmlParser.parseXml(submitResponse.toString());
                NodeList nodeList = doc.getElementsByTagName("CUSTOMER_FB_TCKTResponse");
                // If the reply has several result elements, the last one's text is kept.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Element itemElement = (Element) nodeList.item(i);
                    resultMessage = xmlParser.getChildText(itemElement, "CUSTOMER_FB_TCKTResult");
                }
            } catch (Exception e) {
                // On failure resultMessage keeps whatever it held before, because it is only reset
                // when the field is first set up.
                submitResponse="";
            }
            return submitResponse;
        }

        @Override
        public void onPostExecute(Object result) {
            submitDialog.cancel();
            if ((submitResponse.toString().length() != 0) && (!submitResponse.toString().equals("251"))) {
                if (!resultMessage.equals("") ) {
                    // The sheet is dismissed before the result dialog is shown, and that dialog is
                    // tied to the activity in context.
                    dismiss();
                    TouchIdDialogs.showDismissDialog((Activity) context,resultMessage + ".", false);
                } else {
                    TouchIdDialogs.showDismissDialog((Activity) context,errorMessage + ".", false);
                }
            } else {
                TouchIdDialogs.showDismissDialog((Activity) context,errorMessage + ".", false);
            }
        }
    }
}
