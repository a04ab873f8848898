/*
 * Names the sixteen page-transition styles that MagicTransformer turns into transformers.
 */
package com.lanbetec.photo.GalleryLock.ImageViewer.ViewPagerEffect;

public enum TransitionEffect {

    Default,
    Alpha,
    Rotate,
    Cube,
    Flip,
    Accordion,
    ZoomFade,
    Fade,
    ZoomCenter,
    ZoomStack,
    Stack,
    Depth,
    Zoom,
    InRightDown,
    InRightUp,
    SlowBackground
}
