/*
 * Binds each suggested question's tip into a row inflated from item_robot_chat_prompt and forwards
 * taps as positions. The adapter keeps the caller's list itself rather than a copy, so changes to
 * it show only after the usual notify calls.
 */
package com.sz.china.mycityweather.luncher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.util.bean.HomePageBean;

import java.util.List;

/**
 * The robot's suggested questions ("您可以这样问我"), one row each; a tap reports the row's position
 * to the OnItemClickListener.
 */
public class RobotChatActAdapter extends RecyclerView.Adapter<RobotChatActAdapter.Holder> {

    private final Context context;
    private final List<HomePageBean.ReturnDataBean.DialogBean.MessageListBean> messageList;
    /**
     * Optional; taps are dropped while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public RobotChatActAdapter(Context context, List<HomePageBean.ReturnDataBean.DialogBean.MessageListBean> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_robot_chat_prompt, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.tip.setText(messageList.get(position).getTip());
        // Set again on every bind because holders are recycled. The position is read at click
        // time, since the one passed to onBindViewHolder can be stale once items move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION means the row was removed or the data changed before the next
                // layout, so the tap is ignored.
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClick(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return messageList == null ? 0 : messageList.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tip;

        Holder(View itemView) {
            super(itemView);
            tip = (TextView) itemView.findViewById(R.id.item_robot_prompt_text);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
