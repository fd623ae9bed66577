/*
 * Custom "dislike" dialog attached to a Pangle banner ad. It lists the ad's filter words, with
 * nested second-level options flattened into plain rows, and passes the tapped word to an optional
 * listener. The constructor flattens the list once. FilterAdapter turns that list into one centred
 * TextView per row. A tap dismisses the dialog before notifying the listener, and AdManager uses
 * that callback to clear the banner container.
 */
package com.miriza.camera.inscription.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.miriza.camera.inscription.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告"不感兴趣"反馈弹窗
 *
 * 展示不感兴趣原因列表，含二级选项的原因会被展开到同一列表中。
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    final DislikeInfo dislikeInfo;

    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;
    private OnFilterSelectedListener filterListener;

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // Flattened once here. The adapter reads only this list, and a null word list from the SDK
        // becomes an empty one.
        filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * 递归展开含二级选项的原因，确保所有选项在同一列表
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> filterWords) {
        // Depth-first: a word with second options is replaced by its own flattened options, in
        // order. For example, [A, B{B1, B2}, C] becomes [A, B1, B2, C], and B itself is not
        // listed.
        List<FilterWord> result = new ArrayList<>();
        if (filterWords == null) return result;
        for (FilterWord filterWord : filterWords) {
            if (filterWord.hasSecondOptions()) {
                result.addAll(flattenFilterWords(filterWord.getOptions()));
            } else {
                result.add(filterWord);
            }
        }
        return result;
    }

    public interface OnFilterSelectedListener {
        void onSelected(FilterWord filterWord);
    }

    public void setFilterListener(OnFilterSelectedListener listener) {
        this.filterListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Must match the list view id looked up in onCreate.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = (TTDislikeListView) findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterAdapter());
        listView.setOnItemClickListener((parent, itemView, position, id) ->  onFilterItemClick(parent, itemView, position, id));
    }

    private void onFilterItemClick(AdapterView parent, View view, int position, long id) {
        // Dismissed first, whether or not a listener is set.
        dismiss();
        if (filterListener != null) {
            FilterWord filterWord = null;
            // A failed lookup or cast is swallowed, so the listener can receive null. The listener
            // set by AdManager ignores its argument.
            try {
                filterWord = (FilterWord) parent.getAdapter().getItem(position);
            } catch (Throwable ignored) {
            }
            filterListener.onSelected(filterWord);
        }
    }

    class FilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord item = (FilterWord) getItem(position);
            // A new TextView is built on every call without reusing convertView: 40 px padding on
            // each side, black centred text showing the word's name.
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(item.getName());
            return textView;
        }
    }
}
