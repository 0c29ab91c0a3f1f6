/*
 * Custom dislike dialog for banner ads that flattens the ad's reasons into one list and shows them
 * in the SDK's dislike list view. Tapping a reason closes the dialog and passes the chosen reason
 * to a FilterSelectListener. The list id returned to the SDK must match the id looked up in
 * onCreate.
 */
package com.lannelin.gif.production.ads;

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
import com.lannelin.gif.production.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    final PersonalizationPrompt personalizationPrompt;
    final DislikeInfo dislikeInfo;
    /**
     * Built once in the constructor, so later changes to the DislikeInfo's words are not reflected
     * in the dialog.
     */
    final List<FilterWord> filterWords;
    private FilterSelectListener listener;

    public interface FilterSelectListener {
        void onFilterSelected(FilterWord filterWord);
    }

    public void setListener(FilterSelectListener listener) {
        this.listener = listener;
    }

    /**
     * dislikeInfo must be non-null, since its words and personalization prompt are read here
     * straight away.
     */
    public DislikeDialog(Context context , DislikeInfo dislikeInfo) {
        super(context);

        this.dislikeInfo = dislikeInfo;
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * Works depth-first: a word with second-level options is replaced by its options, recursively.
     * For example, [A, B{B1, B2}, C] becomes [A, B1, B2, C], and a null list gives an empty list.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> list){
        List<FilterWord> result = new ArrayList<>();
        if (list != null){
            for(FilterWord filterWord : list){
                if (filterWord.hasSecondOptions()){
                    result.addAll(flattenFilterWords(filterWord.getOptions()));
                }else {
                    result.add(filterWord);
                }
            }
        }
        return result;
    }

    /**
     * 提供contentview
     */
    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }

    /**
     * 提供listview的控件id
     */
    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    /**
     * 不指定布局参数
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }


    class DislikeAdapter extends BaseAdapter{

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
            // A new TextView is built for every row and convertView is not reused; the padding of
            // 40 is in pixels.
            FilterWord filterWord = (FilterWord) getItem(position);
            TextView textView = new TextView(getContext());
            final int padding = 40;
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            return textView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = findViewById(R.id.lv_dislike_custom);

        listView.setAdapter(new DislikeAdapter());

        listView.setOnItemClickListener((adapterView, view, position, id) -> onFilterItemClick(adapterView, view, position, id));

    }

    private void onFilterItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The dialog is dismissed before the listener runs. If the item lookup throws, the
        // listener still runs with null, so listeners must accept a null word.
        dismiss();

        if (listener != null) {
            FilterWord selectedFilter = null;
            try {
                selectedFilter = (FilterWord) adapterView.getAdapter().getItem(position);
            } catch (Throwable ignored) {}

            listener.onFilterSelected(selectedFilter);
        }
    }
}
