/*
 * Callback for a click on one of a view's compound drawables, reporting which of the four sides
 * was hit.
 */
package com.quavezo.clockvault.util;

public interface DrawableClickListener {

    /**
     * Enumeration of different drawable positions.
     */
    enum DrawablePosition
    {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    /**
     * Notify the onClick event of a drawable
     * @param target Position of the drawable
     */
    void onClick(DrawablePosition target);
}
