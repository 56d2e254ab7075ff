/*
 * Holds static base addresses for the farm backend and the decision-support API and images;
 * callers append endpoint paths or image file names to them.
 */
package com.cytelix.jaguza.decisionsupport;

public class Api {
    public static final String jaguza_farm_api = "http://agri-backend.example/agri_app/api/";

    public static final String decision_support_api = "https://agri-portal.example/mobileapp/api/update_2019_October/";
    public static final String decision_support_images = "https://agri-portal.example/mobileapp/dashboard2.1/admin/pictures/decision_support/";

    public static final String default_support_image = "";
}
