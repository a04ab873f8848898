package com.lanbetec.photo.GalleryLock.MoveMedia.Tabs;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetec.photo.GalleryLock.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.GalleryLock.Fragments.Tabs.PhotosTab;
import com.lanbetec.photo.GalleryLock.R;

import java.util.ArrayList;

/**
 * Grid of date header rows (view type 1) and media cells with a selection mark. A tap on a picture
 * opens the viewer when the list belongs to a PhotosTab, and otherwise toggles its selection.
 */
public class FilesListAdapter extends RecyclerView.Adapter<FilesListAdapter.ViewHolder> {
    private Fragment fragment;
    private Context context;
    private ArrayList<MediaFileListModel> filesList;

    public FilesListAdapter(Fragment fragment, Context context, ArrayList<MediaFileListModel> filesList) {
        this.fragment = fragment;
        this.context = context;
        this.filesList = filesList;
    }

    @Override
    public int getItemViewType(int position) {
        return filesList.get(position).isHeaderItem() ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(viewType == 1 ? R.layout.files_list_header : R.layout.files_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MediaFileListModel item = filesList.get(position);
        if (item.isHeaderItem()) {
            holder.header_title.setText(item.getHeaderTitle());
            return;
        }
        Glide.with(context).load(item.getFilePath()).centerCrop().into(holder.thumbnail);
        holder.check.setChecked(item.isSelected());
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item.setSelected(holder.check.isChecked());
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragment instanceof PhotosTab) {
                    ((PhotosTab) fragment).openViewer(item);
                } else {
                    item.setSelected(!item.isSelected());
                    holder.check.setChecked(item.isSelected());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filesList.size();
    }

    public ArrayList<MediaFileListModel> getSelectedItems() {
        ArrayList<MediaFileListModel> selectedItems = new ArrayList<>();
        for (MediaFileListModel item : filesList) {
            if (!item.isHeaderItem() && item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * Selects (true) or clears (false) every media row.
     */
    public void toggleChecked(boolean checked) {
        for (MediaFileListModel item : filesList) {
            if (!item.isHeaderItem()) {
                item.setSelected(checked);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the list after its owner refilled it.
     */
    public void addAll() {
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView header_title;
        ImageView thumbnail;
        CheckBox check;

        ViewHolder(View view) {
            super(view);
            header_title = view.findViewById(R.id.header_title);
            thumbnail = view.findViewById(R.id.thumbnail);
            check = view.findViewById(R.id.check);
        }
    }
}
