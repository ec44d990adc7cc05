/*
 * Holds one image's URLs at three sizes, each paired with a Boolean flag, plus two integer
 * identifiers and a selection flag, all read and written through plain getters and setters. No
 * method reads one field to set another, so the class does not tie a URL to its flag.
 */
package com.quadara.tumblrdistributedfree.model;

public class TumblrImageAdress {

    private String url_1280;
    /**
     * This is a boxed Boolean, so a setter can store null and the getter then returns null;
     * unboxing that value in a condition throws NullPointerException.
     */
    private Boolean size_1280;


    private String url_500;
    private Boolean size_500;


    private String url_400;
    private Boolean size_400;

    private int imageID;
    private int imageIndex;
    private Boolean isSelected;



    /**
     * Sets every String to empty and every flag to false, so getters return non-null values until
     * a setter stores null.
     */
    public TumblrImageAdress() {
        url_1280="";
        size_1280=false;
        url_500="";
        size_500=false;
        url_400="";
        size_400=false;
        imageID=0;
        imageIndex=0;
        isSelected=false;


    }


    public String getUrl_1280() {
        return url_1280;
    }

    public void setUrl_1280(String url_1280) {
        this.url_1280 = url_1280;
    }

    public Boolean getSize_1280() {
        return size_1280;
    }

    public void setSize_1280(Boolean size_1280) {
        this.size_1280 = size_1280;
    }

    public String getUrl_500() {
        return url_500;
    }

    public void setUrl_500(String url_500) {
        this.url_500 = url_500;
    }

    public Boolean getSize_500() {
        return size_500;
    }

    public void setSize_500(Boolean size_500) {
        this.size_500 = size_500;
    }

    public String getUrl_400() {
        return url_400;
    }

    public void setUrl_400(String url_400) {
        this.url_400 = url_400;
    }

    public Boolean getSize_400() {
        return size_400;
    }

    public void setSize_400(Boolean size_400) {
        this.size_400 = size_400;
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public Boolean getSelected() {
        return isSelected;
    }

    public void setSelected(Boolean selected) {
        isSelected = selected;
    }
}
