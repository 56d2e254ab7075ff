/*
 * Static state shared across the app: the last cropped image as a string, a bitmap and a name,
 * plus several lists of sliders, vouchers, images and gallery entries. Lists marked final keep the
 * same object but can still be filled and cleared, while the others can be replaced outright.
 */
package com.cytelix.jaguza.classes;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ServicesListClass {
    public static String croppedBase64String = "";
    public static Bitmap croppedBitmap = null;
    public static String croppedImageName = "";
    public static final ArrayList<String> detailSliders = new ArrayList<>();
    public static ArrayList<SliderClass> contactlist = new ArrayList<>();
    public static final ArrayList<SliderClass> nearmeList = new ArrayList<>();
    public static final ArrayList<SliderClass> sliders = new ArrayList<>();
    public static ArrayList<VoucherClass> favourates = new ArrayList<>();
    public static ArrayList<VoucherClass> businessList = new ArrayList<>();
    public static ArrayList<String> imagesList = new ArrayList<>();
    public static final ArrayList<GallareyClass> galleryList = new ArrayList<>();

    /**
     * Linear scan by item id that returns true at the first voucher whose getItem_id equals
     * itemId. It returns false for an empty list or when nothing matches.
     */
    public static boolean isAdded(String itemId, ArrayList<VoucherClass> list) {
        for (VoucherClass voucher : list) {
            if (voucher.getItem_id().equals(itemId)) {
                return true;
            }
        }
        return false;
    }
}
