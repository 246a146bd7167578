/*
 * Holds one share-menu entry: a label, drawable resource ids for the normal and checked states,
 * and a ShareEnumParam id. Every field can be changed through its setter after construction.
 */
package com.cylatix.mm.model.share;

public class ShareItem {
    private String itemName;
    private int normalItemIcon;
    /**
     * Stays 0 unless the four-argument constructor or setCheckedItemIcon sets it.
     */
    private int checkedItemIcon;
    private ShareEnumParam itemId;

    public ShareItem(String itemName, int normalItemIcon, int checkedItemIcon, ShareEnumParam id) {
        this.itemName = itemName;
        this.normalItemIcon = normalItemIcon;
        this.itemId = id;
        this.checkedItemIcon = checkedItemIcon;
    }

    /**
     * Leaves checkedItemIcon at its int default of 0, so getCheckedItemIcon returns 0, which
     * Android treats as no resource, until setCheckedItemIcon is called.
     */
    public ShareItem(String itemName, int normalItemIcon, ShareEnumParam id) {
        this.itemName = itemName;
        this.normalItemIcon = normalItemIcon;
        this.itemId = id;
    }

    public int getNormalItemIcon() {
        return normalItemIcon;
    }

    public void setNormalItemIcon(int normalItemIcon) {
        this.normalItemIcon = normalItemIcon;
    }

    public int getCheckedItemIcon() {
        return checkedItemIcon;
    }

    public void setCheckedItemIcon(int checkedItemIcon) {
        this.checkedItemIcon = checkedItemIcon;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public ShareEnumParam getItemId() {
        return itemId;
    }

    public void setItemId(ShareEnumParam itemId) {
        this.itemId = itemId;
    }
}
