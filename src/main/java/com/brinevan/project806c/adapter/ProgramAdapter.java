/*
 * Shows programs as a grid of text buttons, each with a top icon that depends on whether the
 * program is selected. A click, filtered by AppUtil.isNormalClick, posts a MessageEvent to the
 * default EventBus carrying the program's command and its selected state. When the grid's layout
 * manager is a GridLayoutManager, each item's span is chosen from the total number of programs.
 */
package com.brinevan.project806c.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevan.project806c.R;
import com.brinevan.project806c.bean.MessageEvent;
import com.brinevan.project806c.bean.Program;
import com.brinevan.project806c.utils.AppUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>Description：  program adapter  </p>
 */

public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ViewHolder> {

    private List<Program> programList;
    private Context mContext;
    /**
     * These values serve both as view types and as span sizes.
     */
    private static final int NUM_1 = 1;
    private static final int NUM_2 = 2;

    public ProgramAdapter(Context mContext, List<Program> mList) {
        this.mContext = mContext;
        this.programList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_program_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Program program = programList.get(position);
        //设置顶部图片
        AppUtil.setTextDrawableTop(mContext.getResources(), holder.programItem,
                program.isSelected() ? program.getSelectIcon() : program.getProgramIcon());
        // The icon is chosen at bind time, so a change in selection shows only after the item is
        // rebound.
        holder.programItem.setText(program.getProgramName());
        holder.programItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isNormalClick()) {
                    // The selected state is read at click time and sent as the event's tag,
                    // together with the program's command.
                    MessageEvent event = new MessageEvent(program.getCommand());
                    event.setTag(program.isSelected());
                    EventBus.getDefault().post(event);
                }
            }
        });

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The span lookup is installed only if a GridLayoutManager is already set when the adapter
        // is attached.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 1 takes 2 spans and view type 2 takes 1.
                    return getItemViewType(position) == NUM_1 ? NUM_2 : NUM_1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every item gets the same type, chosen from the list size. With 3 programs the type is 1,
        // so each item spans 2; with 6 programs the type is 2, so each spans 1.
        return programList.size() > 4 ? NUM_2 : NUM_1;
    }


    @Override
    public int getItemCount() {
        return programList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView programItem;


        ViewHolder(View itemView) {
            super(itemView);
            programItem = itemView.findViewById(R.id.program_item);
        }
    }


}
