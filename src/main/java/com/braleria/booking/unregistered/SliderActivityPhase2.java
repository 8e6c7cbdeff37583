/*
 * Shows a three-page image carousel that advances by itself, plus a button that leaves for
 * HomeScreenPhase2. onCreate builds the slide list and then calls setupPager. setupPager wires the
 * pager to its circle indicator and starts a Timer. Each tick of that Timer is posted through a
 * main-thread Handler to move the pager. The static currentPage counter is shared between that
 * tick and the indicator's page-selected callback, which overwrites it with whichever page becomes
 * current. onDestroy cancels the timer so ticks stop with the activity.
 */
package com.braleria.booking.unregistered;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.http.state.ClickTracker;

import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SliderActivityPhase2 extends AppCompatActivity implements View.OnClickListener {
    private static int currentPage = 0;
    private static int pageCount = 0;
    private static ViewPager pager;
    private ArrayList<Counter> slides;
    TextView nextButton;
    private Timer timer;
    private int[] slideImages = {
            R.drawable.dashbord_bg_image,
            R.drawable.dashbord_bg_image,
            R.drawable.dashbord_bg_image

    };

    private void setupPager() {
        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter is built from slides, so createSlides must already have run; onCreate
        // assigns slides before it calls this method.
        PagerAdapter pagerAdapter = new SlidePagerAdapter(this, slides);
        pager.setAdapter(pagerAdapter);

        //Set circle indicator radius
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.slider_phase2_indicator);
        indicator.setViewPager(pager);
        final float density = getResources().getDisplayMetrics().density;
        // The radius is 5 dp converted to pixels; at a density of 2.0 it becomes 10 px.
        indicator.setRadius(5 * density);
        // pageCount comes from the slide list size, 3 here, and is the bound the auto-advance
        // wraps at.
        pageCount = slides.size();

        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // The counter wraps before it is used. With 3 slides, once it reaches 3 it resets
                // to 0, so setCurrentItem only ever receives 0, 1 or 2.
                if (currentPage == pageCount) {
                    currentPage = 0;
                }
                // Post-increment passes the current index and advances the counter ready for the
                // next tick.
                pager.setCurrentItem(currentPage++, true);
            }
        };
        timer = new Timer();
        // The first tick comes after 4000 ms and then every 4000 ms. TimerTask runs on the Timer's
        // own thread, so it only posts Update.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // The Handler was created on the main thread during onCreate, so Update touches
                // the ViewPager on the UI thread.
                handler.post(Update);
            }
        }, 4000, 4000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                ClickTracker.onPageSelectedEnter(pos);
                // Enter and exit are paired in try/finally, so the tracker is closed even if the
                // body throws.
                try {
                    currentPage = pos;
                } finally {
                    ClickTracker.onPageSelectedExit();
                }
            }
        });
    }

    private ArrayList<Counter> createSlides() {
        ArrayList<Counter> slides = new ArrayList<Counter>();
        // The bound of 3 matches the length of slideImages; each entry passes its drawable id to
        // setCount.
        for (int i = 0; i < 3; i++) {
            Counter s = new Counter();
            s.setCount(slideImages[i]);
            slides.add(s);
        }

        return slides;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClickEnter(v);
        try {
            // This is a reference comparison, so only nextButton triggers navigation; any other
            // view just reaches the exit call.
            if (v == nextButton) {
                Intent intent = new Intent(this, HomeScreenPhase2.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("login", "no");
                intent.putExtra("SWIPE", "Splash");
                startActivity(intent);
                // Finishing after the start removes the slider from the back stack, so Back from
                // the home screen does not return here.
                finish();
            }
        } finally {
            ClickTracker.onClickExit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slider_layout_phase2);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        nextButton = (TextView) findViewById(R.id.tv_Slider_Layout_phase2_NextButton);

        nextButton.setOnClickListener(this);
        //akrobat_bold
        Typeface akrobat_bold = WebServiceUtils.loadAkrobatFont(this, "akrobat_bold");
        nextButton.setTypeface(akrobat_bold);
        slides = createSlides();
        // setupPager must come after slides is assigned, because it reads slides for the adapter
        // and for pageCount.
        setupPager();

    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Cancelling stops further posts to the Handler. Setting the field to null makes a
            // repeated onDestroy skip the cancel.
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

}//end of SliderActivityPhase2 class
