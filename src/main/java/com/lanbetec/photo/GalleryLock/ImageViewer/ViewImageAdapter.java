/*
 * Backs a ViewPager with one full-screen page per file path, loading each path into a zoomable
 * image view with Glide and using a fallback drawable if loading fails. Tapping the image calls
 * the host activity's HideUnHide. For paths whose extension is one of seven video types, a video
 * overlay is shown, and tapping it sends the file to another app through an ACTION_VIEW intent.
 */
package com.lanbetec.photo.GalleryLock.ImageViewer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Widgets.TouchImageView;

import java.io.File;
import java.util.ArrayList;

public class ViewImageAdapter extends PagerAdapter {

    private Activity _activity;

    private final ImageViewerActivity imageViewActivity;
    /**
     * Held as passed in, not copied, so changes to the caller's list appear here once
     * notifyDataSetChanged is called.
     */
    private ArrayList<String> filesPath;

    // constructor
    public ViewImageAdapter(Activity activity, ArrayList<String> filesPath) {
        this._activity = activity;
        // The cast throws ClassCastException unless the activity passed in is an
        // ImageViewerActivity.
        imageViewActivity = (ImageViewerActivity) _activity;
        this.filesPath = filesPath;
    }

    @Override
    public int getCount() {
        return this.filesPath.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key object, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and rebuild every page on notifyDataSetChanged, so
        // removed or reordered paths never leave stale pages.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) _activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View viewLayout = inflater.inflate(R.layout.fullscreen_image, container,
                false);

        final String filePath = filesPath.get(position);
        TouchImageView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);

        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageViewActivity != null) {
                    imageViewActivity.HideUnHide();
                }
            }
        });
        final RelativeLayout video_bg = viewLayout.findViewById(R.id.video_bg);
        video_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ext = new File(filePath).getName();
                // The extension is the text after the last dot: "clip.MP4" gives "MP4". A name
                // with no dot yields lastIndexOf -1, so substring(0) returns the whole name, which
                // matches no video type.
                String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);

                if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")) {
                    Uri videoUri;
                    Intent videoIntent = new Intent();
                    videoIntent.setAction(Intent.ACTION_VIEW);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        videoUri = FileProvider.getUriForFile(_activity,
                                _activity.getApplicationContext().getPackageName() + ".provider", new File(filePath));
                    } else {
                        videoUri = Uri.fromFile(new File(filePath));
                    }
                    // This flag lets the receiving app read the content URI.
                    videoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    videoIntent.setDataAndType(videoUri, "video/*");
                    _activity.startActivity(videoIntent);
                }
            }
        });


        String ext = new File(filePath).getName();
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);

        // This repeats the extension test from the click handler and only decides whether the play
        // overlay is visible.
        if (sub_ext.equalsIgnoreCase("m4v") || sub_ext.equalsIgnoreCase("wmv") || sub_ext.equalsIgnoreCase("3gp") || sub_ext.equalsIgnoreCase("mp4") || sub_ext.equalsIgnoreCase("mkv") || sub_ext.equalsIgnoreCase("flv") || sub_ext.equalsIgnoreCase("avi")) {
            video_bg.setVisibility(View.VISIBLE);
        } else {
            video_bg.setVisibility(View.GONE);
        }
        // Every path is loaded into the image view, including video paths, and the overlay sits on
        // top of it.
        Glide.with(_activity).load(filePath)
                .error(R.drawable.image).crossFade().into(imgDisplay);
        // The view must be both added to the container and returned, so that isViewFromObject and
        // destroyItem work on the same object.
        container.addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
