/*
 * Lists completed tasks as cards from row_completedtask, binding the id, title, assignee, phone,
 * priority and three dates into each row. The created and completion dates go through
 * getLocalDateTime, which converts them from UTC to the device zone. The last date is shown
 * exactly as received. Each card's call button dials the number shown on that card, but only when
 * the CALL_PHONE permission is already granted.
 */
package com.minetra.remindme.Adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.minetra.remindme.Model.CompletedUserTasks;
import com.minetra.remindme.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class CompletedTaskAdapterNew extends RecyclerView.Adapter<CompletedTaskAdapterNew.CardViewHolder> {

    private Context mContext;
    private ArrayList<CompletedUserTasks> mCompletedTask;

    /**
     * The list is kept by reference, so a caller that changes it must notify the adapter before
     * RecyclerView sees the new size or contents.
     */
    public CompletedTaskAdapterNew(Context mcontext, ArrayList<CompletedUserTasks> CompletedTaskDetails) {
        mContext = mcontext;
        mCompletedTask = CompletedTaskDetails;
    }

    private Context getContext() {
        return mContext;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.row_completedtask, viewGroup, false);
        CardViewHolder viewHolder = new CardViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CardViewHolder holder, int position) {

        final CompletedUserTasks mCompletedUserTasks = mCompletedTask.get(position);

        holder.task_id.setText(mCompletedUserTasks.getid());
        holder.task_title.setText(mCompletedUserTasks.gettask_title());
        holder.assign_name.setText(mCompletedUserTasks.getassign_name());
        holder.phone_number.setText(mCompletedUserTasks.getphone_number());
        holder.task_priority.setText(mCompletedUserTasks.gettask_priority());
        holder.created_dt.setText(getLocalDateTime(mCompletedUserTasks.getcreated_dt()));
        holder.last_dt.setText(mCompletedUserTasks.getlast_dt());
        holder.complete_dt.setText(getLocalDateTime(mCompletedUserTasks.getcomplete_date()));
        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number is read back from the bound TextView, so it is the value set from
                // getphone_number during this bind.
                String userNumber = holder.phone_number.getText().toString();
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + userNumber));

                // When the permission is not granted, the click does nothing, and no permission
                // request is made here.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    mContext.startActivity(callIntent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCompletedTask.size();
    }

    /**
     * Returning the position makes every row its own view type, so a holder is only recycled for
     * the same position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView task_title, assign_name, phone_number, created_dt, last_dt, complete_dt, task_priority, task_id;
        public ImageButton img_call;
        public CardView card_assigntask;

        public CardViewHolder(View v) {
            super(v);
            task_id = (TextView) v.findViewById(R.id.task_id);
            task_title = (TextView) v.findViewById(R.id.task_title);
            assign_name = (TextView) v.findViewById(R.id.assign_name);
            phone_number = (TextView) v.findViewById(R.id.phone_number);
            created_dt = (TextView) v.findViewById(R.id.created_dt);
            last_dt = (TextView) v.findViewById(R.id.last_dt);
            complete_dt = (TextView) v.findViewById(R.id.complete_dt);
            task_priority = (TextView) v.findViewById(R.id.task_priority);
            img_call = (ImageButton) v.findViewById(R.id.img_call);
            card_assigntask = (CardView) v.findViewById(R.id.card_assigntask);
        }
    }


    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string as UTC and formats it in the same pattern in the
     * device's default zone. For example, 08:15:00 UTC becomes 13:45:00 on a device at UTC+5:30,
     * and the date part moves too when the shift crosses midnight. Any failure, including null or
     * a differently shaped input, is swallowed and leaves the placeholder text as the result.
     */
    private String getLocalDateTime(String ServerDateTime){
        String output = "00-00-0000 00:00";
        try {
            // New formatters are made on each call and never shared, because SimpleDateFormat is
            // not thread-safe.
            SimpleDateFormat sourceFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sourceFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date sourceDate = sourceFormatter.parse(ServerDateTime);
            SimpleDateFormat destinationFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            destinationFormatter.setTimeZone(TimeZone.getDefault());
            output = destinationFormatter.format(sourceDate);
        } catch (Exception e) {
        }
        return output;
    }
}
