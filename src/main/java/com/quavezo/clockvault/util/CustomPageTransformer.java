/*
 * Animates ViewPager pages as they scroll, using the transform type chosen at construction.
 * transformPage receives each page's position: 0 for the centred page, and -1 or 1 for a page one
 * width away. For SLIDE_OVER, DEPTH and ZOOM it computes alpha, horizontal translation and scale,
 * then applies all of them together at the end. FLOW only sets a Y-axis rotation and returns
 * early.
 */
package com.quavezo.clockvault.util;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CustomPageTransformer implements ViewPager.PageTransformer {

    private final CustomPageTransformer.TransformType transformType;

    /**
     * An enumeration that defines available transition types used to configure transformation
     * applied for each page in the ViewPager.
     */
    public enum TransformType {
        FLOW,
        DEPTH,
        ZOOM,
        SLIDE_OVER
    }

    /**
     * Applies transformation to the page between (-1, 1).
     *
     * @param transformType TransformType value, that defines which page transformation
     *                      will be applied.
     */
    public CustomPageTransformer(CustomPageTransformer.TransformType transformType) {
        this.transformType = transformType;
    }

    @Override
    public void transformPage(View view, float position) {
        // These defaults leave the page untouched, so positions outside a type's range get alpha
        // 1, no translation and scale 1.
        float translationX = 0;
        float scaleFactor = 1;
        float alpha = 1;

        switch (transformType) {
            case SLIDE_OVER:
                if( position < 0 && position > -1 ) // (-1,0)
                {
                    // Use the default slide transition when moving to the left page
                    scaleFactor = 0.85f + Math.abs(Math.abs(position) - 1) * (1 - 0.85f);
                    // Alpha falls with distance but never below 0.35; for example, position -0.5
                    // gives 0.5, while -0.8 gives 0.35.
                    alpha = Math.max(0.35f, 1-Math.abs(position));
                    float negativeWidth = -view.getWidth();
                    if( position * negativeWidth > negativeWidth ) {
                        scaleFactor = 1;
                    }
                }
                break;


            case DEPTH:
                // Only a page to the right of centre is changed; for example, position 0.4 gives
                // alpha 0.6, scale 0.9 and a translation of -0.4 times the width.
                if (position > 0 && position < 1) { // (0,1)
                    // Fade the page out.
                    alpha = 1 - position;
                    // Scale the page down (between 0.75 and 1)
                    scaleFactor = 0.75f + (1 - Math.abs(position)) * 0.25f;
                    // Counteract the default slide transition
                    translationX = view.getWidth() * -position;
                }
                break;

            case ZOOM:
                if (position >= -1 && position <= 1) {
                    // Modify the default slide transition to shrink the page as well
                    float minimumScale = 0.85f;
                    // Scale shrinks linearly but is held at 0.85; from an absolute position of
                    // 0.15 outward it stays 0.85.
                    float factor = Math.max(minimumScale, 1 - Math.abs(position));
                    float reverseHeight = view.getHeight() * (1 - factor) / 2;
                    float reverseWidth = view.getWidth() * (1 - factor) / 2;
                    // Moves the page back toward the centre by half of its width loss, minus a
                    // quarter of its height loss, with the sign set by the side it is on.
                    translationX = (position < 0) ? (reverseWidth - reverseHeight / 2) : (-reverseWidth + reverseHeight / 2);
                    scaleFactor = factor;

                    // Fade the page relative to its size.
                    alpha = 0.5f + (((factor - minimumScale) / (1 - minimumScale)) * (1 - 0.5f));//min 0.50f, max 1.0f
                }
                break;

            case FLOW:
                // Rotates -30 degrees per page width, so position 0.5 turns the page -15 degrees;
                // alpha, translation and scale are not touched.
                float rotate = position*-30;
                view.setRotationY(rotate);
                return;

            default:
                return;
        }

        view.setAlpha(alpha);
        view.setTranslationX(translationX);
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
    }
}
