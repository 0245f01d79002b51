/*
 * Backs a list view of language rows kept in an internal list built in the constructor. Only
 * positions 0 and 1 are labelled and selectable, and selecting one clears the other. A check image
 * marks the selected row. Views are recycled through a holder stored in each row's tag.
 */
package com.brinevan.project806c.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevan.project806c.R;
import com.brinevan.project806c.bean.Language;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description： 语言selector adapter   </p>
 */

public class LanguageAdapter extends BaseAdapter {

    private Context mContext;
    private List<Language> languageList = new ArrayList<>();

    public LanguageAdapter(Context context) {
        this.mContext = context;
        // There are six entries: index 0 starts selected, index 1 is English, and indexes 2 to 5
        // have their text blanked in getView.
        languageList.add(new Language(R.string.language_chinese, true));
        languageList.add(new Language(R.string.language_english, false));
        languageList.add(new Language(R.string.language_chinese, false));
        languageList.add(new Language(R.string.language_chinese, false));
        languageList.add(new Language(R.string.language_chinese, false));
        languageList.add(new Language(R.string.language_chinese, false));
    }

    /**
     * Ignores positions above 1, and 1 - position picks the other selectable row: selecting 0
     * clears 1, and selecting 1 clears 0. If the row is already selected, nothing changes and
     * there is no redraw.
     */
    public void setOnItemSelected(int position) {
        if (position <= 1) {
            if (!languageList.get(position).isSelected()) {
                languageList.get(position).setSelected(true);
                languageList.get(1 - position).setSelected(false);
                notifyDataSetChanged();
            }
        }
    }


    @Override
    public int getCount() {
        return languageList.size();
    }

    @Override
    public Object getItem(int position) {
        return languageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row inflates the layout once and stores its holder in the view's tag, so a
        // recycled row skips the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.view_language, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Language language = languageList.get(position);
        if (language != null) {
            // Text is cleared explicitly because a recycled view may still hold the name of an
            // earlier row.
            if (position > 1) {
                holder.languageName.setText("");
            } else {
                holder.languageName.setText(language.getLanguageNameRes());
            }
            // A null drawable removes the check image left over from a recycled row.
            holder.sign.setImageDrawable(language.isSelected() ? mContext.getResources().getDrawable(R.mipmap.language_get) : null);


        }
        return view;
    }

    private class ViewHolder {
        TextView languageName;
        ImageView sign;


        ViewHolder(View itemView) {
            languageName = itemView.findViewById(R.id.languageName);
            sign = itemView.findViewById(R.id.itemSelected);
        }
    }
}
