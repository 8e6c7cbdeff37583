/*
 * Shows either a categorized FAQ or a list of terms, depending on string extras read in onCreate.
 * In FAQ mode a background task fetches XML from a string-resource URL and parses CATEGORY
 * elements, with their ITEM questions and answers, into the shared categories list. When the task
 * finishes, the first category is shown through loadQuestions in an ExpandableListView backed by
 * FaqExpandableAdapter, and the bottom-menu icons switch categories by fixed index. In terms mode
 * a second task reads TERMS elements, from a link stored in preferences or from termsUrl, into the
 * terms list, which TermsAdapter shows in a ListView. Each task starts only after a connected
 * network is found, shows a progress dialog while it runs, and shows "No data Found." when its
 * list ends up empty.
 */
package com.braleria.booking.unregistered;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.http.state.ClickTracker;
import app.model.FaqCategory;

import com.gmail.samehadar.iosdialog.IOSDialog;
import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FAQ_Activity extends AppCompatActivity implements
        View.OnClickListener
{

    /**
     * Bottom-menu icons; onClick maps each one to a fixed category index from 0 to 4.
     */
    ImageView vatIcon, infoIcon, faqGeneralIcon, faqHouseIcon, serviceIcon;
    ListView faqListView;
    ExpandableListView expandableListView;
    /**
     * Filled by FaqLoadTask on its background thread, then read on the UI thread in onPostExecute
     * and loadQuestions. It is created in onCreate before any task starts, because the task clears
     * and refills it.
     */
    ArrayList<FaqCategory> categories;
    /**
     * Reassigned to a fresh list for each CATEGORY element, so every FaqCategory keeps its own
     * question list rather than sharing one.
     */
    ArrayList<FaqCategory.FaqQuestion> items;
    LinearLayout bottomMenu;
    /**
     * Opened in onCreate if not already set, and read by TermsLoadTask for the "TNCLINK" entry.
     */
    SharedPreferences prefs;

    FaqExpandableAdapter expandableAdapter;
    TextView titleView;

    /**
     * Group titles for the current category, rebuilt on every loadQuestions call and handed to the
     * adapter.
     */
    List<String> questionTitles;

    /**
     * Keyed by numbered title, so repeated question texts stay distinct: two questions both
     * reading "Rent?" become the keys "Q1. Rent?" and "Q2. Rent?".
     */
    HashMap<String, List<String>> answersMap;
    ArrayList<TermsItem> terms;
    ScrollView scrollView;

    /**
     * loadStatus is reset to "" in each onPreExecute and returned from doInBackground.
     * onPostExecute ignores that value and decides from the size of the list instead.
     */
    String faqType = "", termsType = "", loadStatus;
    IOSDialog faqProgressDialog,termsProgressDialog;

    /**
     * Rebuilds the expandable list for one category. A position at or past categories.size()
     * changes nothing, so the previous adapter stays on screen. For example, with three categories
     * loaded, tapping the icon for index 3 leaves the current list shown.
     */
    private void loadQuestions(int poistion){
        questionTitles = new ArrayList<String>();
        answersMap=new HashMap<String, List<String>>();
        if(categories.size()>poistion) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(categories.get(poistion).getTitle().trim());
            titleView.setTypeface(WebServiceUtils.loadAkrobatFont(this, "akrobat_bold"));

            // A category with no ITEM elements never gets setQuestions, so its questions are null.
            // The adapter then receives empty lists, and the title shows over an empty list.
            if (categories.get(poistion).getQuestions() != null) {
                int questionCount = 0;
                for (int i = 0; i < categories.get(poistion).getQuestions().size(); i++) {
                    ++questionCount;
                    // Numbering starts at 1, which gives titles such as "Q1. ...".
                    questionTitles.add("Q" + questionCount + ". "+categories.get(poistion).getQuestions().get(i).getQuestion());
                }

                // This loop relies on index j of questionTitles matching index j of the question
                // list, because the first loop added titles in that same order.
                for (int j = 0; j < questionTitles.size();  j++) {
                    List<String> answerList = new ArrayList<String>();
                    answerList.clear();
                    // Each group gets exactly one child, the answer text.
                    answerList.add(categories.get(poistion).getQuestions().get(j).getAnswer());
                    answersMap.put(questionTitles.get(j), answerList);
                }
            }

            // A new adapter is built on each call, so it always reflects the freshly built title
            // list and map.
            expandableAdapter = new FaqExpandableAdapter(this, questionTitles, answersMap);
            expandableListView.setAdapter(expandableAdapter);
            expandableAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Groups are the numbered question titles. Each group's children are found by looking up its
     * title in the map. Every title has a map entry, because loadQuestions builds both from the
     * same questions.
     */
    public class FaqExpandableAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<String> titles;
        private HashMap<String, List<String>> answersMap;

        public FaqExpandableAdapter(Context context, List<String> titles,HashMap<String, List<String>> ansMap){
            this.context = context;
            this.titles = titles;
            this.answersMap = ansMap;
        }

        @Override
        public Object getChild(int posistion, int childPosistion) {
            return this.answersMap.get(this.titles.get(posistion)).get(childPosistion);
        }

        @Override
        public long getChildId(int groupPosistion, int childPosistion) {
            return childPosistion;
        }

        @Override
        public View getChildView(int groupPosistion, final int childPosistion, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // Each group has a single child, so this is the answer string stored for the group's
            // title.
            final String childText = (String) getChild(groupPosistion, childPosistion);

            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflates list_item, the layout TermsAdapter also uses. An existing convertView
                // is reused and its text overwritten.
                convertView = inflator.inflate(R.layout.list_item, null);
            }

            LinearLayout ll_faq_activity_answer_layout=(LinearLayout)convertView.findViewById(R.id.ll_faq_activity_answer_layout);
            // TermsAdapter hides this answer section in the same layout, so it is shown explicitly
            // here.
            ll_faq_activity_answer_layout.setVisibility(View.VISIBLE);
            TextView tv_answer=(TextView)convertView.findViewById(R.id.tv_answer);
            tv_answer.setTypeface(WebServiceUtils.loadAkrobatFont(FAQ_Activity.this, "akrobat_regular"));
            // Answers are treated as HTML, and LinkMovementMethod makes any links in them
            // tappable.
            tv_answer.setText(Html.fromHtml(childText));
            tv_answer.setMovementMethod(LinkMovementMethod.getInstance());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosistion) {
            return this.answersMap.get(this.titles.get(groupPosistion)).size();
        }

        @Override
        public Object getGroup(int groupPosistion) {
            return this.titles.get(groupPosistion);
        }

        @Override
        public int getGroupCount() {
            return this.titles.size();
        }

        @Override
        public long getGroupId(int groupPosistion) {
            // Ids are plain positions, which is consistent with hasStableIds returning false.
            return groupPosistion;
        }

        @Override
        public View getGroupView(int groupPosistion, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            String listTitle = (String) getGroup(groupPosistion);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_group, null);
            }
            TextView listTitleTextView = (TextView) convertView
                    .findViewById(R.id.listTitle);
            listTitleTextView.setTypeface(WebServiceUtils.loadAkrobatFont(FAQ_Activity.this, "akrobat_regular"));
            listTitleTextView.setText(listTitle);
            ImageView iv_expand_ICON=(ImageView)convertView.findViewById(R.id.iv_expand_ICON);
            // The list calls getGroupView again when a group expands or collapses, so the icon
            // follows the current state.
            if(isExpanded){
                iv_expand_ICON.setImageResource(R.drawable.faq_expanded);
            }else{
                iv_expand_ICON.setImageResource(R.drawable.faq_unexpanded);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosistion, int childPosistion) {
            return true;
        }
    }

    /**
     * Downloads and parses the FAQ XML off the UI thread into categories. The UI is updated only
     * in onPostExecute.
     */
    private class FaqLoadTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... voids) {
            try {
                    WebServiceUtils.SoapXmlParser parser = new WebServiceUtils.SoapXmlParser();
                    String content = parser.fetchUrlContent(getString(R.string.FAQ_URL));
                    Document document = parser.parseXml(content);
                    NodeList els;
                    // Emptied before parsing, so a repeated run replaces the categories instead of
                    // appending to them.
                    categories.clear();

                    els = document.getElementsByTagName("CATEGORY");

                    for (int i = 0; i < els.getLength(); i++) {
                        FaqCategory category = new FaqCategory();
                        Element e = (Element) els.item(i);

                        NodeList nodes = e.getChildNodes();

                        // TITLE
                        Node n = nodes.item(1);
                        // DOM child lists include whitespace text nodes. With indented XML, index
                        // 0 is whitespace and index 1 is the first element, taken here as the
                        // category title.
                        String s = n.getFirstChild().getNodeValue();
                        category.setTitle(n.getFirstChild().getNodeValue());


                        if (els.item(i).getNodeType() == Node.ELEMENT_NODE) {
                            document.getElementsByTagName("ITEM");

                            // Create the ArrayList of questions for the category
                            items = new ArrayList<>();
                            items.clear();

                            // getElementsByTagName searches all descendants of this CATEGORY
                            // element, not only its direct children.
                            if (e.getElementsByTagName("ITEM") != null && e.getElementsByTagName("ITEM").getLength() > 0) {
                                for (int j = 0; j < e.getElementsByTagName("ITEM").getLength(); j++) {

                                    FaqCategory.FaqQuestion question = new FaqCategory.FaqQuestion();
                                    // Indices 1 and 3 skip the whitespace text nodes. For <ITEM>
                                    // followed by an indented question element and then an answer
                                    // element, the children are text(0), question(1), text(2),
                                    // answer(3), text(4).
                                    question.setQuestion(e.getElementsByTagName("ITEM").item(j).getChildNodes().item(1).getFirstChild().getNodeValue());
                                    question.setAnswer(e.getElementsByTagName("ITEM").item(j).getChildNodes().item(3).getFirstChild().getNodeValue());

                                    items.add(question);
                                }

                                category.setQuestions(items);
                            }
                        }

                        // Added even when it has no ITEM elements, so every CATEGORY keeps its
                        // index for the bottom-menu icons.
                        categories.add(category);
                    }

            } catch (Exception e) {
               // Any failure, whether network, parsing or an unexpected node layout, ends the
               // loop. Categories added before the failure stay in the list and are still shown.
               loadStatus = "";
            }
            return loadStatus;
        }

        @Override
        protected void onPostExecute(Object loadResult) {
            // The dialog is closed first so it does not stay up over the result or over the
            // no-data message.
            faqProgressDialog.cancel();
            // Only an empty list counts as failure. On success the first category is shown, which
            // matches the general icon marked selected in onCreate.
            if(categories.size()!=0) {
                // Load initial with first category
                loadQuestions(0);
            }else{
                titleView.setVisibility(View.GONE);
                TouchIdDialogs.showDismissDialog(FAQ_Activity.this, "No data Found.", false);
            }
        }

        @Override
        protected void onPreExecute() {
            // Builds and shows the progress dialog on the UI thread before doInBackground runs. It
            // is stored in faqProgressDialog so onPostExecute can cancel it.
            IOSDialog.Builder iosProgressDialogBuilder= new IOSDialog.Builder(FAQ_Activity.this);
            iosProgressDialogBuilder.h(R.color.bottom_basecolor);
            iosProgressDialogBuilder.d(R.color.text_color_white);
            iosProgressDialogBuilder.e(FAQ_Activity.this.getString(R.string.plzWait));
            iosProgressDialogBuilder.b(false);
            iosProgressDialogBuilder.f(80);
            faqProgressDialog = iosProgressDialogBuilder.a();
            faqProgressDialog.show();
            loadStatus = "";
        }
    }

    /*
        Get Terms &Condtion Api loadup
     */

    public class TermsItem {
        /**
         * HTML text that TermsAdapter renders with Html.fromHtml.
         */
        String  content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * The title passed in by TermsLoadTask is dropped, so each row shows only its content.
         */
        public void setTitle(String title) {
            // The title is not kept.
        }

    }

    /**
     * Shows one row per TermsItem. It reuses the FAQ list_item layout, hides the question and
     * answer sections, and shows only tv_cat_name.
     */
    public class TermsAdapter extends BaseAdapter {
        private ArrayList<TermsItem> terms;

        public TermsAdapter(Context context, ArrayList<TermsItem> list) {
            this.terms = list;
        }

        @Override
        public int getCount() {
            return terms.size();
        }

        @Override
        public Object getItem(int i) {
            return terms.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Inflated with the parent for layout parameters, but not attached, as the
                // ListView requires.
                view = LayoutInflater.from(FAQ_Activity.this).inflate(R.layout.list_item, viewGroup, false);
            }
            TermsItem term = (TermsItem) getItem(i);

            TextView tv_cat_name = (TextView) view.findViewById(R.id.tv_cat_name);
            TextView tv_question = (TextView) view.findViewById(R.id.tv_question);
            TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);
            LinearLayout ll_faq_activity_question_layout=(LinearLayout)view.findViewById(R.id.ll_faq_activity_question_layout);
            LinearLayout ll_faq_activity_answer_layout=(LinearLayout)view.findViewById(R.id.ll_faq_activity_answer_layout);
            ll_faq_activity_question_layout.setVisibility(View.GONE);
            ll_faq_activity_answer_layout.setVisibility(View.GONE);
            tv_cat_name.setTypeface(WebServiceUtils.loadAkrobatFont(FAQ_Activity.this, "akrobat_semibold"));
            tv_answer.setTypeface(WebServiceUtils.loadAkrobatFont(FAQ_Activity.this, "akrobat_semibold"));

            tv_cat_name.setVisibility(View.VISIBLE);

            tv_cat_name.setText(Html.fromHtml(term.getContent()));
            // Makes links inside the HTML content tappable.
            tv_cat_name.setMovementMethod(LinkMovementMethod.getInstance());
            return view;
        }
    }

    /**
     * Loads terms XML off the UI thread into terms. Only onPostExecute touches the views.
     */
    private class TermsLoadTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... params) {
            try {
                //Get the XML
                WebServiceUtils.SoapXmlParser parser = new WebServiceUtils.SoapXmlParser();
                String content = "";
                // A non-empty "TNCLINK" preference takes priority. The "" default means the entry
                // is absent, and then termsUrl is used.
                if(!prefs.getString("TNCLINK", "").equals("")){
                    content = parser.fetchUrlContent(prefs.getString("TNCLINK", ""));
                }else {
                    content = parser.fetchUrlContent(termsUrl);
                }
                Document document = parser.parseXml(content);
                NodeList els;
                // Each TERMS element becomes one TermsItem, with its TITLE and CONTENT child text
                // read by getChildText.
                els = document.getElementsByTagName("TERMS");
                    terms.clear();
                    //Loop through the pages
                    for (int i = 0; i < els.getLength(); i++) {
                        //Create a new page item
                        TermsItem termsItem = new TermsItem();

                        Element e = (Element) els.item(i);

                        termsItem.setTitle(parser.getChildText(e, "TITLE"));
                        termsItem.setContent(parser.getChildText(e, "CONTENT"));
                        terms.add(termsItem);

                    }

            } catch (Exception e) {
                // Any failure stops parsing. Items added before it stay in the list and are still
                // shown.
                loadStatus = "";
            }
            return loadStatus;
        }

        @Override
        protected void onPostExecute(Object loadResult) {
            termsProgressDialog.cancel();
            // Only an empty list counts as failure. The adapter is attached once the list is
            // filled.
            if(terms.size()!=0) {
                TermsAdapter termsAdapter = new TermsAdapter(FAQ_Activity.this, terms);
                faqListView.setAdapter(termsAdapter);
            }else {
                TouchIdDialogs.showDismissDialog(FAQ_Activity.this, "No data Found.", false);
            }
        }

        @Override
        protected void onPreExecute() {
            // Builds and shows the progress dialog before the background work starts. It is stored
            // in termsProgressDialog so onPostExecute can cancel it.
            IOSDialog.Builder iosProgressDialogBuilder= new IOSDialog.Builder(FAQ_Activity.this);
            iosProgressDialogBuilder.h(R.color.bottom_basecolor);
            iosProgressDialogBuilder.d(R.color.text_color_white);
            iosProgressDialogBuilder.e(FAQ_Activity.this.getString(R.string.plzWait));
            iosProgressDialogBuilder.b(false);
            iosProgressDialogBuilder.f(80);
            termsProgressDialog = iosProgressDialogBuilder.a();
            termsProgressDialog.show();
            loadStatus = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_activity_phase2_layout);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent previousIntent = getIntent();
        // These extras choose the mode below. Either one may be null, and the checks compare
        // against literals before using them.
        faqType = previousIntent.getStringExtra("FAQ");
        termsType  = previousIntent.getStringExtra("Terms");
        String login=previousIntent.getStringExtra("login");
        String lease=previousIntent.getStringExtra("lease");
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        toolbar.setNavigationIcon(R.drawable.black_back);

        TextView toollbar_title = (TextView) findViewById(R.id.toollbar_title);
        toollbar_title.setVisibility(View.GONE);
        toollbar_title.setTextColor(Color.parseColor("#000000"));
        ImageView toolbar_right_image = (ImageView) findViewById(R.id.toollbar_right_image);
        toolbar_right_image.setVisibility(View.GONE);
        ImageView toolbar_wasllogo = (ImageView) findViewById(R.id.toolbar_wasllogo);
        toolbar_wasllogo.setBackgroundResource(R.drawable.wasllogo_black);
        toolbar_wasllogo.setVisibility(View.VISIBLE);
        View toolbar_view_divider = findViewById(R.id.toolbar_view_divider);
        toolbar_view_divider.setVisibility(View.VISIBLE);

        // Opened only if not already set. TermsLoadTask depends on it when it reads "TNCLINK".
        if (prefs == null) {
            prefs = getSharedPreferences("feedback_Prefs", Context.MODE_PRIVATE);
        }
        // The click is wrapped in ClickTracker enter and exit calls. The finally block makes sure
        // exit runs even if onBackPressed throws.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClickEnter(view);
                try {
                    onBackPressed();
                } finally {
                    ClickTracker.onClickExit();
                }
            }
        });


        RelativeLayout ll_FaqActivity_main=(RelativeLayout)findViewById(R.id.ll_FaqActivity_main);
        scrollView=(ScrollView)findViewById(R.id.sv_faq_activity);
        titleView = (TextView) findViewById(R.id.tv_title_name);
        faqListView=(ListView)findViewById(R.id.list_faq);
        // Hidden by default. Only terms mode shows this list.
        faqListView.setVisibility(View.GONE);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        faqGeneralIcon = (ImageView)findViewById(R.id.iv_FAQ_GENRAL);
        faqHouseIcon = (ImageView)findViewById(R.id.iv_FAQ_HOUSE);
        vatIcon = (ImageView)findViewById(R.id.iv_FAQ_VAT);
        infoIcon = (ImageView)findViewById(R.id.iv_FAQ_INFO);
        serviceIcon = (ImageView)findViewById(R.id.iv_FAQ_SERVICE);



        faqGeneralIcon.setOnClickListener(this);
        faqHouseIcon.setOnClickListener(this);
        vatIcon.setOnClickListener(this);
        infoIcon.setOnClickListener(this);
        serviceIcon.setOnClickListener(this);

        // Marked selected at start to match onPostExecute, which loads category 0 first.
        faqGeneralIcon.setImageResource(R.drawable.faq_msg_selected);

        // Both lists must exist before a task runs, because doInBackground clears them and
        // onPostExecute reads their size.
        categories = new ArrayList<>();
        categories.clear();
        terms = new ArrayList<TermsItem>();
        terms.clear();
        bottomMenu = (LinearLayout)findViewById(R.id.ll_FAQ_bottomMenu);

        // FAQ mode is checked first, so it wins when both extras are present.
        if (faqType != null && faqType.equals("FAQ")){
            bottomMenu.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            faqListView.setVisibility(View.GONE);
            toollbar_title.setVisibility(View.VISIBLE);
            toollbar_title.setText(R.string.faq_title_text2);
            // Grab the connectivity manager
            ConnectivityManager cm =
                    (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            // Returns null when no network is active. That case and an unconnected network both
            // lead to the alert.
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // Check for an active connection
            if (networkInfo != null && networkInfo.isConnected()) {
                // Go download the FAQ
                FaqLoadTask faqLoadTask = new FaqLoadTask();
                faqLoadTask.execute();
            }else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The alert cannot be cancelled, so the user has to press OK, which closes the
                // screen.
                builder.setCancelable(false);
                builder.setMessage("NetworkConnection not available.");
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        onBackPressed();
                    }
                });
                builder.show();
            }

        } else if (termsType != null && termsType.equals("Terms")) {
            bottomMenu.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            faqListView.setVisibility(View.VISIBLE);
            toollbar_title.setVisibility(View.VISIBLE);
            toollbar_title.setText(R.string.pp_terms_text);
            // Grab the connectivity manager
            ConnectivityManager cm =
                    (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // Check for an active connection
            if (networkInfo != null && networkInfo.isConnected()) {
                // Go download the terms
                TermsLoadTask termsLoadTask = new TermsLoadTask();
                termsLoadTask.execute();
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage("NetworkConnection not available.");
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        onBackPressed();
                    }
                });
                builder.show();
            }
        }else if(termsType != null && termsType.equals("lease")) {

        }
    }

    @Override
    public void onClick(View view) {
        // Wrapped in ClickTracker enter and exit like the toolbar click. The finally block makes
        // sure exit runs.
        ClickTracker.onClickEnter(view);
        try {
            if (view == faqGeneralIcon) {
                faqGeneralIcon.setImageResource(R.drawable.faq_msg_selected);
                // Index 0 matches the category order in the XML, since loadQuestions looks
                // categories up by position.
                loadQuestions(0);
            } else if (view == faqHouseIcon) {
                faqHouseIcon.setImageResource(R.drawable.faq_house_selected);
                loadQuestions(1);
            } else if (view == serviceIcon) {
                serviceIcon.setImageResource(R.drawable.faq_customer_support_selected);
                loadQuestions(2);
            } else if (view == vatIcon) {
                vatIcon.setImageResource(R.drawable.vat_selected);
                loadQuestions(3);
            } else if (view == infoIcon) {
                infoIcon.setImageResource(R.drawable.faq_i_selected);
                loadQuestions(4);
            }
        } finally {
            ClickTracker.onClickExit();
        }
    }
    /**
     * Set when the activity is constructed, before onCreate, so it is already available when
     * TermsLoadTask needs a fallback.
     */
    private String termsUrl = "https://testqa.booking.example/eservice/terms";
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
