/*
 * Shows one card per access entry with its name, a colour-coded status and a profile picture
 * loaded by Picasso, and routes taps out of the list. RecyclerView calls onCreateViewHolder to
 * inflate row_useraccess, and CardViewHolder caches its child views once. onBindViewHolder then
 * fills a card from the UserAccess at that position and wires two clicks. The resend icon passes
 * the entry id and position to the OnItemClickListener given to the constructor, while tapping an
 * approved card opens ContactDetailsActivity directly.
 */
package com.minetra.remindme.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetra.remindme.ContactDetailsActivity;
import com.minetra.remindme.Model.UserAccess;
import com.minetra.remindme.R;
import com.pkmmte.view.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserAccessAdapter extends RecyclerView.Adapter<UserAccessAdapter.CardViewHolder> {

    /**
     * Rows are read from this list by index and the adapter never changes it, so the caller must
     * notify the adapter after editing it.
     */
    private ArrayList<UserAccess> mUserAccess;
    // Get access to the context and the ItemClickListener
    private Context mContext;
    /**
     * Receives only resend-icon clicks; card taps are handled inside the adapter.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * Looks up each child of row_useraccess once, so binding does not repeat findViewById for
     * every row.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {

        public TextView txtName,txtStatus;
        public CircularImageView imgUser;
        public ImageView imgResend,imgEntry;
        public CardView cardUserAcceess;

        public CardViewHolder(View v) {
            super(v);
            txtName=(TextView) v.findViewById(R.id.txtName);
            txtStatus=(TextView) v.findViewById(R.id.txtStatus);
            imgUser = (CircularImageView)v.findViewById(R.id.imgUser);
            imgResend= (ImageView) v.findViewById(R.id.imgResend);
            imgEntry = (ImageView) v.findViewById(R.id.imgEntry);
            cardUserAcceess = (CardView) v.findViewById(R.id.cardUserAcceess);

        }

    }

    public UserAccessAdapter(Context mcontext, ArrayList<UserAccess> UserAccessDetails, OnItemClickListener onItemClickListener) {
        this.mContext = mcontext;
        this.mUserAccess= UserAccessDetails;
         mItemClickListener = onItemClickListener;
    }

    /**
     * viewType is ignored and every row inflates the same layout; attaching is left to
     * RecyclerView because attachToRoot is false.
     */
    @Override
    public UserAccessAdapter.CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_useraccess, parent, false);

        CardViewHolder viewHolder = new CardViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final UserAccessAdapter.CardViewHolder holder, final int position) {
        // The UserAccess object is final so the click listeners below can capture it.
        final UserAccess userAccess = mUserAccess.get(position);
        holder.txtName.setText(userAccess.getName());

        // Status "1" shows green Approved with the entry icon, "2" shows red Decline with the
        // resend icon, and anything else shows magenta Not approved with both icons hidden.
        if(userAccess.getStatus().equalsIgnoreCase("1"))
        {
            holder.txtStatus.setText("Approved");
            holder.txtStatus.setTextColor(Color.GREEN);
            holder.imgResend.setVisibility(View.GONE);
            holder.imgEntry.setVisibility(View.VISIBLE);
        }
        else if(userAccess.getStatus().equalsIgnoreCase("2"))
        {
            holder.txtStatus.setText("Decline");
            holder.txtStatus.setTextColor(Color.RED);
            holder.imgResend.setVisibility(View.VISIBLE);
            holder.imgEntry.setVisibility(View.GONE);
        }
        else
        {
            holder.txtStatus.setText("Not approved");
            holder.txtStatus.setTextColor(Color.MAGENTA);
            holder.imgResend.setVisibility(View.GONE);
            holder.imgEntry.setVisibility(View.GONE);
        }
        try
        {
            // The stored photo path is appended to the server base, and spaces are escaped, so "my
            // pic.jpg" is loaded as "my%20pic.jpg".
            String profilcpic = "http://backend.example/remindme/"+userAccess.getProfile_photo();
            profilcpic = profilcpic.replaceAll(" ", "%20");
            Picasso.with(mContext)
                    .load(profilcpic)
                    .placeholder(R.mipmap.ic_launcher)
                    .fit()
                    .into(holder.imgUser);
        }
        catch (Exception ex)
        {
            // If building or loading the request throws, the launcher icon is drawn in its place.
            Picasso.with(mContext)
                    .load(R.mipmap.ic_launcher)
                    .fit()
                    .into(holder.imgUser);
        }

        holder.imgResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id and position go to the listener, which decides what resending means.
                mItemClickListener.onItemClick(v, userAccess.getId(), position);
            }
        });


        holder.cardUserAcceess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cards whose status is not "1" ignore taps, so only approved contacts open the
                // details screen, which receives the user id and name as extras.
                if(userAccess.getStatus().equalsIgnoreCase("1"))
                {
                    Intent iContactDetails=new Intent(mContext,ContactDetailsActivity.class);
                    iContactDetails.putExtra("userId",userAccess.getUser_id());
                    iContactDetails.putExtra("name",userAccess.getName());
                    mContext.startActivity(iContactDetails);
                }

            }
        });
    }

    /**
     * Since every position has its own view type, RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        // Return the position of the item to be the viewType on create
        return position;
    }

    @Override
    public int getItemCount() {

        return mUserAccess.size();
    }

    public interface OnItemClickListener {
        // Define the method for capturing the click event in a RecyclerView item
        public void onItemClick(View view, String id, int position);
    }
}
