/*
 * Displays skills as items made of an icon and a name, with a badge showing the skill's index when
 * that index is positive. The adapter keeps its own list, and setSkillsList replaces its contents
 * and redraws everything. Taps are passed with their Skill to a listener registered through
 * setOnItemClicker.
 */
package com.brinevan.project806c.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinevan.project806c.R;
import com.brinevan.project806c.bean.Skill;
import com.brinevan.project806c.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for skill items, with click forwarding through OnItemClicker.
 */
public class SectionSkillAdapter extends RecyclerView.Adapter<SectionSkillAdapter.SkillViewHolder> {

    private Context mContext;
    private List<Skill> skillsList;
    private OnItemClicker clicker;

    public SectionSkillAdapter(Context context) {
        this.mContext = context;
        // The adapter owns this list; callers change it only through setSkillsList.
        skillsList = new ArrayList<>();
    }

    /**
     * Copies the entries instead of keeping the caller's list, so later changes to the argument do
     * not reach the adapter until this method is called again.
     */
    public void setSkillsList(@NonNull List<Skill> skillsList) {
        this.skillsList.clear();
        this.skillsList.addAll(skillsList);
        notifyDataSetChanged();
    }

    @Override
    public SkillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_section_skill, parent, false);
        return new SkillViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SkillViewHolder holder, int position) {
        final Skill skill = skillsList.get(position);
        if (skill != null) {
            //waitSkill
            if (skill.getSkillIndex() > 0) {
                holder.rightTopIcon.setVisibility(View.VISIBLE);
                holder.skillNum.setText(String.valueOf(skill.getSkillIndex()));
            } else {
                holder.rightTopIcon.setVisibility(View.GONE);
            }
            AppUtil.setTextDrawableTop(mContext.getResources(), holder.skillItem,
                    skill.isSelected() ? skill.getIconSelected() : skill.getSkillIcon());
            holder.skillItem.setText(skill.getSkillName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the tap happens, so one set after binding still
                    // applies. With no listener, taps are ignored.
                    if (clicker != null) {
                        clicker.onClick(skill);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return skillsList.size();
    }

    class SkillViewHolder extends RecyclerView.ViewHolder {

        TextView skillItem;
        FrameLayout rightTopIcon;
        TextView skillNum;

        SkillViewHolder(View itemView) {
            super(itemView);
            skillItem = itemView.findViewById(R.id.skillItem);
            rightTopIcon = itemView.findViewById(R.id.rightTopIcon);
            skillNum = itemView.findViewById(R.id.skillNum);
        }
    }

    /**
     * Replaces any earlier listener; null turns click handling off.
     */
    public void setOnItemClicker(OnItemClicker clicker) {
        this.clicker = clicker;
    }

    /**
     * Callback that receives the skill bound to the tapped item.
     */
    public interface OnItemClicker {
        void onClick(Skill skill);
    }
}
