/*
 * Fills a list of cards from GivenUserTasks, one card per list entry, each built from
 * row_giventask and bound by position. Binding copies the task's text fields into the holder's
 * views. It then turns the accept, reject and complete flags into status labels, and shows the
 * reject and completion sections when their flag is "1". The call button reads the number shown on
 * the card, not the model, and starts a phone call through the adapter's context. The adapter
 * holds the list passed in, so its count and contents follow that list.
 */
package com.minetra.remindme.Adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetra.remindme.Model.GivenUserTasks;
import com.minetra.remindme.R;

import java.util.ArrayList;

public class GivenTaskAdapterNew extends RecyclerView.Adapter<GivenTaskAdapterNew.CardViewHolder> {

    /**
     * Holds direct references to each view of one card, looked up once at creation so binding does
     * no further lookups.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public CardView card_assigntask;
        public TextView created_dt;
        public TextView last_dt;
        public TextView task_id;
        public TextView assign_name;
        public TextView phone_number;
        public TextView task_priority;
        public TextView tvAccept;
        public TextView tvReject;
        public TextView tvComplete;
        public TextView txtreject_desc;
        public TextView txtCompleteDate;
        public TextView task_title;
        public ImageButton img_call;
        public LinearLayout ll_reject;
        public LinearLayout llCompleteDate;

        public CardViewHolder(View v) {
            super(v);
            task_id = (TextView) v.findViewById(R.id.task_id);
            task_title = (TextView) v.findViewById(R.id.task_title);
            assign_name = (TextView) v.findViewById(R.id.assign_name);
            phone_number = (TextView) v.findViewById(R.id.phone_number);
            created_dt = (TextView) v.findViewById(R.id.created_dt);
            last_dt = (TextView) v.findViewById(R.id.last_dt);
            tvAccept = (TextView) v.findViewById(R.id.tvAccept);
            tvReject = (TextView) v.findViewById(R.id.tvReject);
            tvComplete = (TextView) v.findViewById(R.id.tvComplete);
            task_priority = (TextView) v.findViewById(R.id.task_priority);
            txtreject_desc = (TextView) v.findViewById(R.id.txtreject_desc);
            txtCompleteDate = (TextView) v.findViewById(R.id.txtCompleteDate);
            img_call = (ImageButton) v.findViewById(R.id.img_call);
            card_assigntask = (CardView) v.findViewById(R.id.card_assigntask);
            ll_reject = (LinearLayout) v.findViewById(R.id.ll_reject);
            llCompleteDate = (LinearLayout) v.findViewById(R.id.llCompleteDate);
        }
    }

    /**
     * Backing list; its size is the item count and position indexes straight into it.
     */
    private ArrayList<GivenUserTasks> mGivenTask;
    private Context mContext;

    public GivenTaskAdapterNew(Context mcontext,
                               ArrayList<GivenUserTasks> GivenTaskDetails) {
        this.mContext = mcontext;
        this.mGivenTask = GivenTaskDetails;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.row_giventask, viewGroup, false);
        CardViewHolder viewHolder = new CardViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GivenTaskAdapterNew.CardViewHolder holder, final int position) {
        // The flag getters must return non-null strings, since equalsIgnoreCase is called on each;
        // only "1" and "0" change the card.
        final GivenUserTasks mGivenUserTasks = mGivenTask.get(position);
        holder.task_id.setText(mGivenUserTasks.getid());
        holder.task_title.setText(mGivenUserTasks.gettask_title());
        holder.assign_name.setText(mGivenUserTasks.getassign_name());
        holder.phone_number.setText(mGivenUserTasks.getphone_number());
        holder.created_dt.setText(mGivenUserTasks.getcreated_dt());
        holder.last_dt.setText(mGivenUserTasks.getlast_dt());
        holder.task_priority.setText(mGivenUserTasks.gettask_priority());
        // Status is built in steps: is_accept "1" labels tvAccept, is_reject "1" labels tvReject
        // and shows the reason, and when both are "0" tvReject reads "Pending". For example accept
        // "0", reject "0", complete "1" gives "Pending" plus "Completed" with its date.
        if (mGivenUserTasks.getis_accept().equalsIgnoreCase("1")) {
            holder.tvAccept.setText("Accepted");
        }
        if (mGivenUserTasks.getis_reject().equalsIgnoreCase("1")) {

            holder.tvReject.setText("Rejected");
            holder.txtreject_desc.setText(mGivenUserTasks.getreject_description());
            holder.ll_reject.setVisibility(View.VISIBLE);
        }
        if (mGivenUserTasks.getis_reject().equalsIgnoreCase("0") && mGivenUserTasks.getis_accept().equalsIgnoreCase("0")) {
            holder.tvReject.setText("Pending");
        }
        // Completion does not depend on accept or reject: any task with is_complete "1" shows the
        // completion date section.
        if (mGivenUserTasks.getis_complete().equalsIgnoreCase("1")) {

            holder.tvComplete.setText("Completed");
            holder.llCompleteDate.setVisibility(View.VISIBLE);
            holder.txtCompleteDate.setText(mGivenUserTasks.getComplete_dt());
        }
        holder.img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is whatever this holder's phone_number view currently shows, which is
                // the value set from getphone_number at bind.
                String userNumber = holder.phone_number.getText().toString();

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + userNumber));
                // ACTION_CALL dials directly and needs CALL_PHONE; the intent is started only when
                // that permission is already granted, and no request for it is made here.
                if (ActivityCompat.checkSelfPermission(mContext,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                } else {
                    mContext.startActivity(callIntent);

                }
            }
        });
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position, and labels set for one row do not appear on another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return mGivenTask.size();
    }
}
