/*
 * Lists CreateDetails records as cards showing title, comments, members, date-time and code.
 * Tapping a card opens RecordActivityCreate with the row's code, id and finish flag. Finished rows
 * also show a finish label and a download icon, and a click on that icon is passed to the
 * OnItemClickListener given at construction. Comments start collapsed to two lines with a
 * more/less toggle. A per-holder layout listener clamps them after layout, and the toggle animates
 * maxLines between 2 and 10; both read the holder's expand flag.
 */
package com.minetra.remindme.Adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.minetra.remindme.Model.CreateDetails;
import com.minetra.remindme.R;
import com.minetra.remindme.RecordActivityCreate;

import java.util.ArrayList;

public class CreateMomAdapter extends RecyclerView.Adapter<CreateMomAdapter.CardViewHolder> {

    private Context mContext;
    private ArrayList<CreateDetails> mCreatedMomDetails;
    /**
     * momCode and momId are overwritten on every bind and click and only hold values for the row
     * being handled at that moment.
     */
    private String momCode,momId;
    private OnItemClickListener mOnItemClickListener;


    /**
     * The listener is called on every download-icon click, so it must not be null whenever a
     * finished row can be shown.
     */
    public CreateMomAdapter(Context mcontext, ArrayList<CreateDetails> createmomDetails,OnItemClickListener onItemClickListener) {
        mContext = mcontext;
        mCreatedMomDetails = createmomDetails;
        mOnItemClickListener=onItemClickListener;
    }

    private Context getContext() {
        return mContext;
    }


    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.row_createmom, viewGroup, false);
        CardViewHolder viewHolder = new CardViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CardViewHolder holder, int position) {

       // Final so that the click listeners below read this row's record rather than whatever the
       // shared fields hold later.
       final CreateDetails mCreateMomDetails = mCreatedMomDetails.get(position);
       final  String isFinish=mCreateMomDetails.getIsFinish();
        momCode=mCreateMomDetails.getMomCode();
        // The case-insensitive match means only "1" counts as finished. Both views are shown or
        // hidden for this row, as holders are reused. A null isFinish throws here.
        int finished = isFinish.equalsIgnoreCase("1") ? View.VISIBLE : View.GONE;
        holder.tvFinish.setVisibility(finished);
        holder.ivDownloadMom.setVisibility(finished);

        holder.cvCreateMom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                momCode=mCreateMomDetails.getMomCode();
                momId=mCreateMomDetails.getId();
                // The opened activity receives the code, the id and the raw finish flag as string
                // extras under these three keys.
                Intent iRecord=new Intent(mContext,RecordActivityCreate.class);
                iRecord.putExtra("momCode",momCode);
                iRecord.putExtra("momId",momId);
                iRecord.putExtra("isFinish",isFinish);
                mContext.startActivity(iRecord);
            }
        });


        // The line count is only known after layout, so it is checked in a global layout listener,
        // added once per holder (it reads only the holder).
        if (!holder.layoutChecked) {
            holder.layoutChecked = true;
            holder.tvComments.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // While a card is expanded the listener leaves maxLines alone, so
                            // later layout passes do not collapse a card the user opened.
                            if (!holder.expand) {
                                // The test is >= 2 because, once maxLines is clamped to 2, a long
                                // comment measures exactly 2 lines on later layouts and the toggle
                                // must stay visible. As a result, a comment of exactly two lines
                                // also shows the toggle.
                                if (holder.tvComments.getLayout().getLineCount() >=  2) {

                                    holder.tvViewMore.setVisibility(View.VISIBLE);
                                    // A zero-duration animator sets maxLines at once. The check
                                    // keeps it from being restarted on every layout pass once the
                                    // clamp is already in place.
                                    if (holder.tvComments.getMaxLines() != 2)
                                        ObjectAnimator.ofInt(holder.tvComments, "maxLines", 2).setDuration(0).start();
                                } else {
                                    holder.tvViewMore.setVisibility(View.GONE);
                                }

                            }
                        }
                    });
        }

        holder.tvViewMore.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               // The expand flag alone decides the direction. Ten lines is the expanded cap, so
               // comments longer than that stay cut even when opened.
               if (!holder.expand) {

                   holder.expand = true;
                   ObjectAnimator animation = ObjectAnimator.ofInt(holder.tvComments, "maxLines", 10);
                   holder.tvViewMore.setText("less");
                   holder.tvViewMore.setTextColor(mContext.getResources().getColor(R.color.colorPrimary)
                   );
                   animation.setDuration(100).start();
               } else {

                   holder.expand= false;
                   ObjectAnimator animation = ObjectAnimator.ofInt(holder.tvComments, "maxLines", 2);
                   holder.tvViewMore.setText("more");
                   holder.tvViewMore.setTextColor(mContext.getResources().getColor(R.color.slide_1));
                   animation.setDuration(100).start();
               }
            }
        });

        holder.ivDownloadMom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                momId=mCreateMomDetails.getId();
                // The clicked view and this row's id go to the caller's listener, which decides
                // what the download does.
                mOnItemClickListener.onItemClick(view, momId);

            }
        });

        // The text is bound after the listeners are set up; setting tvComments here causes the
        // layout that the global layout listener then measures.
        holder.tvTitle.setText(mCreateMomDetails.getMomTitle());
        holder.tvComments.setText(mCreateMomDetails.getComments());
        holder.tvMembers.setText(mCreateMomDetails.getMom_members());
        holder.tvMomDateTime.setText(mCreateMomDetails.getMomDateTime());
        holder.tvMomCode.setText(mCreateMomDetails.getMomCode());
    }

    @Override
    public int getItemCount() {
        return mCreatedMomDetails.size();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvMomDateTime, tvComments, tvMembers,tvMomCode,tvFinish,tvViewMore;
        public AppCompatImageView ivDownloadMom;
        public CardView cvCreateMom;
        /** Whether this card's comments are expanded, and whether its layout check is added. */
        boolean expand, layoutChecked;
        public CardViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvMomDateTime = (TextView) v.findViewById(R.id.tvMomDateTime);
            tvComments = (TextView) v.findViewById(R.id.tvComments);
            tvMembers=(TextView) v.findViewById(R.id.tvMembers);
            tvMomCode=(TextView) v.findViewById(R.id.tvMomCode);
            tvFinish=(TextView) v.findViewById(R.id.tvFinish);
            ivDownloadMom=(AppCompatImageView)v.findViewById(R.id.ivDownloadMom);
            tvViewMore=(TextView) v.findViewById(R.id.tvViewMore);
            cvCreateMom=(CardView)v.findViewById(R.id.cvCreateMom);
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, String id);
    }

}
