/*
 * Shows a list of audio file entries in a RecyclerView, with one row per entry inflated from
 * row_audiofiles and only the file name bound into each row. The adapter keeps the caller's list
 * by reference. The row count and the text shown follow whatever that list holds when RecyclerView
 * asks for them.
 */
package com.minetra.remindme.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minetra.remindme.Model.AudioFileDetails;
import com.minetra.remindme.R;

import java.util.ArrayList;

public class AudioFileAdapter extends RecyclerView.Adapter<AudioFileAdapter.CardViewHolder> {

    private Context mContext;
    private ArrayList<AudioFileDetails> mAudioFileDetails;
    /**
     * name holds the file name from the most recent bind and is overwritten on every
     * onBindViewHolder call.
     */
    String name,id;

    public AudioFileAdapter(Context mcontext, ArrayList<AudioFileDetails> audioFileDetails) {
        mContext = mcontext;
        mAudioFileDetails = audioFileDetails;
    }

    private Context getContext() {
        return mContext;
    }


    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // RecyclerView while leaving the actual attaching to RecyclerView.
        View itemView = inflater.inflate(R.layout.row_audiofiles, viewGroup, false);
        CardViewHolder viewHolder = new CardViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        AudioFileDetails audioFile = mAudioFileDetails.get(position);
        name = audioFile.getFileName();
        holder.tvFileName.setText(name);
    }

    @Override
    public int getItemCount() {
        return mAudioFileDetails.size();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFileName;

        public CardViewHolder(View v) {
            super(v);
            tvFileName = (TextView) v.findViewById(R.id.tvFileName);
        }
    }
}
