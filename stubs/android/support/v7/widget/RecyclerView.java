// Stand-in for the support library's RecyclerView: a scrolling list holding one row per adapter item, made and bound by the adapter.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {
    private final LinearLayout rows;
    private a_2 adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        rows.setOrientation(layoutManager.orientation);
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        bindRows();
    }

    private void bindRows() {
        rows.removeAllViews();
        for (int position = 0; position < adapter.a(); position++) {
            w holder = adapter.b(rows, adapter.b(position));
            adapter.a(holder, position);
            rows.addView(holder.itemView);
        }
    }

    // Adapter (obfuscated name)
    public abstract static class a_2 {
        private RecyclerView recyclerView;

        // getItemCount
        public abstract int a();

        // getItemId
        public long a(int position) {
            return -1;
        }

        // onBindViewHolder
        public abstract void a(w holder, int position);

        // getItemViewType
        public int b(int position) {
            return 0;
        }

        // onCreateViewHolder
        public abstract w b(ViewGroup parent, int viewType);

        public final void notifyDataSetChanged() {
            if (recyclerView != null) recyclerView.bindRows();
        }
    }

    public abstract static class Adapter extends a_2 {

        public abstract int getItemCount();

        public long getItemId(int position) {
            return -1;
        }

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        @Override
        public int a() {
            return getItemCount();
        }

        @Override
        public long a(int position) {
            return getItemId(position);
        }

        @Override
        public void a(w holder, int position) {
            onBindViewHolder((ViewHolder) holder, position);
        }

        @Override
        public w b(ViewGroup parent, int viewType) {
            return onCreateViewHolder(parent, viewType);
        }
    }

    // ViewHolder (obfuscated name)
    public abstract static class w {
        public final View itemView;

        public w(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class ViewHolder extends w {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
