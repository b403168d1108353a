/*
 * Lists ReminderUsers entries as cards from row_remindusers, showing call date, purpose, remark
 * and recall text. Each card's edit, delete and record icons report to the host's
 * OnItemClickListener with the bound position, an action word and the entry's id. The record icon
 * shows a record button when the entry has no record path and a play icon when it has one. It
 * stores that choice as a tag, which decides whether a tap on it is forwarded.
 */
package com.minetra.remindme.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetra.remindme.Model.ReminderUsers;
import com.minetra.remindme.R;

import java.util.ArrayList;

public class RemindUsersAdapter extends
        RecyclerView.Adapter<RemindUsersAdapter.CardViewHolder> {

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView txtCellDate, txtPurpose, txtRemark, txtReCall;
        public ImageView imgEdit, imgDelete, imgRecord;
        public CardView cardRemindUser;

        public CardViewHolder(View v) {
            super(v);
            cardRemindUser = (CardView) v.findViewById(R.id.cardRemindUser);
            txtCellDate = (TextView) v.findViewById(R.id.txtCellDate);
            txtPurpose = (TextView) v.findViewById(R.id.txtPurpose);
            txtRemark = (TextView) v.findViewById(R.id.txtRemark);
            txtReCall = (TextView) v.findViewById(R.id.txtReCall);
            imgEdit = (ImageView) v.findViewById(R.id.imgEdit);
            imgDelete = (ImageView) v.findViewById(R.id.imgDelete);
            imgRecord = (ImageView) v.findViewById(R.id.imgRecord);
        }
    }

    private ArrayList<ReminderUsers> mReminderUsersList;

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Each position is its own view type, so a holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public interface OnItemClickListener {
        /**
         * action is "delete", "edit" or "record", and position is the one captured at bind time.
         */
        void onItemClick(View view, int position, String action, String id);
    }

    public RemindUsersAdapter(Context mcontext,
                              ArrayList<ReminderUsers> reminderUsersList,
                              OnItemClickListener onItemClickListener) {
        this.mContext = mcontext;
        this.mReminderUsersList = reminderUsersList;
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RemindUsersAdapter.CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.row_remindusers, viewGroup, false);
        RemindUsersAdapter.CardViewHolder viewHolder = new RemindUsersAdapter.CardViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RemindUsersAdapter.CardViewHolder holder, final int position) {
        final ReminderUsers mReminderUsers = mReminderUsersList.get(position);

        holder.txtCellDate.setText(mReminderUsers.getCall_date());
        holder.txtPurpose.setText(mReminderUsers.getPurpose());
        holder.txtRemark.setText(mReminderUsers.getRemarks());
        holder.txtReCall.setText(mReminderUsers.getRecall());
        // TextUtils.isEmpty treats null and "" alike, so both show the record button.
        if (TextUtils.isEmpty(mReminderUsers.getRecord_path())) {
            holder.imgRecord.setImageDrawable(mContext.getResources().getDrawable(R.drawable.record_circular_button));
            // The tag is set in both branches of every bind, so the click handler's getTag()
            // always has a value to read.
            holder.imgRecord.setTag("notsave");
        } else {
            holder.imgRecord.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_play));
            holder.imgRecord.setTag("save");
        }
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position, "delete",mReminderUsers.getId());
            }
        });
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position, "edit",mReminderUsers.getId());
            }
        });
        holder.imgRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a "notsave" icon are dropped, so only entries with a record path forward
                // "record"; an empty path gives no callback.
                if (!"notsave".equalsIgnoreCase(holder.imgRecord.getTag().toString())) {
                    mOnItemClickListener.onItemClick(v, position, "record",mReminderUsers.getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mReminderUsersList.size();
    }
}
