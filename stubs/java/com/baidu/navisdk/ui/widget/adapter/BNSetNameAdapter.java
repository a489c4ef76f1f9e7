/* Stand-in for the navigation SDK host (not in the tree, not served): the list adapter of preset names: one text item per name, a click hands the name on. */
package com.baidu.navisdk.ui.widget.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BNSetNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected final List<String> names;
    protected final OnNameClickListener listener;

    public BNSetNameAdapter(Context context, List<String> names, OnNameClickListener listener) {
        this.context = context;
        this.names = names;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setPadding(24, 12, 24, 12);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String name = names.get(position);
        ((TextView) holder.itemView).setText(name);
        holder.itemView.setOnClickListener(v -> listener.onNameClick(name));
    }

    @Override
    public int getItemCount() { return names.size(); }

    public interface OnNameClickListener {
        void onNameClick(CharSequence name);
    }
}
