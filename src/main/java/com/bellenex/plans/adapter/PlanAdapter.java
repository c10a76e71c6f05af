/*
 * Shows plan records in a RecyclerView, binding each AppInfo in the list to a plan_item row with a
 * type label, a date range or renewal day, and a used-data line. RecyclerView asks
 * onCreateViewHolder and onBindViewHolder, which pass the work to createPlanViewHolder and
 * bindPlanView. Each PlanViewHolder sends its clicks back through the adapter's context: the
 * overflow icon opens a popup whose delete action, once confirmed, removes the plan from
 * DataSaverDbHelper, resets stored history and notification state, and restarts MainActivity. The
 * view action and a tap on the row body both open ViewPlanActivity.
 */
package com.bellenex.plans.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellenex.R;
import com.bellenex.database.AppInfo;
import com.bellenex.database.DataSaverDbHelper;
import com.bellenex.util.CommonUtils;
import com.bellenex.home.activity.MainActivity;
import com.bellenex.plans.activity.ViewPlanActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PlanAdapter extends RecyclerView.Adapter{

    /**
     * Kept as the caller's list, not a copy; item count and every bind read it directly, so it
     * must not be null.
     */
    ArrayList<AppInfo> plans;
    /**
     * Used for resources, the popup, the confirm dialog and startActivity, so it should be an
     * activity context; the fragment passes getActivity().
     */
    Context context;

    public PlanAdapter(Context context, ArrayList<AppInfo> plans){
        this.context = context;
        this.plans = plans;
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes if the list order changes.
        return position;
    }

    public PlanViewHolder createPlanViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the parent's layout params
        // while leaving RecyclerView to attach the row itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_item, parent, false);

        PlanViewHolder vh = new PlanViewHolder(convertView);

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns PlanViewHolder instances.
        bindPlanView((PlanViewHolder) holder, position);
    }

    public void bindPlanView(PlanViewHolder holder, int position){

        // A uid of 0 selects the recurring label and any other uid selects the prepaid label; both
        // are padded with one space on each side.
        if(plans.get(position).getUid() == 0){

            String type = " "+ context.getResources().getString(R.string.recurring_plan)+ " ";

            holder.planTypeText.setText(type);
        }else {
            String type = " "+context.getResources().getString(R.string.prepaidplan)+" ";
            holder.planTypeText.setText(type);
        }

        // Rows with an update time show a date range, with update time as the start and install
        // time as the end; both are parsed as yyyy-MM-dd and shown as dd MMM yyyy.
        if(plans.get(position).getUpdateTime() != null &&
                !plans.get(position).getUpdateTime().isEmpty()){

            try {
                SimpleDateFormat sdfSorce = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdfDestination = new SimpleDateFormat("dd MMM yyyy");

                String strdate = sdfDestination.format(sdfSorce.parse(plans.get(position).
                        getUpdateTime()));
                String enddate = sdfDestination.format(sdfSorce.parse(plans.get(position).
                        getInstallTime()));

                holder.durationText.setText(strdate + " - " + enddate);
            }catch (ParseException e){
                // If parsing fails the stack trace is printed and durationText keeps the text it
                // already had.
                e.printStackTrace();
            }

        }else{

            // Ordinal suffix follows the renewal day
            switch (String.valueOf(plans.get(position).getWifiBytes())){
                // getWifiBytes holds the renewal day here and is matched by its string form. For
                // example, 21 gives "21 st day" and 22 gives "22 nd day", while 11, 12 and 13 are
                // not listed and fall to the default, giving "12 th day".
                case "1":
                case "21":
                case "31":
                    holder.durationText.setText(context.getString(R.string.renewon)+" "
                            +plans.get(position).getWifiBytes() + " st day");
                    break;
                case "2":
                case "22":
                    holder.durationText.setText(context.getString(R.string.renewon)+" "
                            +plans.get(position).getWifiBytes() + " nd day");
                    break;
                case "3":
                case "23":
                    holder.durationText.setText(context.getString(R.string.renewon)+" "
                            +plans.get(position).getWifiBytes() + " rd day");
                    break;
                // Every other day value, including 4 to 20 and 24 to 30, gets the "th" suffix.
                default:
                    holder.durationText.setText(context.getString(R.string.renewon)+" "
                            +plans.get(position).getWifiBytes() + " th day");
            }

        }

        // The used-data line is only written when the icon path is non-empty; otherwise the
        // layout's own text stays. The icon path and category are joined with no space between
        // them.
        if(plans.get(position).getIconPath() != null &&
                !plans.get(position).getIconPath().isEmpty()){

            String msg = plans.get(position).getIconPath()+plans.get(position).getCategory()+" "+
                    context.getString(R.string.usedstilltoday);

            holder.usedDataText.setText(msg);

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView builds a new
        // holder for every position instead of reusing one across positions; the viewType value is
        // not used when the holder is created.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlanViewHolder(parent, viewType);
    }

    /**
     * An inner, non-static class, so the click handlers can reach the adapter's context.
     */
    class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView durationText, planTypeText, usedDataText;
        ImageView menuImage;
        RelativeLayout planView;

        PlanViewHolder(View itemView){
            super(itemView);

            planTypeText = (TextView) itemView.findViewById(R.id.txt_plan_type);
            durationText = (TextView) itemView.findViewById(R.id.txt_duration);
            usedDataText = (TextView) itemView.findViewById(R.id.txt_used_data);
            planView = (RelativeLayout) itemView.findViewById(R.id.planView);

            menuImage = (ImageView) itemView.findViewById(R.id.img_menu_plan);
            // The icon, the item root and planView all route to onClick; a click from a view whose
            // id matches neither case does nothing.
            menuImage.setOnClickListener(this);

            itemView.setOnClickListener(this);
            planView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.img_menu_plan:
                    // The popup is anchored to the tapped icon.
                    PopupMenu popup = new PopupMenu(context, view);
                    popup.getMenuInflater().inflate(R.menu.menu_for_plan, popup.getMenu());

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()){
                                case R.id.action_delete:
                                    // Nothing is deleted until the positive button is pressed; the
                                    // negative button only closes the dialog.
                                    new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                                            .setTitle(context.getString(R.string.app_name))
                                            .setTitle(R.string.doyouwanttodeleteplan)
                                            .setPositiveButton(context.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // The dialog is closed before the database work
                                                    // starts. The cleanup below runs only when a plan
                                                    // row was removed.
                                                    dialogInterface.cancel();
                                                    DataSaverDbHelper dataSaverDbHelper = new DataSaverDbHelper(context);
                                                    // The delete passes the fixed key "1" rather than a
                                                    // value from the bound row, and its returned row
                                                    // count decides between cleanup and the failure
                                                    // toast.
                                                    int deletedRows = dataSaverDbHelper.deletePlan("1");

                                                    if (deletedRows > 0) {
                                                        // The text, voice and mobile histories and the
                                                        // notification flags are reset, and alarms
                                                        // re-enabled, before notifications are cleared.
                                                        dataSaverDbHelper.clearTextHistory("1");
                                                        dataSaverDbHelper.clearVoiceHistory();
                                                        dataSaverDbHelper.clearMobileHistory();
                                                        dataSaverDbHelper.resetNotificationFlags();
                                                        dataSaverDbHelper.enableAllAlarms();

                                                        NotificationManager nm = (NotificationManager)
                                                                context.getSystemService(Context.NOTIFICATION_SERVICE);
                                                        // Removes every notification this app has shown.
                                                        nm.cancelAll();

                                                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                                                        SharedPreferences.Editor spedit = sp.edit();
                                                        // The SMS counter goes back to 0; commit writes it
                                                        // at once, and its result is not checked.
                                                        spedit.putInt("totalSmsSent", 0);
                                                        spedit.commit();

                                                        CommonUtils.showToast(context.getString(R.string.plandeletedsuccessfully), context);
                                                        // After the success toast the app opens
                                                        // MainActivity.
                                                        context.startActivity(new Intent(context, MainActivity.class));
                                                    } else {
                                                        CommonUtils.showToast(context.getString(R.string.failedtodeleteplan), context);
                                                    }
                                                }
                                            })
                                            .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.cancel();
                                                }
                                            }).show();
                                    break;
                                // Opens the plan screen with no extras attached.
                                case R.id.action_view:
                                    context.startActivity(new Intent(context,
                                            ViewPlanActivity.class));
                                    break;
                            }
                            // Returns true for any menu item, marking the click as handled.
                            return true;
                        }
                    });

                    popup.show();
                    break;

                // A tap on the row body opens the same screen as the view action.
                case R.id.planView:
                    context.startActivity(new Intent(context,
                            ViewPlanActivity.class));
                    break;
            }
        }
    }

}
