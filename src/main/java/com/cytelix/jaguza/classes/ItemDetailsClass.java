/*
 * Mutable holder for the details of one entry: text fields, image and photo lists, review data,
 * amenity groups and map details. It has no constructor, so every field is null until its setter
 * runs, and callers must check for null. Getters hand back the stored references and setters keep
 * the reference they are given, so a list changed through either side changes what this object
 * holds. Accessors use the geT and seT prefixes as they stand, except those for mapDetails,
 * pagerTitles and photoslist, which use get and set.
 */
package com.cytelix.jaguza.classes;

import java.util.ArrayList;

public class ItemDetailsClass {
    /**
     * A list of lists, where each inner list is one group of SimpleItemClass entries.
     */
    private ArrayList<ArrayList<SimpleItemClass>> amenityLists;
    private String bannerImage;
    private String bannerText;
    private String description;
    private String forecastTemperature;
    private String forecastType;
    private String id;
    private SliderClass mapDetails;
    private ArrayList<String> pagerTitles;
    private ArrayList<String> photoslist;
    /**
     * reviewsList and reviewsSummary are set independently, and nothing here keeps the summary
     * consistent with the list.
     */
    private ArrayList<SimpleItemClass> reviewsList;
    private SimpleItemClass reviewsSummary;
    private ArrayList<String> slideImages;
    private String subdescription;
    private String title;
    private ArrayList<String> toKnowList;
    private String whyWeLike;

    /**
     * Returns the outer list itself, so adding or removing groups through the result alters this
     * object.
     */
    public ArrayList<ArrayList<SimpleItemClass>> geTamenityLists() {
        return this.amenityLists;
    }

    public String geTbannerImage() {
        return this.bannerImage;
    }

    public String geTbannerText() {
        return this.bannerText;
    }

    public String geTdescription() {
        return this.description;
    }

    public String geTforecastTemperature() {
        return this.forecastTemperature;
    }

    public String geTforecastType() {
        return this.forecastType;
    }

    public String geTid() {
        return this.id;
    }

    public ArrayList<SimpleItemClass> geTreviewsList() {
        return this.reviewsList;
    }

    public SimpleItemClass geTreviewsSummary() {
        return this.reviewsSummary;
    }

    public ArrayList<String> geTslideImages() {
        return this.slideImages;
    }

    public String geTsubdescription() {
        return this.subdescription;
    }

    public String geTtitle() {
        return this.title;
    }

    public ArrayList<String> geTtoKnowList() {
        return this.toKnowList;
    }

    public String geTwhyWeLike() {
        return this.whyWeLike;
    }

    public SliderClass getMapDetails() {
        return this.mapDetails;
    }

    public ArrayList<String> getPagerTitles() {
        return this.pagerTitles;
    }

    public ArrayList<String> getPhotoslist() {
        return this.photoslist;
    }

    /**
     * Stores the caller's list without copying it, so later changes the caller makes to that list
     * show up here.
     */
    public void seTamenityLists(ArrayList<ArrayList<SimpleItemClass>> amenityLists) {
        this.amenityLists = amenityLists;
    }

    public void seTbannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void seTbannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public void seTdescription(String description) {
        this.description = description;
    }

    public void seTforecastTemperature(String forecastTemperature) {
        this.forecastTemperature = forecastTemperature;
    }

    public void seTforecastType(String forecastType) {
        this.forecastType = forecastType;
    }

    public void seTid(String id) {
        this.id = id;
    }

    public void seTreviewsList(ArrayList<SimpleItemClass> reviewsList) {
        this.reviewsList = reviewsList;
    }

    public void seTreviewsSummary(SimpleItemClass reviewsSummary) {
        this.reviewsSummary = reviewsSummary;
    }

    public void seTslideImages(ArrayList<String> slideImages) {
        this.slideImages = slideImages;
    }

    public void seTsubdescription(String subdescription) {
        this.subdescription = subdescription;
    }

    public void seTtitle(String title) {
        this.title = title;
    }

    public void seTtoKnowList(ArrayList<String> toKnowList) {
        this.toKnowList = toKnowList;
    }

    public void seTwhyWeLike(String whyWeLike) {
        this.whyWeLike = whyWeLike;
    }

    public void setMapDetails(SliderClass mapDetails) {
        this.mapDetails = mapDetails;
    }

    public void setPagerTitles(ArrayList<String> pagerTitles) {
        this.pagerTitles = pagerTitles;
    }

    public void setPhotoslist(ArrayList<String> photoslist) {
        this.photoslist = photoslist;
    }
}
