/*
 * Reads and writes two viewer settings in preferences: the saved sort order as an int, and the
 * page transition stored by the name of its TransitionEffect constant.
 */
package com.lanbetec.photo.GalleryLock.ImageViewer;

import android.content.Context;

import com.lanbetec.photo.GalleryLock.ImageViewer.ViewPagerEffect.TransitionEffect;
import com.lanbetec.photo.GalleryLock.Utils.PreferencesUtils;

/**
 * The saved photo sort order and the viewer's page transition.
 */
public class SelectEffect {
    private static final String SORT_TYPE = "sort_type";
    private static final String TRANSITION_EFFECT = "transition_effect";
    private Context context;

    public SelectEffect(Context context) {
        this.context = context;
    }

    /**
     * The sort order that SplashActivity.sortingAlbumList documents; newest first (2) when none
     * is saved.
     */
    public int getSelectionSortType() {
        // Without a saved value the default 2 is returned.
        return (Integer) PreferencesUtils.getValueFromPreference(context, Integer.class, SORT_TYPE, 2);
    }

    public void setSelectionSortType(int sortType) {
        PreferencesUtils.saveToPreference(context, SORT_TYPE, sortType);
    }

    public TransitionEffect getSelectedEffect() {
        // Without a saved value the name of TransitionEffect.Default is used.
        String effect = (String) PreferencesUtils.getValueFromPreference(context, String.class, TRANSITION_EFFECT, TransitionEffect.Default.name());
        // valueOf needs the exact name of a constant, which setSelectedEffect writes through
        // name().
        return TransitionEffect.valueOf(effect);
    }

    public void setSelectedEffect(TransitionEffect effect) {
        PreferencesUtils.saveToPreference(context, TRANSITION_EFFECT, effect.name());
    }
}
