/*
 * Binds the Google Photos grid. Each cell inflates google_photo_item, and its thumbnail view gets
 * the matching Photo's thumbnail address loaded by Glide. The adapter reads the list passed to its
 * constructor, so changes to that list show only after the adapter is told of them.
 */
package com.lanbetec.photo.GalleryLock.GooglePhotos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanbetec.photo.GalleryLock.GooglePhotos.model.Photo;
import com.lanbetec.photo.GalleryLock.R;

import java.util.ArrayList;

/**
 * Grid cells of the Google Photos tab; each shows its photo's thumbnail.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Photo> photoList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when the holder is made, so binding does not search the view again.
         */
        ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
        }
    }

    public PhotoAdapter(Context context, ArrayList<Photo> photoList) {
        this.mContext = context;
        // The list is kept as passed, not copied, so the caller's later edits change what the grid
        // shows.
        this.photoList = photoList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.google_photo_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Glide loads the thumbnail address, not the full-size image, into the recycled cell's
        // ImageView.
        Glide.with(mContext).load(photoList.get(position).getThumbUrl()).into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }
}
