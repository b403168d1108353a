/*
 * Shows each MomMemberDetails as a labelled checkbox from row_mommember and keeps the member's
 * selected flag in step with the box. Binding restores the box from the model. A listener then
 * writes each toggle back to the model and to the static selected field.
 */
package com.minetra.remindme.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.minetra.remindme.Model.MomMemberDetails;
import com.minetra.remindme.R;

import java.util.ArrayList;

public class MomMemberAdapter extends
        RecyclerView.Adapter<MomMemberAdapter.CardViewHolder> {
    /**
     * Overwritten on every bind, so they hold the id and name of the last row bound, not of any
     * given row.
     */
    String id, name;

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public CheckBox chkMom;

        public CardViewHolder(View v) {
            super(v);

            chkMom = (CheckBox) v.findViewById(R.id.chkMom);

        }
    }

    /**
     * Static, so all instances share it; it holds the result of the latest toggle anywhere. For
     * example, checking two members and then unchecking one leaves it false.
     */
    public static boolean selected = false;

    private ArrayList<MomMemberDetails> mMomMemberDetail;

    private Context mContext;

    private Context getContext() {
        return mContext;
    }

    public MomMemberAdapter(Context mcontext,
                            ArrayList<MomMemberDetails> mMomMemberDetails) {
        this.mContext = mcontext;

        this.mMomMemberDetail = mMomMemberDetails;
    }

    @Override
    public MomMemberAdapter.CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.row_mommember, viewGroup, false);
        MomMemberAdapter.CardViewHolder viewHolder = new MomMemberAdapter.CardViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MomMemberAdapter.CardViewHolder holder, final int position) {
        final MomMemberDetails mMomMember = mMomMemberDetail.get(position);
        id = mMomMember.getId();
        name = mMomMember.getName();
        holder.chkMom.setText(name);
        // The old listener is removed before setChecked, so restoring a reused box's state cannot
        // fire the previous row's listener and change that member's flag.
        holder.chkMom.setOnCheckedChangeListener(null);
        holder.chkMom.setChecked(mMomMember.isSelected());
        holder.chkMom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Changes the model object itself, so the list passed in carries the
                    // selections.
                    mMomMember.setSelected(true);
                    selected = true;
                } else {
                    mMomMember.setSelected(false);
                    selected = false;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mMomMemberDetail.size();
    }
}
