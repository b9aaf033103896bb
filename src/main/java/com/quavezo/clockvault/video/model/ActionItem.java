/*
 * Describes one popup menu entry by an action id, an optional title and an optional icon. Every
 * shorter constructor chains into the three-argument one. The adapter reads the id back to decide
 * which action was picked. The sticky flag starts false and changes only through setSticky.
 */
package com.quavezo.clockvault.video.model;

import android.graphics.drawable.Drawable;

@SuppressWarnings({"WeakerAccess", "unused"})
public class ActionItem {

    private Drawable icon;
    private String title;
    // -1 marks an entry built without an id, as the no-id constructors pass it explicitly.
    private int actionId = -1;
    private boolean sticky;

    public ActionItem() {
        this(-1, null, null);
    }

    public ActionItem(Drawable icon) {
        this(-1, null, icon);
    }

    public ActionItem(int actionId, Drawable icon) {
        this(actionId, null, icon);
    }

    public ActionItem(int actionId, String title) {
        this(actionId, title, null);
    }

    public ActionItem(int actionId, String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
