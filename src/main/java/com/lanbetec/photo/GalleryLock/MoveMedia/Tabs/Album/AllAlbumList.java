package com.lanbetec.photo.GalleryLock.MoveMedia.Tabs.Album;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanbetec.photo.GalleryLock.Fragments.Model.AlbumListModel;
import com.lanbetec.photo.GalleryLock.Fragments.Model.MediaFileListModel;
import com.lanbetec.photo.GalleryLock.Interfaces.FragmentChange;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Services.GetFilesService;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Grid of the folders that hold media, each with its name, count and a cover. A tap asks the
 * listener to open that folder. Under AllAlbumMain (the copy/move screen) only folders with media
 * are listed, elsewhere empty albums too.
 */
public class AllAlbumList extends Fragment {
    private FragmentChange listener;
    private ArrayList<AlbumListModel> albums = new ArrayList<>();

    private RecyclerView.Adapter<AlbumHolder> adapter = new RecyclerView.Adapter<AlbumHolder>() {
        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AlbumHolder holder, int position) {
            final AlbumListModel album = albums.get(position);
            holder.album_name.setText(album.getAlbumName());
            holder.album_count.setText(String.valueOf(album.getCount()));
            // An empty album has no cover, so the cell's image is cleared.
            Glide.with(AllAlbumList.this).load(album.getCoverPath()).centerCrop().into(holder.album_cover);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.OnFragmentChange(1, "inneralbum_fragment", album.getAlbumPath());
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    };

    public static AllAlbumList newInstance(FragmentChange fragmentChange) {
        AllAlbumList fragment = new AllAlbumList();
        fragment.listener = fragmentChange;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView album_recyclerview = (RecyclerView) inflater.inflate(R.layout.fragment_album_list, container, false);
        album_recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        album_recyclerview.setAdapter(adapter);
        return album_recyclerview;
    }

    /**
     * Reloads the albums each time the list is shown again, such as after pictures were copied.
     */
    @Override
    public void onResume() {
        super.onResume();
        Intent intent = new Intent(getActivity(), GetFilesService.class);
        intent.putExtra("action", listener instanceof AllAlbumMain ? "AllAlbum" : "Album");
        intent.putExtra("receiver", new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == GetFilesService.LOADING_FILES_SUCCESSFULLY) {
                    LinkedHashMap<String, AlbumListModel> folders = new LinkedHashMap<>();
                    ArrayList<MediaFileListModel> files = resultData.getParcelableArrayList("FilesList");
                    for (MediaFileListModel file : files) {
                        AlbumListModel album = folders.get(file.getParentDirectoryPath());
                        if (album == null) {
                            album = new AlbumListModel(file.getParentDirectory(), file.getParentDirectoryPath());
                            folders.put(file.getParentDirectoryPath(), album);
                        }
                        // An empty album comes as the folder itself, which counts no file.
                        if (!file.getFilePath().equals(file.getParentDirectoryPath())) {
                            album.setCount(album.getCount() + 1);
                            album.setCoverPath(file.getFilePath());
                        }
                    }
                    albums.clear();
                    albums.addAll(folders.values());
                    adapter.notifyDataSetChanged();
                }
            }
        });
        getActivity().startService(intent);
    }

    private static class AlbumHolder extends RecyclerView.ViewHolder {
        ImageView album_cover;
        TextView album_name;
        TextView album_count;

        AlbumHolder(View view) {
            super(view);
            album_cover = view.findViewById(R.id.album_cover);
            album_name = view.findViewById(R.id.album_name);
            album_count = view.findViewById(R.id.album_count);
        }
    }
}
