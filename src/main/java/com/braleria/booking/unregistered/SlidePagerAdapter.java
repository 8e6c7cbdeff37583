/*
 * Pages a ViewPager through a list of Counter items, one slide per item. For each page it inflates
 * a layout, sets the item's image and applies a bold Akrobat font to two text views. The inflated
 * view itself is the page key, and no pager state is saved or restored.
 */
package com.braleria.booking.unregistered;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.braleria.properties.booking.R;

import java.util.ArrayList;

public class SlidePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    /**
     * The list is held by reference, so a change in its size must be followed by
     * notifyDataSetChanged before the pager reads getCount again.
     */
    private ArrayList<Counter> images;
    private Context context;

    public SlidePagerAdapter(Context context, ArrayList<Counter> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds and the page is
        // simply detached.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated with the container as parent for layout parameters but not attached, because
        // addView below attaches it.
        View imageLayout = inflater.inflate(R.layout.slidingimages_layout_phase2, view, false);

        ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);

        // Each item supplies a drawable resource id; position is in the range from 0 to getCount
        // minus 1.
        imageView.setImageResource(images.get(position).getImageResource());

        TextView tv_welcometowasl = (TextView) imageLayout.findViewById(R.id.tv_welcometowasl);
        TextView tv_welcometowasl2 = (TextView) imageLayout.findViewById(R.id.tv_welcometowasl_2);

        // The font is loaded again for each page and each text view.
        tv_welcometowasl.setTypeface(WebServiceUtils.loadAkrobatFont(context, "akrobat_bold"));
        tv_welcometowasl2.setTypeface(WebServiceUtils.loadAkrobatFont(context, "akrobat_bold"));

        // Adds the page at index 0 of the container, and the pager positions it by its key rather
        // than by child order.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches only when the page view is the exact object returned by instantiateItem.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null and ignoring restoreState means page state is rebuilt from the list after
        // a configuration change.
        return null;
    }

}
