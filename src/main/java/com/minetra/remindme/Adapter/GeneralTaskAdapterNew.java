/*
 * Lists general reminder categories as cards with a title and an icon. Both the icon and the
 * action of each card's settings view are chosen by comparing the shown title, trimmed and
 * ignoring case, against fixed names. Water and Medicine each open their own activity, while the
 * Meeting title only gets an icon. A title that matches none of them keeps whatever image the
 * holder already had.
 */
package com.minetra.remindme.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetra.remindme.MedicineActivity;
import com.minetra.remindme.Model.GeneralCategory;
import com.minetra.remindme.R;
import com.minetra.remindme.WaterActivity;

import java.util.ArrayList;

public class GeneralTaskAdapterNew extends RecyclerView.Adapter<GeneralTaskAdapterNew.CardViewHolder> {

    private Context mContext;
    private ArrayList<GeneralCategory> mGeneralTask;

    public GeneralTaskAdapterNew(Context mcontext, ArrayList<GeneralCategory> GeneralTaskDetails) {
        mContext = mcontext;
        mGeneralTask = GeneralTaskDetails;
    }

    private Context getContext() {
        return mContext;
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.row_generaltask, viewGroup, false);
        CardViewHolder viewHolder = new CardViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final CardViewHolder holder, int position) {

        final GeneralCategory mGeneralCategory = mGeneralTask.get(position);

        holder.generaltask_title.setText(mGeneralCategory.getCategory());
        // The checks read the title back from the TextView, so matching uses exactly the text just
        // bound. The three names differ, so at most one image is set.
        if(holder.generaltask_title.getText().toString().trim().equalsIgnoreCase("Water") ){
            holder.ivWaterMedicine.setImageResource(R.drawable.ic_glass);
        }
        if(holder.generaltask_title.getText().toString().trim().equalsIgnoreCase("Medicine") ){
            holder.ivWaterMedicine.setImageResource(R.drawable.ic_pill);
        }
        if(holder.generaltask_title.getText().toString().trim().equalsIgnoreCase("Meeting (Coming soon)") ){
            holder.ivWaterMedicine.setImageResource(R.drawable.ic_meeting);
        }
        // The listener is replaced on every bind and reads the holder's title when clicked, so a
        // recycled holder acts for its current category.
        holder.generaltask_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.generaltask_title.getText().toString().trim().equalsIgnoreCase("Water") ){
                    Intent iWater=new Intent(mContext,WaterActivity.class);
                    mContext.startActivity(iWater);
                }
                // A title that matches neither name, including "Meeting (Coming soon)", makes the
                // click do nothing.
                if(holder.generaltask_title.getText().toString().trim().equalsIgnoreCase("Medicine") ) {
                    Intent iMedicine=new Intent(mContext,MedicineActivity.class);
                    mContext.startActivity(iMedicine);
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return mGeneralTask.size();
    }

    /**
     * Views are looked up once per holder and reused for every position it is bound to.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView generaltask_title, generaltask_id,generaltask_reminder,generaltask_setting;
        public ImageView ivWaterMedicine;
        public CardViewHolder(View v) {
            super(v);
            generaltask_title = (TextView) v.findViewById(R.id.generaltask_title);
            generaltask_id = (TextView) v.findViewById(R.id.generaltask_id);
            generaltask_reminder=(TextView)v.findViewById(R.id.generaltask_reminder);
            generaltask_setting = (TextView) v.findViewById(R.id.generaltask_setting);
            ivWaterMedicine = (ImageView) v.findViewById(R.id.ivWaterMedicine);

        }
    }
}
