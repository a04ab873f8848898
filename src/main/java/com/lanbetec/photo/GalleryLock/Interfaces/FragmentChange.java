/*
 * Callback for switching fragments, given current tab index, tag and bucket name.
 */
package com.lanbetec.photo.GalleryLock.Interfaces;

public interface FragmentChange {
    void OnFragmentChange(int tabCurrent, String tag, String bucketName);
}
