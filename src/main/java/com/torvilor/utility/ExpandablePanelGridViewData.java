/*
 * Pairs an integer imgID with a checked flag. The two default to 0 and false until they are set,
 * and there is no other logic.
 */
package com.torvilor.utility;

public class ExpandablePanelGridViewData {

    private int imgID;
    private boolean isChecked;

    public int getImgID() {
        return imgID;
    }
    public void setImgID(int imgID) {
        this.imgID = imgID;
    }
    public boolean getIsChecked() {
        return isChecked;
    }
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
