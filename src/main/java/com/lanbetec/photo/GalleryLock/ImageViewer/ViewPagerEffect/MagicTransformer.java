/*
 * Turns a TransitionEffect value into a new ViewPager.PageTransformer, with one transformer class
 * for each enum constant. Each call builds a fresh instance, so callers never share transformer
 * state.
 */
package com.lanbetec.photo.GalleryLock.ImageViewer.ViewPagerEffect;

import android.support.v4.view.ViewPager;

public class MagicTransformer {

    /**
     * A null effect makes the switch throw NullPointerException.
     */
    public static ViewPager.PageTransformer getPageTransformer(TransitionEffect effect){
        ViewPager.PageTransformer transformer;
        switch (effect){
            case Default:
                transformer = new DefaultPageTransformer();
                break;
            case Alpha:
                transformer = new AlphaPageTransformer();
                break;
            case Rotate:
                transformer = new RotatePageTransformer();
                break;
            case Cube:
                transformer = new CubePageTransformer();
                break;
            case Flip:
                transformer = new FlipPageTransformer();
                break;
            case Accordion:
                transformer = new AccordionPageTransformer();
                break;
            case ZoomFade:
                transformer = new ZoomFadePageTransformer();
                break;
            case Fade:
                transformer = new FadePageTransformer();
                break;
            case ZoomCenter:
                transformer = new ZoomCenterPageTransformer();
                break;
            case ZoomStack:
                transformer = new ZoomStackPageTransformer();
                break;
            case Stack:
                transformer = new StackPageTransformer();
                break;
            case Depth:
                transformer = new DepthPageTransformer();
                break;
            case Zoom:
                transformer = new ZoomPageTransformer();
                break;
            case InRightDown:
                transformer = new InRightDownTransformer();
                break;
            case InRightUp:
                transformer = new InRightUpTransformer();
                break;
            case SlowBackground:
                transformer = new SlowBackgroundTransformer();
                break;
            // With all sixteen constants listed this branch is unreachable today. Java still needs
            // it for definite assignment, and it falls back to the default transformer for any
            // constant without a case.
            default:
                transformer = new DefaultPageTransformer();
                break;
        }
        return transformer;
    }
}
