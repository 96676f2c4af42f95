/*
 * Fills each item_warning_signal row from one DrawWarnInfo. An icon already in memory wins over
 * the icon path; the path goes through Util.getDownPath to GlideUtils. The list is held by
 * reference, and taps are reported by the position read when the row is clicked.
 */
package com.sz.china.mycityweather.luncher.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.netdata.GlideUtils;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.bean.DrawWarnInfo;

import java.util.ArrayList;

/**
 * The row of warning signals on a city page: each warning's icon (its bitmap when loaded,
 * otherwise fetched from the server by its icon path) over its name. A tap reports the warning's
 * position to the OnItemClickListener.
 */
public class WarningAdapter extends RecyclerView.Adapter<WarningAdapter.Holder> {

    /**
     * Used only for image loads; rows are inflated with the parent's context.
     */
    private final Activity activity;
    private final ArrayList<DrawWarnInfo> warnings;
    private OnItemClickListener onItemClickListener;

    public WarningAdapter(Activity activity, ArrayList<DrawWarnInfo> warnings) {
        this.activity = activity;
        this.warnings = warnings;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_warning_signal, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        DrawWarnInfo info = warnings.get(position);
        holder.name.setText(info.name);
        if (info.bitmap != null) {
            holder.icon.setImageBitmap(info.bitmap);
        } else if (!TextUtils.isEmpty(info.icon)) {
            // Cleared before the load starts, so a recycled row does not show the previous
            // warning's icon in the meantime.
            holder.icon.setImageDrawable(null);
            GlideUtils.loadToImageView(activity, Util.getDownPath(info.icon).toString(), holder.icon);
        } else {
            // With neither a bitmap nor an icon path, the row keeps its name and shows no icon,
            // not one left over from recycling.
            holder.icon.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time because the position given to onBindViewHolder can go stale;
                // NO_POSITION taps are dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClick(adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return warnings == null ? 0 : warnings.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_warning_icon);
            name = (TextView) itemView.findViewById(R.id.item_warning_name);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
