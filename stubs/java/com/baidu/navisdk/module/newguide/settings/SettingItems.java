/* Stand-in for the navigation SDK host (not in the tree, not served): the settings page's row types and their holder base. */
package com.baidu.navisdk.module.newguide.settings;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SettingItems {
    public interface ItemListener {
    }

    public static class BaseHolder extends RecyclerView.ViewHolder {
        protected final int type;
        protected final ItemListener itemListener;

        public BaseHolder(int type, View itemView, ItemListener itemListener) {
            super(itemView);
            this.type = type;
            this.itemListener = itemListener;
        }

        public View findView(int id) { return itemView.findViewById(id); }
    }
}
