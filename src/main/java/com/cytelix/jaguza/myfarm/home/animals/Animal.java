/*
 * Holds one animal record filled by Gson, with each field tied to a snake_case JSON key through
 * @SerializedName. Most values stay strings exactly as received. Fields whose JSON type may vary
 * are typed Object, and a few getters turn those into display strings with fallbacks so callers
 * never see null from them. Setters store values unchanged, including raw Objects, so a getter
 * always reflects whatever was last parsed or set.
 */
package com.cytelix.jaguza.myfarm.home.animals;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Animal {
        /**
         * Typed Object, so Gson keeps whatever JSON value arrives: a string stays a String, a
         * number becomes a Double and an object a map; getAliasName flattens it with toString.
         */
        @SerializedName("alias_name")
        @Expose
        private Object aliasName;
        @SerializedName("farm_id")
        @Expose
        private String farmId;
        @SerializedName("herd_id")
        @Expose
        private String herdId;
        @SerializedName("herd_name")
        @Expose
        private String herdName;
        @SerializedName("animal_ref")
        @Expose
        private String animalRef;
        @SerializedName("animal_type")
        @Expose
        private String animalType;
        @SerializedName("breed_id")
        @Expose
        private String breedId;
        /**
         * Kept as the raw JSON string; nothing here parses or checks the date format.
         */
        @SerializedName("birth_date")
        @Expose
        private String birthDate;
        /**
         * Read by getSexFull, which needs it non-null and looks only at its leading letter.
         */
        @SerializedName("sex")
        @Expose
        private String sex;
        @SerializedName("produces_milk")
        @Expose
        private String producesMilk;
        @SerializedName("description")
        @Expose
        private Object description;
        @SerializedName("animal_mother")
        @Expose
        private Object animalMother;
        @SerializedName("sale_status")
        @Expose
        private String saleStatus;
        @SerializedName("death_status")
        @Expose
        private String deathStatus;
        @SerializedName("photo")
        @Expose
        private String photo;
        @SerializedName("tag_id")
        @Expose
        private String tagId;
        /**
         * A JSON number here arrives as a Double under Gson's defaults, so getSensorId would
         * render 17 as "17.0".
         */
        @SerializedName("sensor_id")
        @Expose
        private Object sensorId;
        @SerializedName("status")
        @Expose
        private Object status;
        @SerializedName("price_tag")
        @Expose
        private Object priceTag;
        @SerializedName("timestamp")
        @Expose
        private String timestamp;
        @SerializedName("added_by")
        @Expose
        private String addedBy;

        /**
         * With Gson's default number handling a JSON number such as 250 becomes the Double 250.0,
         * so getLastWeight returns "250.0", not "250".
         */
        @SerializedName("last_weight")
        @Expose
        private Object lastWeight;

    @SerializedName("presence")
    @Expose
    private Object presence;

        @SerializedName("animal_types_name")
        @Expose
        private String animalTypesName;

        @SerializedName("sync_status")
        @Expose
        private String syncStatus;


        /**
         * The three need_attention fields keep their JSON names as Java names, so their getters
         * and setters carry underscores unlike the rest of the class.
         */
        @SerializedName("need_attention_id")
        @Expose
        private String need_attention_id;

    @SerializedName("need_attention_date_time")
    @Expose
    private String need_attention_date_time;

    @SerializedName("need_attention_description")
    @Expose
    private String need_attention_description;

        public String getAddedBy() {
            return addedBy;
        }

        public String getAliasName() {
            // Returns "" when no alias was parsed or it was set to null, so views can show it
            // directly; a non-string value comes back in its toString form.
            return aliasName == null ? "" :aliasName.toString();
        }

        public Object getAnimalMother() {
            return animalMother;
        }

        public String getAnimalRef() {
            return animalRef;
        }

        public String getAnimalType() {
            return animalType;
        }

        public String getAnimalTypesName() {
            return animalTypesName;
        }

        public String getBirthDate() {
            return birthDate;
        }

        public String getBreedId() {
            return breedId;
        }

        public String getDeathStatus() {
            return deathStatus;
        }

        public String getDescription() {
            // Same null-to-empty rule as the alias: a missing description yields "", never null.
            return description == null ? "" :description.toString();
        }

        public String getFarmId() {
            return farmId;
        }

        public String getHerdId() {
            return herdId;
        }

        public String getHerdName() {
            return herdName;
        }

        public String getLastWeight() {
            // A missing weight shows as "?" rather than empty; e.g. null gives "?", while a parsed
            // 42.5 gives "42.5".
            return lastWeight == null? "?" :lastWeight.toString();
        }

        public String getNeed_attention_date_time() {
            return need_attention_date_time;
        }

        public String getNeed_attention_description() {
            return need_attention_description;
        }

        public String getNeed_attention_id() {
            return need_attention_id;
        }

        public String getPhoto() {
            return photo;
        }

        /**
         * Returned as the raw parsed Object, so callers must check its runtime type (String,
         * Double, map or list under Gson's defaults) or null.
         */
        public Object getPresence() {
            return presence;
        }

        public Object getPriceTag() {
            return priceTag;
        }

        public String getProducesMilk() {
            return producesMilk;
        }

        public String getSaleStatus() {
            return saleStatus;
        }

        public String getSensorId() {
            // Null gives ""; the setter takes any Object while this getter always hands back a
            // String.
            return sensorId == null? "": sensorId.toString();
        }

        public String getSex() {
            return sex;
        }

        /**
         * Trims the stored value and maps by first letter, case-sensitive: " M" and "Male" give
         * "Male", "F" gives "Female", while "m", "" or "X" fall through to "Unknown". sex must be
         * non-null, since trim is called on it directly.
         */
        public String getSexFull(){
            if(sex.trim().startsWith("M")){
                return "Male";
            }else if(sex.trim().startsWith("F")){
                return "Female";
            }else {
                return "Unknown";
            }
        }

        /**
         * Unlike the string-flattening getters, status comes back unconverted and may be null.
         */
        public Object getStatus() {
            return status;
        }

        public String getSyncStatus() {
            return syncStatus;
        }

        public String getTagId() {
            return tagId;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setAddedBy(String addedBy) {
            this.addedBy = addedBy;
        }

        /**
         * Accepts any Object; getAliasName later renders it with toString, so a non-string value
         * changes what is displayed.
         */
        public void setAliasName(Object aliasName) {
            this.aliasName = aliasName;
        }

        public void setAnimalMother(Object animalMother) {
            this.animalMother = animalMother;
        }

        public void setAnimalRef(String animalRef) {
            this.animalRef = animalRef;
        }

        public void setAnimalType(String animalType) {
            this.animalType = animalType;
        }

        public void setAnimalTypesName(String animalTypesName) {
            this.animalTypesName = animalTypesName;
        }

        public void setBirthDate(String birthDate) {
            this.birthDate = birthDate;
        }

        public void setBreedId(String breedId) {
            this.breedId = breedId;
        }

        public void setDeathStatus(String deathStatus) {
            this.deathStatus = deathStatus;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public void setFarmId(String farmId) {
            this.farmId = farmId;
        }

        public void setHerdId(String herdId) {
            this.herdId = herdId;
        }

        public void setHerdName(String herdName) {
            this.herdName = herdName;
        }

        /**
         * Setting null makes getLastWeight report "?" again.
         */
        public void setLastWeight(Object lastWeight) {
            this.lastWeight = lastWeight;
        }

        public void setNeed_attention_date_time(String need_attention_date_time) {
            this.need_attention_date_time = need_attention_date_time;
        }

        public void setNeed_attention_description(String need_attention_description) {
            this.need_attention_description = need_attention_description;
        }

        public void setNeed_attention_id(String need_attention_id) {
            this.need_attention_id = need_attention_id;
        }

        public void setPhoto(String photo) {
            this.photo = photo;
        }

        public void setPresence(Object presence) {
            this.presence = presence;
        }

        public void setPriceTag(Object priceTag) {
            this.priceTag = priceTag;
        }

        public void setProducesMilk(String producesMilk) {
            this.producesMilk = producesMilk;
        }

        public void setSaleStatus(String saleStatus) {
            this.saleStatus = saleStatus;
        }

        public void setSensorId(Object sensorId) {
            this.sensorId = sensorId;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public void setSyncStatus(String syncStatus) {
            this.syncStatus = syncStatus;
        }

        public void setTagId(String tagId) {
            this.tagId = tagId;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
