package com.braleria.booking.unregistered;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.http.state.ClickTracker;
import app.model.AnswerItem;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.braleria.properties.booking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Feedback questions in a RecyclerView: each row shows a question and up to five answer images;
 * tapping an image selects that answer for the question.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.QuestionHolder> {
    private static final int[] IMAGE_IDS = {R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5};
    private static final int[] SLOT_IDS = {R.id.ll_iv_1, R.id.ll_iv_2, R.id.ll_iv_3, R.id.ll_iv_4, R.id.ll_iv_5};

    private final Context context;
    private final HashMap<String, String> questionTexts;
    private final HashMap<String, ArrayList<AnswerItem>> answersByQuestion;
    private final List<String> questionKeys;
    /** Question key to the id of the chosen answer. */
    private final HashMap<String, String> selections = new HashMap<>();

    public FeedbackAdapter(Context context, HashMap<String, String> questionTexts,
                           HashMap<String, ArrayList<AnswerItem>> answersByQuestion) {
        this.context = context;
        this.questionTexts = questionTexts;
        this.answersByQuestion = answersByQuestion;
        this.questionKeys = new ArrayList<>(questionTexts.keySet());
    }

    public HashMap<String, String> getSelections() {
        return selections;
    }

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestionHolder(LayoutInflater.from(context).inflate(R.layout.feed_back_listview_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final QuestionHolder holder, int position) {
        final String key = questionKeys.get(position);
        holder.questionText.setText(questionTexts.get(key));
        final ArrayList<AnswerItem> answers = answersByQuestion.containsKey(key)
                ? answersByQuestion.get(key) : new ArrayList<AnswerItem>();
        for (int i = 0; i < IMAGE_IDS.length; i++) {
            final int index = i;
            boolean shown = i < answers.size() && !answers.get(i).getImageUrl().equals("");
            holder.slots[i].setVisibility(shown ? View.VISIBLE : View.GONE);
            if (!shown) {
                continue;
            }
            ImageLoader.getInstance().displayImage(answers.get(i).getImageUrl(), holder.images[i]);
            tint(holder, answers.get(i).getId().equals(selections.get(key)) ? i : -1, i);
            holder.images[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClickEnter(view);
                    try {
                        selections.put(key, answers.get(index).getId());
                        for (int j = 0; j < IMAGE_IDS.length; j++) {
                            tint(holder, index, j);
                        }
                    } finally {
                        ClickTracker.onClickExit();
                    }
                }
            });
        }
    }

    private void tint(QuestionHolder holder, int selected, int slot) {
        int color = ContextCompat.getColor(context, slot == selected ? R.color.bottom_basecolor : R.color.card_background);
        holder.images[slot].setColorFilter(color, android.graphics.PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public int getItemCount() {
        return questionKeys.size();
    }

    static class QuestionHolder extends RecyclerView.ViewHolder {
        final TextView questionText;
        final ImageView[] images = new ImageView[IMAGE_IDS.length];
        final View[] slots = new View[SLOT_IDS.length];

        QuestionHolder(View view) {
            super(view);
            questionText = (TextView) view.findViewById(R.id.tv_questions);
            for (int i = 0; i < IMAGE_IDS.length; i++) {
                images[i] = (ImageView) view.findViewById(IMAGE_IDS[i]);
                slots[i] = view.findViewById(SLOT_IDS[i]);
            }
        }
    }
}
