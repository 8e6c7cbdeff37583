/*
 * Base activity that builds the app's side menu: a toolbar with a custom back view, a drawer whose
 * toggle hides or shows layouts of the screen currently in front, and a list of rows that start
 * other screens. A subclass calls initMenuPanel once its layout is inflated.
 * AnalyticsState.hasToolbar and hasDrawer pick which parts are built, and the toolbar part runs
 * first so the toggle can use it. setupViews reads preferences, fills the version label and then
 * builds MenuAdapter, whose row set depends on the stored survey status. The views are held in
 * static fields that each setup call overwrites.
 */
package com.braleria.booking.menupanel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.http.state.ClickTracker;

import com.braleria.booking.Booking.TimeoutActivity;
import com.braleria.booking.unregistered.AnalyticsState;
import com.braleria.booking.unregistered.ContactusActivity;
import com.braleria.booking.unregistered.FAQ_Activity;
import com.braleria.booking.unregistered.NewServiceRequestScreenActivity;
import com.braleria.booking.unregistered.PreferenceHelper;
import com.braleria.booking.unregistered.ProfileScreenActivity;
import com.braleria.booking.unregistered.PropertySearchScreenActivityNEW;
import com.braleria.booking.unregistered.SettingsScreenActivity;
import com.braleria.booking.unregistered.TransactionsScreenActivity;
import com.braleria.booking.unregistered.WebServiceUtils;
import com.braleria.properties.booking.R;

import java.lang.reflect.Method;

@SuppressLint("NewApi")
public class SideMenuActivity extends TimeoutActivity {
    /**
     * These are static view handles. Each call to setupToolbar or setupViews replaces them with
     * the views of the activity being set up.
     */
    public static DrawerLayout drawerLayout;
    public static LinearLayout leftDrawer;
    public static Toolbar toolbar;
    public static ActionBarDrawerToggle drawerToggle;


    public static TextView titleView;
    public static TextView rightTextView;
    public static TextView searchRightView;
    public static View customBackView;

    public static ImageView backButton;
    public static ImageView rightImage;
    private ListView menuList;
    private SideMenuActivity.MenuAdapter menuAdapter;

    /**
     * The click handler tests this with contains. With this value, both Special Offers checks on
     * it hold.
     */
    private static String specialOffersTag = "SpecialOffers";
    TextView versionText;

    /**
     * Set to 36 in setupViews and shown as BV in the version label.
     */
    int buildVersion;
    /**
     * Survey status read from feedback_Prefs. The value "0" drops the Feedback row from the menu.
     */
    String surveyStatus = "";

    View selectedItemView;
    public static SharedPreferences feedbackPrefs;
    PreferenceHelper webServicePrefs;
    /**
     * Row labels chosen by MenuAdapter's constructor. getCount and getView index into this array,
     * and the click handler relies on the same order.
     */
    String menuItems[];

    public SideMenuActivity() {

    }

    /**
     * Needs a content view that holds the toolbar and toollbar_right_image ids.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater inflator = getLayoutInflater();
        // Inflated with no parent. It becomes the action bar's custom view below, with its back
        // button hidden by default.
        customBackView = inflator.inflate(R.layout.custom_mebu_back, null);

        backButton =  (ImageView) customBackView.findViewById(R.id.back_btn);
        backButton.setVisibility(View.GONE);
        rightImage =  (ImageView) findViewById(R.id.toollbar_right_image);
        rightImage.setVisibility(View.GONE);

        // Custom view display is enabled so the inflated back view is what shows, and title, logo
        // and home icon are turned off.
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(customBackView);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);

        titleView = (TextView) findViewById(R.id.toollbar_title);
        rightTextView = (TextView) findViewById(R.id.toollbar_right_tv);
        searchRightView = (TextView) findViewById(R.id.search_right_tv);

    }

    private void setupDrawerToggle() {
        // Takes the toolbar from setupToolbar. app_name is used for both the open and the close
        // description.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name,
                R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // currentScreen names the screen in front. Each branch hides that screen's static
                // layout while the drawer is open, and screens not listed are left as they are.
                if (AnalyticsState.currentScreen.equals("ProfileScreenActivity")) {
                    ProfileScreenActivity.footerLayout.setVisibility(View.GONE);
                } else if (AnalyticsState.currentScreen.equals("TransactionsScreenActivity")) {
                    TransactionsScreenActivity.footerLayout.setVisibility(View.GONE);
                    TransactionsScreenActivity.drawerOpenLayout.setVisibility(View.GONE);
                } else if (AnalyticsState.currentScreen.equals("PropertySearchScreenActivityNEW")) {
                    PropertySearchScreenActivityNEW.footerLayout.setVisibility(View.GONE);
                } else if (AnalyticsState.currentScreen.equals("NewServiceRequestScreenActivity")) {
                    // NewServiceRequestScreenActivity's content layout is set visible on open and
                    // on close alike.
                    NewServiceRequestScreenActivity.contentLayout.setVisibility(View.VISIBLE);
                } else if (AnalyticsState.currentScreen.equals("SettingsScreenActivity")) {
                    SettingsScreenActivity.settingsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Mirrors onDrawerOpened: the layouts hidden on open are shown again.
                // TransactionsScreenActivity's drawerOpenLayout stays GONE in both callbacks.
                if (AnalyticsState.currentScreen.equals("ProfileScreenActivity")) {
                    ProfileScreenActivity.footerLayout.setVisibility(View.VISIBLE);
                } else if (AnalyticsState.currentScreen.equals("TransactionsScreenActivity")) {
                    TransactionsScreenActivity.footerLayout.setVisibility(View.VISIBLE);
                    TransactionsScreenActivity.drawerOpenLayout.setVisibility(View.GONE);
                } else if (AnalyticsState.currentScreen.equals("PropertySearchScreenActivityNEW")) {
                    // footerLayout is set to GONE on open and shown again when the drawer shuts.
                    PropertySearchScreenActivityNEW.footerLayout.setVisibility(View.VISIBLE);
                } else if (AnalyticsState.currentScreen.equals("NewServiceRequestScreenActivity")) {
                    NewServiceRequestScreenActivity.contentLayout.setVisibility(View.VISIBLE);
                } else if (AnalyticsState.currentScreen.equals("SettingsScreenActivity")) {
                    SettingsScreenActivity.settingsLayout.setVisibility(View.VISIBLE);
                }
            }

        };
        // Registering the toggle makes these callbacks run and keeps the icon in step with the
        // drawer.
        drawerLayout.setDrawerListener(drawerToggle);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void setupViews() {
        // Order matters: drawerLayout is assigned before setupDrawerToggle reads it, and menuList
        // before setupMenuAdapter attaches the adapter at the end.
        drawerLayout = (DrawerLayout) findViewById(R.id.menu_panel_drawer_layout);
        setupDrawerToggle();
        leftDrawer = (LinearLayout) findViewById(R.id.LeftDrawer);
        menuList = (ListView) findViewById(R.id.drawer_expandablelist);

        versionText = (TextView) findViewById(R.id.tv_SettingsFragment_AppVersion);
        buildVersion = 36;
        String APPHEADERPATH = "WEBSERVICEURLPATHPREFERENCES";
        // Opens the web service preferences to read the server version stored under WSVersion,
        // which is empty when none is stored.
        webServicePrefs = PreferenceHelper.openPreferences(this, APPHEADERPATH, Context.MODE_PRIVATE);

        String feedback_Prefs = "feedback_Prefs";
        feedbackPrefs = getSharedPreferences(feedback_Prefs, Context.MODE_PRIVATE);

        String WSVERSION = "WSVersion";
        String webversion = webServicePrefs.getString(WSVERSION, "");

        String settingsAppVersion = "3.8";

        // Builds the label from app version, build number and server version. For example, with
        // WSVersion "2" stored it reads "(AP: 3.8,BV: 36,SV: 2)", and with nothing stored it ends
        // "SV: )".
        String settingsVersionDetails = "(AP: " + settingsAppVersion + "," +
                "BV: " + buildVersion + "," +
                "SV: " + webversion

                + ")";

        versionText.setText(settingsVersionDetails);

        // Read before setupMenuAdapter because the adapter's constructor picks the row set from
        // surveyStatus.
        surveyStatus = feedbackPrefs.getString("SurveyStatus_LandDrawer", "");

        setupMenuAdapter();
    }

    /**
     * The Activity argument is not used. Toolbar setup comes first since setupDrawerToggle passes
     * the static toolbar to the toggle.
     */
    public void initMenuPanel(Activity propertyHomeInstance) {
        if (AnalyticsState.hasToolbar)
            setupToolbar();
        if (AnalyticsState.hasDrawer)
            setupViews();
    }

    public void setupMenuAdapter() {
        // A new adapter rebuilds menuItems from the current surveyStatus, so calling this again
        // refreshes the rows.
        menuAdapter = new SideMenuActivity.MenuAdapter(this);
        menuList.setAdapter(menuAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle icon in step with the new configuration. This expects the drawer setup
        // to have run.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the hardware menu key on press so no options menu opens. Other keys go to the
        // superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {

        if (featureId == Window.FEATURE_ACTION_BAR) {

            // Make the overflow menu show its item icons
            if (menu != null && menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    // setOptionalIconsVisible is looked up by reflection. If it is missing, the
                    // menu opens without icons. Any other reflection error is rethrown as a
                    // RuntimeException.
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // drawerToggle is only created when hasDrawer is set, so the sync is skipped without it.
        if (drawerToggle != null) {
            // Runs after onCreate so the icon matches a drawer restored as open or closed.
            drawerToggle.syncState();
        }
    }

    /**
     * Adapter for the drawer list. Its constructor fills the outer menuItems array, and getView
     * sets each row's view id to its position, which the click handler maps back to a menu action.
     */
    public class MenuAdapter extends BaseAdapter {
        Context context;

        MenuAdapter(Context context) {
            this.context = context;

            // surveyStatus "0" gives 8 rows without Feedback. Any other value, including the empty
            // default, gives 9 rows ending with Feedback.
            if (surveyStatus != null && surveyStatus.equals("0")) {
                menuItems = new String[]{"Profile", "Special Offers", "Find Property ", "Service",
                        "Terms", "FAQ", "Contact Us", "Settings"};
            } else {
                menuItems = new String[]{"Profile", "Special Offers", "Find Property ", "Service",
                        "Terms", "FAQ", "Contact Us", "Settings", "Feedback"};
            }
        }

        @Override
        public int getCount() {
            return menuItems.length;
        }

        @Override
        public Object getItem(int position) {
            return menuItems[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The click handler uses the view id set in getView instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on every call and convertView is not reused, so the setId
            // below always applies to a new view.
            convertView = mInflater.inflate(R.layout.menu_panel_listadapter, null);
            // The position is stored as the view id. onClick reads it back with getId to index
            // selectedMenu.
            convertView.setId(position);

            final LinearLayout imageTextLayout = (LinearLayout) convertView.findViewById(R.id.image_text_layout);
            TextView textView = (TextView) convertView.findViewById(R.id.menu_text);
            textView.setTypeface(WebServiceUtils.loadAkrobatFont(context, "akrobat_bold"));
            ImageView imageView = (ImageView) convertView.findViewById(R.id.menu_image);
            // Overwritten by each row drawn, so it holds the view of the last row built.
            selectedItemView =  convertView.findViewById(R.id.vW_menu_panel_listadapter);


            textView.setText(menuItems[position]);

            if (AnalyticsState.currentScreen.equals("TransactionsScreenActivity")) {

            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onClickStart here and onClickEnd in the finally block bracket the whole
                    // handler, so onClickEnd runs even if a branch throws.
                    ClickTracker.onClickStart(v);


                    try{
                        // The row id is the item position, mapped onto these action names
                        int id = v.getId();
                        // selectedMenu keeps the order of menuItems but uses its own spelling, and
                        // only these strings are matched. For example, tapping the third row gives
                        // id 2, "Find Property", which starts the property search. With 8 rows,
                        // index 8 (Feedback) is never reached.
                        final String[] selectedMenu = {"Profile", "Special Offers", "Find Property", "Services", "Terms",
                                "FAQ", "Contact us", "Settings", "Feedback"};

                        // Terms and FAQ open FAQ_Activity at once, with CLEAR_TOP and a login
                        // extra naming the section.
                        if (selectedMenu[id].equals("Terms")) {
                            Intent termsSideMenuIntent = new Intent(context, FAQ_Activity.class);
                            termsSideMenuIntent
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            termsSideMenuIntent.putExtra("login", "yes@Terms");
                            termsSideMenuIntent.putExtra("Terms", "Terms");
                            context.startActivity(termsSideMenuIntent);
                            drawerLayout.closeDrawer(leftDrawer);
                        } else if (selectedMenu[id].equals("FAQ")) {
                            Intent faqSideMenuIntent = new Intent(context, FAQ_Activity.class);
                            faqSideMenuIntent
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            faqSideMenuIntent.putExtra("login", "yes@Faq");
                            faqSideMenuIntent.putExtra("FAQ", "FAQ");
                            context.startActivity(faqSideMenuIntent);
                            drawerLayout.closeDrawer(leftDrawer);
                        } else if (selectedMenu[id].equals("Feedback")) {
                            // Shows a survey popup anchored on the drawer, using the SurveyPath
                            // stored in feedback_Prefs, or an empty path if none is stored.
                            String SurveyPath = feedbackPrefs.getString("SurveyPath", "");
                            WebServiceUtils.showSurveyPopup(leftDrawer, context, SurveyPath);
                            drawerLayout.closeDrawer(leftDrawer);

                        } else if (selectedMenu[id].equals("Services") && !AnalyticsState.currentScreen.equals("NewServiceRequestScreenActivity")) {
                            // The screen is started 50 ms later through a Handler on this thread's
                            // looper, so closeDrawer below is called first. Services is skipped
                            // when NewServiceRequestScreenActivity is already current.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent IntentServiceScreen = new Intent(
                                            getApplicationContext(),
                                            NewServiceRequestScreenActivity.class);
                                    IntentServiceScreen
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The intent is started through the activity.
                                    SideMenuActivity.this.startActivity(IntentServiceScreen);
                                }
                            }, 50);
                            drawerLayout.closeDrawer(leftDrawer);
                        } else if (selectedMenu[id].equals("Special Offers") && specialOffersTag.contains("SpecialOffers") && AnalyticsState.currentScreen.equals("PropertySearchScreenActivityNEW")) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent specialOffersSideMenuIntent = new Intent(
                                            context, PropertySearchScreenActivityNEW.class);

                                    specialOffersSideMenuIntent
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    specialOffersSideMenuIntent.putExtra("login",
                                            "yes@SpecialOffers");
                                    context.startActivity(specialOffersSideMenuIntent);
                                }
                            }, 50);
                            drawerLayout.closeDrawer(leftDrawer);
                        } else if (selectedMenu[id].equals("Special Offers") && specialOffersTag.contains("SpecialOffers") && !AnalyticsState.currentScreen.equals("PropertySearchScreenActivityNEW")) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent specialOffersSideMenuIntent = new Intent(
                                            context, PropertySearchScreenActivityNEW.class);

                                    specialOffersSideMenuIntent
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    specialOffersSideMenuIntent.putExtra("login",
                                            "yes@SpecialOffers");
                                    context.startActivity(specialOffersSideMenuIntent);
                                }
                            }, 50);
                            drawerLayout.closeDrawer(leftDrawer);
                        } else if (selectedMenu[id].equals("Find Property") && !AnalyticsState.currentScreen.equals("PropertySearchScreenActivityNEW")) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent IntentSearchScreen = new Intent(context,
                                            PropertySearchScreenActivityNEW.class);
                                    IntentSearchScreen
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    IntentSearchScreen.putExtra("login", "yes@FindPropert");
                                    context.startActivity(IntentSearchScreen);
                                }
                            }, 50);
                            drawerLayout.closeDrawer(leftDrawer);
                        } else if (selectedMenu[id].equals("Find Property") && AnalyticsState.currentScreen.equals("PropertySearchScreenActivityNEW")) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent IntentSearchScreen = new Intent(context,
                                            PropertySearchScreenActivityNEW.class);
                                    IntentSearchScreen
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    IntentSearchScreen.putExtra("login", "yes@FindPropert");
                                    context.startActivity(IntentSearchScreen);
                                }
                            }, 50);
                            drawerLayout.closeDrawer(leftDrawer);
                        } else if (selectedMenu[id].equals("Profile") && !AnalyticsState.currentScreen.equals("ProfileScreenActivity")) {

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent profileScreenIntent = new Intent(context,
                                            ProfileScreenActivity.class);
                                    profileScreenIntent
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    profileScreenIntent.putExtra("login", "yes");
                                    context.startActivity(profileScreenIntent);

                                }
                            }, 50);
                            drawerLayout.closeDrawer(leftDrawer);
                        } else if (selectedMenu[id].equals("Contact us") && !AnalyticsState.currentScreen.equals("ContactusActivity")) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent IntentContactUs = new Intent(context,
                                            ContactusActivity.class);
                                    IntentContactUs
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    IntentContactUs.putExtra("login", "yes");

                                    context.startActivity(IntentContactUs);
                                }
                            }, 50);
                            drawerLayout.closeDrawer(leftDrawer);
                        } else if (selectedMenu[id].equals("Settings") && !AnalyticsState.currentScreen.equals("SettingsScreenActivity")) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent IntentSettings = new Intent(context,
                                            SettingsScreenActivity.class);
                                    IntentSettings
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    IntentSettings.putExtra("login", "yes");
                                    context.startActivity(IntentSettings);
                                }
                            }, 50);
                            drawerLayout.closeDrawer(leftDrawer);

                        } else {
                           // Reached when the tapped row's screen is already open, for example
                           // Profile while on ProfileScreenActivity, or when no branch matches.
                           // All drawers are then just closed.
                           drawerLayout.closeDrawers();
                        }


                    } finally {
                        ClickTracker.onClickEnd();
                    }

                }
            });
            return convertView;
        }
    }
}
