/*
 * Supplies a ViewPager with one page per booking image. Each page is inflated from the layout id
 * given to the constructor, its image view is found by a fixed id, and the image URL is loaded
 * into it through the shared ImageLoader with the given display options. The page view itself
 * serves as the key object, so adding, matching and removing pages all work on that same view.
 */
package com.braleria.booking.Booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.model.BookingImage;

import com.braleria.properties.booking.R;

import java.util.ArrayList;

public class BookingImagePagerAdapter extends PagerAdapter {
	   Context context;
	   int layoutId;
	   ArrayList<BookingImage> images=new ArrayList<>();
	   ImageLoader imageLoader;
	   DisplayImageOptions imageOptions;
	   public BookingImagePagerAdapter(Context context,int layoutId, ArrayList<BookingImage> images, ImageLoader imageLoader, DisplayImageOptions imageOptions) {
		   this.context=context;
		   this.layoutId=layoutId;
		   this.images=images;
		   this.imageLoader=imageLoader;
		   this.imageOptions=imageOptions;
	   }

	   @Override
	   public void destroyItem(ViewGroup container, int position, Object object) {
	      container.removeView((View) object);
	   }

	   @Override
	   public int getCount() {
	      return images.size();
	   }

	   @Override
	   public boolean isViewFromObject(View view, Object object) {
	      // Identity comparison works because instantiateItem returns the inflated page view
	      // itself as its key.
	      return view == object;
	   }

	   @Override
	   public Object instantiateItem(ViewGroup container, int position) {
	      View view = LayoutInflater.from(context).inflate(layoutId,null);
	      ImageView booking_grid_adapter_single_view_viewpager_image =(ImageView) view.findViewById(R.id.booking_booked_single_image_id);
	      String imageUrl = images.get(position).getImageUrl();
	      // The null last argument means no loading listener, so load progress and failures are
	      // not reported back here.
	      imageLoader.displayImage(imageUrl,booking_grid_adapter_single_view_viewpager_image,imageOptions,null);
	      container.addView(view);
	      return view;
	   }
	}
