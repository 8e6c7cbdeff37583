/*
 * Displays a set of booking images in full screen. The images arrive as the "data" Intent extra: a
 * large ImageView shows one image and a ViewPager shows every image as a strip of pages. Tapping a
 * page loads that page's URL into the large view. Pinch gestures anywhere on the activity scale
 * the large view between 0.1 and 5.0. Images load through the Universal Image Loader singleton,
 * set up by initImageLoader, while entries with an empty URL go through Picasso with a
 * placeholder. The activity and ImagePagerAdapter share the images list and imageLoader field, and
 * onCreate must set both before the pager is attached.
 */
package com.braleria.booking.Booking;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.model.BookingImage;
import app.model.ListingDetails;
import app.http.state.ClickTracker;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.braleria.properties.booking.R;

import java.util.ArrayList;

public class BookingImageSliderView extends TimeoutActivity implements View.OnClickListener {

    ViewPager viewPager;
    ArrayList<BookingImage> images;
    ArrayList<ListingDetails> reservations;
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    ImageView imageView, backButton;
    /**
     * Configures the global ImageLoader singleton: in-memory caching, power-of-two downsampling
     * and a downloader with 1000 ms connect and read timeouts. Every screen using
     * ImageLoader.getInstance() shares this configuration.
     */
    public static void initImageLoader(Context context){
        DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
        displayBuilder.cacheInMemory();
        displayBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        DisplayImageOptions options = displayBuilder.build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.imageDownloader(new BaseImageDownloader(context, 1000, 1000));
        builder.defaultDisplayImageOptions(options);
        ImageLoaderConfiguration configuration = builder.build();
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * No view registers this activity as its listener in this file, so the method only records
     * clicks through ClickTracker.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClickEnter(v);
        try {
            // no clickable views handled here
        }finally {
            ClickTracker.onClickExit();
        }
    }


    /**
     * Creates one page per image. Each page either shows its own image or hands that image to the
     * activity's large view when tapped.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        LayoutInflater inflater;
        DisplayImageOptions displayOptions;
        /**
         * These options show the noimage_2 drawable while loading, for an empty URI and on
         * failure, and cache in memory and on disk. The rounded displayer has a zero radius, so
         * corners stay square.
         */
        ImagePagerAdapter(Context context, ArrayList<BookingImage> imageis) {
            DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
            displayBuilder.showImageOnLoading(R.drawable.noimage_2);
            displayBuilder.showImageForEmptyUri(R.drawable.noimage_2);
            displayBuilder.showImageOnFail(R.drawable.noimage_2);
            displayBuilder.cacheInMemory(true);
            displayBuilder.cacheOnDisk(true);
            displayBuilder.displayer(new RoundedBitmapDisplayer(0));
            displayOptions = displayBuilder.build();
            // Assigns the activity's images field rather than a field of the adapter, so the
            // adapter and activity always read the same list.
            images = imageis;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast requires booking_pager_item's root to be a LinearLayout; any other root
            // type would throw ClassCastException here and in destroyItem.
            return view == ((LinearLayout) object);
        }
        @Override
        public Object instantiateItem(final ViewGroup container, final int j) {
            View itemView = inflater.inflate(R.layout.booking_pager_item, container, false);
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            if (images.size() != 0) {

                for (int i = 0; i <= images.size() - 1; i++) {
                    // A page with an empty URL gets the placeholder through Picasso instead of
                    // ImageLoader.
                    if (!images.get(j).getImageUrl().equals("")) {
                        try {
                            String imageUrl =  images.get(j).getImageUrl();
                            imageLoader.displayImage(imageUrl, imageView, displayOptions, null);
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    } else {
                        RequestCreator request = Picasso.with(BookingImageSliderView.this).load("2131231394");
                        request.placeholder(R.drawable.noimage_2);
                        request.fit();
                        request.into(imageView);
                    }
                }
            } else {
                // With no images the page simply shows the placeholder drawable.
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.noimage_2));
            }
            // The page must be added to the container before it is returned, because ViewPager
            // expects instantiateItem to attach the view itself.
            container.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClickEnter(v);
                    try {
                        if (images.size() != 0) {
                            // A tap sends page j's URL to the activity's large imageView. The
                            // placeholder branches below instead target this page's own imageView.
                            if (!images.get(j).getImageUrl().equals("")) {
                                try {
                                    String imageUrl = images.get(j).getImageUrl();
                                    // show the tapped page in the large image view
                                    imageLoader.displayImage(imageUrl, BookingImageSliderView.this.imageView, displayOptions, null);

                                } catch (Exception e) {
                                    e.getMessage();
                                }
                            } else {
                                RequestCreator request = Picasso.with(BookingImageSliderView.this).load("2131231394");
                                request.placeholder(R.drawable.noimage_2);
                                request.fit();
                                request.into(imageView);
                            }
                        } else {
                            imageView.setImageDrawable(getResources().getDrawable(R.drawable.noimage_2));
                        }
                    }finally {
                        ClickTracker.onClickExit();
                    }
                }
            });
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, once ViewPager drops it from its
            // offscreen range.
            container.removeView((LinearLayout) object);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_imageslider_layout);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        // scaleFactor starts at 1.0, which already lies inside the 0.1 to 5.0 range, so this clamp
        // leaves it unchanged.
        scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
        backButton = (ImageView) findViewById(R.id.iv_imageslider_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClickEnter(v);
                try {
                    onBackPressed();
                }finally{
                    ClickTracker.onClickExit();
                }
            }
        });
        // The activity's options match the adapter's, except that they have no rounded displayer.
        DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
        displayBuilder.showImageOnLoading(R.drawable.noimage_2);
        displayBuilder.showImageForEmptyUri(R.drawable.noimage_2);
        displayBuilder.showImageOnFail(R.drawable.noimage_2);
        displayBuilder.cacheInMemory(true);
        displayBuilder.cacheOnDisk(true);
        displayOptions = displayBuilder.build();
        // getInstance returns the same singleton that initImageLoader configures next, so
        // imageLoader uses that configuration.
        imageLoader = ImageLoader.getInstance();
        try {
            initImageLoader(BookingImageSliderView.this);
        } catch (Exception ex) {
        }

        reservations = new ArrayList<ListingDetails>();
        images = new ArrayList<BookingImage>();
        reservations.clear();
        images.clear();
        // The launching Intent must carry a serialized ArrayList of BookingImage under "data"; if
        // it is absent, addAll receives null and throws.
        ArrayList<BookingImage> imagesList = (ArrayList<BookingImage>) getIntent().getSerializableExtra("data");
        images.addAll(imagesList);
        imageView = (ImageView) findViewById(R.id.iv_imageslider_image_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager_imageslider);
        scaleDetector = new ScaleGestureDetector(this, new ScaleListener());

		try{
			  // The large view starts with the first image. With an empty list, get(0) throws, the
			  // empty catch swallows it, and the view stays blank.
			  imageLoader.displayImage(images.get(0).getImageUrl(), imageView, displayOptions, null);
		}catch(Exception e){
		}

        viewPager.setAdapter(new ImagePagerAdapter(this, images));
        viewPager.setPadding(6, 0, 6, 0);
        // A negative page margin pulls neighbouring pages over each other, so several thumbnails
        // are visible at once. The offscreen limit keeps three pages on each side instantiated.
        viewPager.setPageMargin(-665);
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch reaching the activity goes to the scale detector, and its return value
        // reports whether the event was consumed.
        return scaleDetector.onTouchEvent(ev);
    }
    private float scaleFactor = 1.f;
    private ScaleGestureDetector scaleDetector;

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The per-gesture ratio is multiplied in and then clamped. For example, 4.0 × 1.5 =
            // 6.0 becomes 5.0, and 0.2 × 0.4 = 0.08 becomes 0.1.
            scaleFactor *= detector.getScaleFactor();
            scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
            // Using the same factor on both axes keeps the image's aspect ratio.
            imageView.setScaleX(scaleFactor);
            imageView.setScaleY(scaleFactor);
            return true;
        }
    }


}
