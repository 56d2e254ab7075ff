/*
 * Declares the Retrofit calls the app makes to its backend. Each one is a form-encoded POST to an
 * index.php endpoint, and its cmd field selects the operation. Gson turns each reply into
 * symptoms, animal types, a social user, diagnosis results, a disease or that disease's doctors.
 * Callers get back a Call and choose whether to run it at once or enqueue it.
 */
package com.cytelix.jaguza.diagnosis.network;

import com.cytelix.jaguza.activities.login.SocialUser;
import com.cytelix.jaguza.diagnosis.DiagnosisDisease;
import com.cytelix.jaguza.diagnosis.DiagnosisDiseaseDoctor;
import com.cytelix.jaguza.diagnosis.DiagnosisResult;
import com.cytelix.jaguza.diagnosis.Symptom;
import com.cytelix.jaguza.myfarm.home.animals.AnimalType;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ExploreService_ServerMain {

    @FormUrlEncoded
    @POST("update_2019_November/index.php")
    Call<List<Symptom>> getAllSymptoms(@Field("cmd") String cmd);

    @FormUrlEncoded
    @POST("update_2019_November/index.php")
    Call<List<AnimalType>> getAnimalCategories(@Field("cmd") String cmd);

    @FormUrlEncoded
    @POST("update_2019_December/index.php")
    Call<SocialUser> loginWithSocialMedia(@Field("cmd") String cmd, @Field("type") String type, @Field("full_name") String name,
                                         @Field("picture") String picture, @Field("email") String email,
                                         @Field("social_id") String socialId);

    /**
     * The picked symptoms travel as a single string in signs_list along with the animal type, and
     * the reply is a list of results.
     */
    @FormUrlEncoded
    @POST("update_2019_November/index.php")
    Call<List<DiagnosisResult>> diagnose2(@Field("cmd") String cmd, @Field("signs_list") String symptomList,
                                         @Field("animal_type") String animalType);

    @FormUrlEncoded
    @POST("update_2019_November/index.php")
    Call<DiagnosisDisease> getDiseaseInfo(@Field("cmd") String cmd, @Field("disease_id") String diseaseId);

    @FormUrlEncoded
    @POST("update_2019_November/index.php")
    Call<List<DiagnosisDiseaseDoctor>> getDiseaseDoctors(@Field("cmd") String cmd, @Field("disease_id") String diseaseId);

}
