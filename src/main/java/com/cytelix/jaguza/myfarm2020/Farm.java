/*
 * Mutable farm record covering identity, owner, location (country, district, county, village and
 * GPS coordinates as strings), timestamp, sync status and a role. Unlike the other records
 * alongside it, every field has a setter, so a Farm can be built empty and filled in step by step.
 * The mask-taking constructor lets defaulted parameters fall back to null before delegating to the
 * full constructor.
 */
package com.cytelix.jaguza.myfarm2020;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Farm {
    private String country;
    private String county;
    private String district;
    private String farm_id;
    private String farm_owner;
    /**
     * GPS coordinates are kept as strings; using them as numbers needs a parse that also copes
     * with null or empty values.
     */
    private String gps_lat;
    private String gps_lon;
    private String name;
    private String role;
    private String sync_status;
    private String timestamp;
    private String type;
    private String village;

    public Farm() {
        // 8191 is 2^13 - 1, setting all thirteen default bits, so every field starts null until a
        // setter assigns it.
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, 8191, null);
    }

    /**
     * Parameter order differs from field order: type comes third and role last, so positional
     * calls must follow this list.
     */
    public Farm(String farm_id, String name, String type, String country, String district, String county, String village, String farm_owner, String timestamp, String gps_lat, String gps_lon, String sync_status, String role) {
        this.farm_id = farm_id;
        this.name = name;
        this.type = type;
        this.country = country;
        this.district = district;
        this.county = county;
        this.village = village;
        this.farm_owner = farm_owner;
        this.timestamp = timestamp;
        this.gps_lat = gps_lat;
        this.gps_lon = gps_lon;
        this.sync_status = sync_status;
        this.role = role;
    }

    /**
     * Bits 1 to 4096 of i each map to one parameter in order, and a set bit replaces that argument
     * with null. The last test is written as == 0 with the branches swapped, which is the same
     * rule: e.g. i = 4096 keeps the first twelve values and nulls role, and i = 3 nulls farm_id
     * and name.
     */
    public Farm(String farm_id, String name, String type, String country, String district, String county, String village, String farm_owner, String timestamp, String gps_lat, String gps_lon, String sync_status, String role, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? null : farm_id, (i & 2) != 0 ? null : name, (i & 4) != 0 ? null : type, (i & 8) != 0 ? null : country, (i & 16) != 0 ? null : district, (i & 32) != 0 ? null : county, (i & 64) != 0 ? null : village, (i & 128) != 0 ? null : farm_owner, (i & 256) != 0 ? null : timestamp, (i & 512) != 0 ? null : gps_lat, (i & 1024) != 0 ? null : gps_lon, (i & 2048) != 0 ? null : sync_status, (i & 4096) == 0 ? role : null);
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getCounty() {
        return this.county;
    }

    public final String getDistrict() {
        return this.district;
    }

    public final String getFarm_id() {
        return this.farm_id;
    }

    public final String getFarm_owner() {
        return this.farm_owner;
    }

    public final String getGps_lat() {
        return this.gps_lat;
    }

    public final String getGps_lon() {
        return this.gps_lon;
    }

    public final String getName() {
        return this.name;
    }

    public final String getRole() {
        return this.role;
    }

    public final String getSync_status() {
        return this.sync_status;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    public final String getType() {
        return this.type;
    }

    public final String getVillage() {
        return this.village;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setCounty(String county) {
        this.county = county;
    }

    public final void setDistrict(String district) {
        this.district = district;
    }

    public final void setFarm_id(String farm_id) {
        this.farm_id = farm_id;
    }

    public final void setFarm_owner(String farm_owner) {
        this.farm_owner = farm_owner;
    }

    public final void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public final void setGps_lon(String gps_lon) {
        this.gps_lon = gps_lon;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setRole(String role) {
        this.role = role;
    }

    /**
     * Sync status is free text; no setter validates values or keeps fields consistent with each
     * other.
     */
    public final void setSync_status(String sync_status) {
        this.sync_status = sync_status;
    }

    public final void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setVillage(String village) {
        this.village = village;
    }
}
