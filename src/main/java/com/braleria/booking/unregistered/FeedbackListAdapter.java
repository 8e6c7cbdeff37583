/*
 * Backs a list of feedback questions: each row shows one question's text and up to five answer
 * images, and the user can pick one image per question. The caller passes two maps keyed by
 * question, one to the question text and one to its list of AnswerItem. getView orders rows by the
 * image map's key set, loads each non-empty image URL through the shared image loader singleton,
 * and reads or writes that question's chosen id in selectedIds. Tapping an image tints it with one
 * color and the other four with another, and records the item's id so a recycled row can redraw
 * the same tint. The constructor sets up the loader before any row is bound.
 */
package com.braleria.booking.unregistered;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.AnswerItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, resolve tint colors and configure the image loader.
     */
    Context context;

    /**
     * Question key to the text shown in the row; its size is the row count.
     */
    HashMap<String, String> questionTexts = new HashMap<>();
    HashMap<String, ArrayList<AnswerItem>> imagesByQuestion = new HashMap<>();
    /**
     * Question key to the id of the chosen AnswerItem, where "" means no choice yet; it lives as
     * long as the adapter, so choices outlast row recycling.
     */
    HashMap<String, String> selectedIds = new HashMap<>();
    /**
     * Overwritten on every getView call, so after binding it holds the list of whichever row was
     * bound last, not of any particular row.
     */
    ArrayList<AnswerItem> currentImages = new ArrayList<>();
    /**
     * Written by the click handlers with the tapped row's list just before an id is stored.
     */
    ArrayList<AnswerItem> selectedImages = new ArrayList<>();
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;

    /**
     * getView turns each position into a key of imagesByQuestion while getCount counts
     * questionTexts, so both maps need the same keys for every position to resolve.
     */
    public FeedbackListAdapter(Context context, HashMap<String, String> questionTexts, HashMap<String, ArrayList<AnswerItem>> imagesByQuestion) {
        this.context = context;
        this.questionTexts = questionTexts;
        this.imagesByQuestion = imagesByQuestion;

        // Runs before the first getView, so displayOptions and imageLoader are set by the time
        // rows load images.
        setupImageLoader();
    }

    /**
     * Linear scan over the entries comparing keys with equals, returning the first match's value
     * or null when no key matches; cost grows with the map's size.
     */
    public Object findValue(HashMap<String, String> hashMap, String setKey) {

        Object setValue = null;

        for (Map.Entry entry : hashMap.entrySet()) {

            if (entry.getKey().equals(setKey)) {
                setValue = entry.getValue();
                break;
            }

        }
        return setValue;
    }

    // Returns the matching key itself, or null when the map does not contain it
    public Object findKey(HashMap<String, ArrayList<AnswerItem>> hashMap, String setKey) {

        // When setKey comes from this map's own key set, as in getView, the result equals setKey.
        Object setValue = null;

        for (Map.Entry entry : hashMap.entrySet()) {

            if (entry.getKey().equals(setKey)) {
                setValue = entry.getKey();
                break;
            }

        }
        return setValue;
    }

    /**
     * Same scan as findValue but over the image map, returning the question's AnswerItem list or
     * null; callers cast the result to ArrayList.
     */
    public Object findValues(HashMap<String, ArrayList<AnswerItem>> hashMap, String setKey) {

        Object setValue = null;

        for (Map.Entry entry : hashMap.entrySet()) {

            if (entry.getKey().equals(setKey)) {
                setValue = entry.getValue();
                break;
            }

        }
        return setValue;
    }

    /**
     * Builds the per-row displayOptions and then configures the loader; the configuration step
     * runs inside a try whose empty catch lets construction continue if it throws.
     */
    public void setupImageLoader() {
        /******************* image loader ************************************/
        DisplayImageOptions.Builder imageBuilder = new DisplayImageOptions.Builder();
        // A corner radius of 0 draws the bitmap with square corners.
        imageBuilder.displayer(new RoundedBitmapDisplayer(0));
        // The same feeback_image drawable is shown while loading, for an empty URI and on failure.
        imageBuilder.showImageOnLoading(R.drawable.feeback_image);
        imageBuilder.showImageForEmptyUri(R.drawable.feeback_image);
        imageBuilder.showImageOnFail(R.drawable.feeback_image);
        // These options contain no memory-cache setting, and getView always passes them, so the
        // defaults built in configureImageLoader do not apply to those calls.
        imageBuilder.cacheOnDisc();

        displayOptions = imageBuilder.build();
        // Fetched before init runs below; both refer to the same singleton, so the field is usable
        // once configuration finishes.
        imageLoader = ImageLoader.getInstance();

        try {
            configureImageLoader(context);
        } catch (Exception e) {
        }
    }

    /**
     * This builds a configuration from a fresh options builder and passes it to init(...) on the
     * object returned by getInstance(). The same call supplies imageLoader in setupImageLoader.
     */
    public void configureImageLoader(Context context) {
        DisplayImageOptions.Builder imageBuilder = new DisplayImageOptions.Builder();
        // These become the loader's default options, applied only to display calls that pass no
        // options of their own.
        imageBuilder.cacheInMemory();
        imageBuilder.displayer(new RoundedBitmapDisplayer(0));
        // Decodes images at a size reduced by a power of two toward the target view size, which
        // keeps memory use down for large sources.
        imageBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        DisplayImageOptions options = imageBuilder.build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // The downloader is built with 1000 ms connect and read timeouts.
        config.imageDownloader(new BaseImageDownloader(context, 1000, 1000));
        config.defaultDisplayImageOptions(options);
        ImageLoaderConfiguration imageLoaderConfiguration = config.build();
        // Called from every new adapter's constructor, so each construction hands the singleton
        // another configuration.
        ImageLoader.getInstance().init(imageLoaderConfiguration);
    }

    @Override
    public int getCount() {
        // Row count comes from the text map, not from the image map that getView indexes.
        return questionTexts.size();
    }

    @Override
    public Object getItem(int i) {
        return questionTexts.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * For each of the given views in order, slot n is tinted with bottom_basecolor when its item's
     * id equals selectedId and with card_background otherwise; slots past the end of images always
     * get card_background. Example: ids [a, b, c] with selectedId "b" tints view 2 highlighted and
     * views 1, 3, 4 and 5 dimmed. With a null or "" selection every filter is cleared.
     */
    private void showSelection(ArrayList<AnswerItem> images, String selectedId, ImageView... views) {
        for (int n = 0; n < views.length; n++) {
            if (selectedId == null || selectedId.equals("")) {
                views[n].clearColorFilter();
            } else {
                boolean picked = n < images.size() && selectedId.equals(images.get(n).getId());
                views[n].setColorFilter(ContextCompat.getColor(context, picked ? R.color.bottom_basecolor : R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
            }
        }
    }

    /**
     * Binds one question row: resolves the key for position, sets text, restores the saved tint,
     * shows or hides each of the five image slots, and attaches five click handlers bound to this
     * row's key.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // The row is inflated only when no view is passed in. A view handed back for reuse is
        // filled and wired again for this position.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.feed_back_listview_layout, null);
        }
        {
            // Child views are looked up on every bind because no holder is kept on the row view.
            final TextView tv_questions = (TextView) view.findViewById(R.id.tv_questions);
            final ImageView imageView1 = (ImageView) view.findViewById(R.id.iv_1);
            final ImageView imageView2 = (ImageView) view.findViewById(R.id.iv_2);
            final ImageView imageView3 = (ImageView) view.findViewById(R.id.iv_3);
            final ImageView imageView4 = (ImageView) view.findViewById(R.id.iv_4);
            final ImageView imageView5 = (ImageView) view.findViewById(R.id.iv_5);
            final LinearLayout ll_iv_1 = (LinearLayout) view.findViewById(R.id.ll_iv_1);
            final LinearLayout ll_iv_2 = (LinearLayout) view.findViewById(R.id.ll_iv_2);
            final LinearLayout ll_iv_3 = (LinearLayout) view.findViewById(R.id.ll_iv_3);
            final LinearLayout ll_iv_4 = (LinearLayout) view.findViewById(R.id.ll_iv_4);
            final LinearLayout ll_iv_5 = (LinearLayout) view.findViewById(R.id.ll_iv_5);

            // Rows follow the iteration order of imagesByQuestion's key set, which HashMap does
            // not define but keeps fixed while the map is not changed, so a position maps to the
            // same key on every bind.
            List<String> questionList = new ArrayList<String>(imagesByQuestion.keySet());

            // Building a row first sets that question's selection to "". A question the user never
            // taps keeps "" as its selected id.
            if (!selectedIds.containsKey(questionList.get(position)))
                selectedIds.put(questionList.get(position), "");
            // Despite its name this is the question's map key, not a number; the click handlers
            // below capture it.
            final String questionIndex = questionList.get(position);
            currentImages =  (ArrayList<AnswerItem>) findValues(imagesByQuestion,questionIndex);
            tv_questions.setText((String) findValue(questionTexts,questionIndex));
            // Must run on every bind because a reused view still carries the color filters of the
            // row it showed before.
            showSelection(currentImages, selectedIds.get(questionIndex), imageView1, imageView2, imageView3, imageView4, imageView5);

            // Slot n is shown only when the list has more than n items and that item's URL is not
            // ""; otherwise its container is GONE, so no hidden slot can receive a tap. Example: a
            // list of three items shows slots 1 to 3 and hides 4 and 5.
            if (currentImages.size() > 0 && !currentImages.get(0).getImageUrl().equals(""))
            {
                ll_iv_1.setVisibility(View.VISIBLE);
                // No listener is passed; the placeholder from displayOptions covers loading and
                // failure.
                imageLoader.displayImage(currentImages.get(0).getImageUrl(), imageView1, displayOptions, null);
            } else {
                ll_iv_1.setVisibility(View.GONE);
            }
            if (currentImages.size() > 1 && !currentImages.get(1).getImageUrl().equals("")) {
                ll_iv_2.setVisibility(View.VISIBLE);
                imageLoader.displayImage(currentImages.get(1).getImageUrl(), imageView2, displayOptions, null);
            } else {
                ll_iv_2.setVisibility(View.GONE);
            }
            if (currentImages.size() > 2 && !currentImages.get(2).getImageUrl().equals("")) {
                ll_iv_3.setVisibility(View.VISIBLE);
                imageLoader.displayImage(currentImages.get(2).getImageUrl(), imageView3, displayOptions, null);
            } else {
                ll_iv_3.setVisibility(View.GONE);
            }
            if (currentImages.size() > 3 && !currentImages.get(3).getImageUrl().equals("")) {
                ll_iv_4.setVisibility(View.VISIBLE);
                imageLoader.displayImage(currentImages.get(3).getImageUrl(), imageView4, displayOptions, null);
            } else {
                ll_iv_4.setVisibility(View.GONE);
            }
            if (currentImages.size() > 4 && !currentImages.get(4).getImageUrl().equals("")) {
                ll_iv_5.setVisibility(View.VISIBLE);
                imageLoader.displayImage(currentImages.get(4).getImageUrl(), imageView5, displayOptions, null);
            } else {
                ll_iv_5.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind, replacing those from a previous position so a
            // reused view records choices for its current key.
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Paired with onClickExit in the finally block, so the exit call runs even
                    // when the handler body throws.
                    app.http.state.ClickTracker.onClickEnter(view);
                    try {
                        // The tint is applied directly to the views here, so the row updates at
                        // once without a data change being signalled.
                        imageView1.setColorFilter(ContextCompat.getColor(context, R.color.bottom_basecolor), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView2.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView3.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView4.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView5.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);

                        // Resolves the captured key against the image map, yielding null if the
                        // key is no longer present.
                        String questionKey = (String) findKey(imagesByQuestion, questionIndex);

                        selectedImages = (ArrayList<AnswerItem>) findValues(imagesByQuestion, questionKey);

                        // The size check keeps the get in range; when it fails no id is stored,
                        // though the tint above has already been applied.
                        if (selectedImages.size() > 0)
                            selectedIds.put(questionKey, selectedImages.get(0).getId());
                    } finally {
                        app.http.state.ClickTracker.onClickExit();
                    }
                }
            });
            // Same as the first handler but for slot 2, storing the second item's id when the list
            // has at least two items.
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    app.http.state.ClickTracker.onClickEnter(view);
                    try {
                        imageView1.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView2.setColorFilter(ContextCompat.getColor(context, R.color.bottom_basecolor), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView3.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView4.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView5.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);

                        String questionKey = (String) findKey(imagesByQuestion, questionIndex);

                        selectedImages = (ArrayList<AnswerItem>) findValues(imagesByQuestion, questionKey);

                        if (selectedImages.size() > 1)
                            selectedIds.put(questionKey, selectedImages.get(1).getId());
                    } finally {
                        app.http.state.ClickTracker.onClickExit();
                    }
                }
            });
            // Slot 3 handler: tints the third view and stores the third item's id when at least
            // three items exist.
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    app.http.state.ClickTracker.onClickEnter(view);
                    try {
                        imageView1.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView2.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView3.setColorFilter(ContextCompat.getColor(context, R.color.bottom_basecolor), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView4.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView5.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);

                        String questionKey = (String) findKey(imagesByQuestion, questionIndex);

                        selectedImages = (ArrayList<AnswerItem>) findValues(imagesByQuestion, questionKey);

                        if (selectedImages.size() > 2)
                            selectedIds.put(questionKey, selectedImages.get(2).getId());
                    } finally {
                        app.http.state.ClickTracker.onClickExit();
                    }
                }
            });
            // Slot 4 handler: tints the fourth view and stores the fourth item's id when at least
            // four items exist.
            imageView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    app.http.state.ClickTracker.onClickEnter(view);
                    try {
                        imageView1.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView2.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView3.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView4.setColorFilter(ContextCompat.getColor(context, R.color.bottom_basecolor), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView5.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);

                        String questionKey = (String) findKey(imagesByQuestion, questionIndex);

                        selectedImages = (ArrayList<AnswerItem>) findValues(imagesByQuestion, questionKey);

                        if (selectedImages.size() > 3)
                            selectedIds.put(questionKey, selectedImages.get(3).getId());
                    } finally {
                        app.http.state.ClickTracker.onClickExit();
                    }
                }
            });
            // Slot 5 handler: tints the fifth view and stores the fifth item's id when at least
            // five items exist.
            imageView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    app.http.state.ClickTracker.onClickEnter(view);
                    try {
                        imageView1.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView2.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView3.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView4.setColorFilter(ContextCompat.getColor(context, R.color.card_background), android.graphics.PorterDuff.Mode.MULTIPLY);
                        imageView5.setColorFilter(ContextCompat.getColor(context, R.color.bottom_basecolor), android.graphics.PorterDuff.Mode.MULTIPLY);

                        String questionKey = (String) findKey(imagesByQuestion, questionIndex);

                        selectedImages = (ArrayList<AnswerItem>) findValues(imagesByQuestion, questionKey);

                        if (selectedImages.size() > 4)
                            selectedIds.put(questionKey, selectedImages.get(4).getId());
                    } finally {
                        app.http.state.ClickTracker.onClickExit();
                    }
                }
            });
        }
        // Returns either the newly inflated view or the reused one, now bound to this position.
        return view;
    }
}
