package com.lanbetec.photo.GalleryLock.MoveMedia;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Utils.AppController;

/**
 * The "All images" and "Albums" tabs with the Copy and Move buttons, which go to the listener
 * the visible tab set through AppController.
 */
public class MainTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        ViewPager viewPager = view.findViewById(R.id.move_viewpager);
        viewPager.setAdapter(new TabAdapter(getChildFragmentManager(), 2));
        TabLayout tabLayout = view.findViewById(R.id.move_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setText(R.string.all_images);
        tabLayout.getTabAt(1).setText(R.string.tab_albums);

        view.findViewById(R.id.copy_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoveMediaLayoutListener listener = AppController.getInstance().getMediaLayoutPressed();
                if (listener != null) {
                    listener.onCopyButtonPressed();
                }
            }
        });
        view.findViewById(R.id.move_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoveMediaLayoutListener listener = AppController.getInstance().getMediaLayoutPressed();
                if (listener != null) {
                    listener.onMoveButtonPressed();
                }
            }
        });
        return view;
    }

    public interface MoveMediaLayoutListener {
        void onCopyButtonPressed();

        void onMoveButtonPressed();
    }
}
