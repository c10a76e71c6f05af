package com.bellenex.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bellenex.R;
import com.bellenex.home.usage.AppUsage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists per-app data usage, with each bar showing usage relative to the largest user in the list.
 */
public class ProcessListAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<AppUsage> items;
    float maxUsage;

    public ProcessListAdapter(Context context, ArrayList<AppUsage> items) {
        this.context = context;
        this.items = items;
        // maxUsage stays 0 for an empty list; bind never runs then, since getItemCount returns 0.
        if(items.size() > 0) {
            maxUsage = Collections.max(items, new UsageComparator()).getDataUsage();
        }
    }

    /**
     * Ascending by data usage, so Collections.max returns the top user.
     */
    class UsageComparator implements Comparator<AppUsage> {
        public int compare(AppUsage left, AppUsage right) {
            return Long.compare(left.getDataUsage(), right.getDataUsage());
        }
    }

    /**
     * Decimal units, truncated: 1,500,000 bytes gives "1 MB" and 999 gives "999 byte".
     */
    private static String formatBytes(long bytes) {
        long GB = 1000000000;
        long MB = 1000000;
        long kB = 1000;

        if (bytes / GB > 0) {
            return ((bytes / GB) + " GB");
        } else if (bytes / MB > 0) {
            return ((bytes / MB) + " MB");
        } else if (bytes / kB > 0) {
            return ((bytes / kB) + " kB");
        } else {
            return (bytes + " " + "byte");
        }
    }

    /**
     * converts the given bytes to a percent value of the highest usage
     */
    private float toPercent(long bytes) {
        // Percent of the largest usage cut to a whole number: 250 with a max of 1000 gives 25.
        return (int)((bytes * 100) / maxUsage);
    }

    /**
     * class that intitializes the widgets for the individual item lists
     */
    class ProcessViewHolder extends RecyclerView.ViewHolder{
        TextView nameView, usageView;
        ProgressBar progressBar;
        ImageView iconView;

        ProcessViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_app_name);
            usageView = itemView.findViewById(R.id.txt_app_usage);
            progressBar = itemView.findViewById(R.id.progress_data_usage);
            iconView = itemView.findViewById(R.id.app_image);
        }
    }

    /**
     * Helps in binding the process names and icons to the list item view.
     * It also calculates the percentage each app has used relative to the app with the highest usage.
     */
    public void bind(ProcessViewHolder usageViewHolder, int i) {
        // Shows the package name, not an app label.
        usageViewHolder.nameView.setText(items.get(i).getPackageName());
        // Progress and usage text are set when usage is above 0, and cleared otherwise.
        if(items.get(i).getDataUsage() > 0) {
            String data = formatBytes(items.get(i).getDataUsage());
            data = data.replace(",",".");
            float use = toPercent(items.get(i).getDataUsage());
            String percent;
            // use is already truncated, so anything under 1% of the max shows as "<1%".
            if(Math.round(use) <= 0) {
                percent = "<1%";
            } else {
                percent = Math.round(use) + "%";
            }
            percent = data + " - " + percent;
            int progress = (int)use;
            usageViewHolder.progressBar.setProgress(progress);
            usageViewHolder.usageView.setText(percent);
        } else {
            usageViewHolder.progressBar.setProgress(0);
            usageViewHolder.usageView.setText("");
        }

        // The icon is set when one is present, and cleared otherwise.
        if(items.get(i).getIcon() != null) {
            usageViewHolder.iconView.setImageDrawable(items.get(i).getIcon());
        } else {
            usageViewHolder.iconView.setImageDrawable(null);
        }
    }

    /**
     * creates the view holder for holding the views of individual items
     * @param parent parent view group
     * @param type type of item view
     * @return returns the view holder
     */
    public ProcessViewHolder createHolder(ViewGroup parent, int type) {
        View view;
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.process_list_item, parent, false);
        return new ProcessViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bind((ProcessViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createHolder(parent, type);
    }
}
