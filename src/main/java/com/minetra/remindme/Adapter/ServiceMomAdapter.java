/*
 * Shows a list of ServiceMomDetails as cards and reports a tap on a card's join view to the
 * listener given in the constructor. RecyclerView calls onCreateViewHolder to inflate
 * row_servicemom and look up its views once in CardViewHolder. It then calls onBindViewHolder for
 * each position to fill the texts and attach the click handler. The adapter keeps the caller's
 * list object itself and reads it on every bind and count, so the caller must call a notify method
 * after changing that list.
 */
package com.minetra.remindme.Adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetra.remindme.Model.ServiceMomDetails;
import com.minetra.remindme.R;

import java.util.ArrayList;

public class ServiceMomAdapter extends RecyclerView.Adapter<ServiceMomAdapter.CardViewHolder> {

    private OnItemClickListener mItemClickListener;
    String id;

    public interface OnItemClickListener {

        /**
         * Receives the tapped view, the item's momCode and id, and memb; the only call in this
         * adapter passes the literal "0" as memb.
         */
        void onItemClick(View view, String momCode, String id,String memb);

    }

    private ArrayList<ServiceMomDetails> mServiceMomList;

    public ServiceMomAdapter(Context mcontext, ArrayList<ServiceMomDetails> serviceMomList, OnItemClickListener itemClickListener) {
        mContext = mcontext;
        this.mServiceMomList = serviceMomList;
        this.mItemClickListener = itemClickListener;


    }

    private Context mContext;

    private Context getContext() {
        return mContext;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.row_servicemom, viewGroup, false);

        return new CardViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, int i) {
        // A new click listener is set on each bind, so a recycled holder reports the item it shows
        // now, not the one it showed before.
        final ServiceMomDetails mServiceMomDetails = mServiceMomList.get(i);
        holder.cvJoinMom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClickListener.onItemClick(view, mServiceMomDetails.getMomCode(), mServiceMomDetails.getId(),"0");
            }
        });
        holder.tvTitle.setText(mServiceMomDetails.getMomTitle());
        holder.tvMembers.setText(mServiceMomDetails.getMom_members());
        holder.tvMomDateTime.setText(mServiceMomDetails.getMomDatetime());
        holder.tvMomCode.setText(mServiceMomDetails.getMomCode());
        holder.tvMomHead.setText(mServiceMomDetails.getMomHead());


    }

    @Override

    public int getItemCount() {
        return mServiceMomList.size();
    }


    public static class CardViewHolder extends RecyclerView.ViewHolder {

        /**
         * The views are looked up once per inflated row, so binding never searches the layout
         * again.
         */
        public TextView tvTitle, tvMomDateTime, tvMembers, tvMomCode,tvMomHead;public CardView cvJoinMom;

        public CardViewHolder(View v) {
            super(v);
            this.tvTitle = (TextView) v.findViewById(R.id.tvTitle);

            this.tvMomDateTime = (TextView) v.findViewById(R.id.tvMomDateTime);

            this.tvMembers = (TextView) v.findViewById(R.id.tvMembers);

            this.tvMomCode = (TextView) v.findViewById(R.id.tvMomCode);
            this.tvMomHead=(TextView) v.findViewById(R.id.tvMomHead);
            this.cvJoinMom=(CardView)v.findViewById(R.id.cvJoinMom);
        }
    }

}
