/*
 * Declares the HTTP endpoints the app calls, as a Retrofit interface whose methods each name a
 * server script path relative to the client's base URL. Retrofit2Client builds the implementation
 * once and hands it out. Each method only builds a Call, and nothing goes over the network until
 * the caller executes or enqueues it. Most methods post form-encoded fields and a few post
 * multipart image bodies. Gson turns the JSON reply into the declared return type: usually
 * SignNetworkModel for writes and a list of domain objects for reads.
 */
package com.cytelix.jaguza.myfarm;

import com.cytelix.jaguza.login.AnimalBreed;
import com.cytelix.jaguza.login.FeedbackServer;
import com.cytelix.jaguza.market.ui.MarketProductsPictures;
import com.cytelix.jaguza.market.ui.MktCurreny;
import com.cytelix.jaguza.market.ui.MyProduct;
import com.cytelix.jaguza.market.ui.cart.OrderHistory;
import com.cytelix.jaguza.market.ui.comments.Comment;
import com.cytelix.jaguza.market.ui.equipment.category.EquipmentCategory;
import com.cytelix.jaguza.market.ui.equipment.product.Equipment;
import com.cytelix.jaguza.market.ui.livestock.product.Livestock;
import com.cytelix.jaguza.myfarm.home.animals.Animal;
import com.cytelix.jaguza.myfarm.home.animals.AnimalType;
import com.cytelix.jaguza.myfarm.sign_in.SignNetworkModel;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Every parameter is sent under the name in its annotation, not its Java name, so renaming a
 * parameter changes nothing on the wire while editing an annotation string changes what the server
 * receives. All values are plain Strings, so numbers, dates and ids reach the server exactly as
 * the caller formatted them.
 */
public interface ExploreService {
    @FormUrlEncoded
    @POST("farm_login_version_3.php")
    Call<SignNetworkModel> signIn(@Field("email")String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("insert_animal_herd.php")
    Call<SignNetworkModel> insertAnimalHerd(@Field("herd_name") String herdName,
                                               @Field("animal_type") String animalTypes,
                                               @Field("description") String description,
                                               @Field("created_by") String userId,
                                               @Field("animal_icons") String herdIcons);

    /**
     * Breeds are selected by the animal type id sent in the animal_type field; the reply is
     * decoded straight into AnimalBreed objects.
     */
    @FormUrlEncoded
    @POST("fetch_animal_breeds.php")
    Call<List<AnimalBreed>> fetchAnimalsBreeds(@Field("animal_type") String animalTypeId);

    /**
     * Two overloads share fetch_animals.php: this one adds a sex field and the one below omits it.
     * Retrofit leaves out any field whose argument is null, so calling this with a null sex sends
     * the same body as the one-argument form.
     */
    @FormUrlEncoded
    @POST("fetch_animals.php")
    Call<List<Animal>> fetchAnimals(@Field("farm_id") String farmId,
                                       @Field("sex") String sex);
    @FormUrlEncoded
    @POST("fetch_animals.php")
    Call<List<Animal>> fetchAnimals(@Field("farm_id") String farmId);

    @FormUrlEncoded
    @POST("fetch_animals_breeding.php")
    Call<List<Animal>> fetchAnimalsBreeding(@Field("farm_id") String farmId);

    @FormUrlEncoded
    @POST("fetch_animal_type.php")
    Call<AnimalType> fetchAnimalType(@Field("animal_type") String animalType);

    @POST("fetch_animal_types.php")
    Call<List<AnimalType>> fetchAnimalTypes();

    /**
     * Sends the same fields as insertAnimal except the last, where calving_id ties the new animal
     * to a calving record in place of added_by; the two calls also go to different scripts.
     */
    @FormUrlEncoded
    @POST("insert_animal_calf.php")
    Call<SignNetworkModel> insertAnimalCalf(@Field("animal_type") String animalType,
                                               @Field("farm_id") String farmId,
                                               @Field("tag_id") String tag,
                                               @Field("alias_name") String alisaName,
                                               @Field("breed_id") String breedId,
                                               @Field("sex") String sex,
                                               @Field("description") String description,
                                               @Field("herd_id") String herdId,
                                               @Field("animal_mother") String animalMother,
                                               @Field("birth_date") String birthDate,
                                               @Field("sensor_id") String sensorIdUrl,
                                               @Field("price_tag") String priceTag,
                                               @Field("last_weight") String lastWeight,
                                               @Field("photo") String photoUrl,
                                               @Field("calving_id") String calvingRef);

    /**
     * Each delete sends a single identifier under the field name its script reads, and the reply
     * comes back as a SignNetworkModel like the inserts.
     */
    @FormUrlEncoded
    @POST("delete_animal_herd.php")
    Call<SignNetworkModel> deleteAnimalHerd(@Field("herd_id") String herdId);

    @FormUrlEncoded
    @POST("delete_health_record.php")
    Call<SignNetworkModel> deleteHealthRecords(@Field("id") String id);

    @FormUrlEncoded
    @POST("delete_farm_animal.php")
    Call<SignNetworkModel> deleteFarmAnimal(@Field("animal_ref") String animalRef);

    /**
     * The animal is sent under animal_id, not the animal_ref used by most other animal calls here,
     * so the caller's animal reference lands in that field; insertRecordBreading does the same.
     */
    @FormUrlEncoded
    @POST("insert_animal_health_event.php")
    Call<SignNetworkModel> insertAnimalHealthEvents(@Field("event_name") String healthEventName,
                                                       @Field("herd_id") String herdId,
                                                       @Field("animal_id") String animalRef,
                                                       @Field("start_date") String startDate,
                                                       @Field("event_type") String eventType,
                                                       @Field("comments") String comment,
                                                       @Field("end_date") String endDate,
                                                       @Field("treatment") String treatment,
                                                       @Field("in_charge") String inCharge,
                                                       @Field("created_by") String createdBy);

    @FormUrlEncoded
    @POST("insert_animal.php")
    Call<SignNetworkModel> insertAnimal(@Field("animal_type") String animalType,
                                                @Field("farm_id") String farmId,
                                                @Field("tag_id") String tag,
                                                @Field("alias_name") String alisaName,
                                                @Field("breed_id") String breedId,
                                                @Field("sex") String sex,
                                                @Field("description") String description,
                                                @Field("herd_id") String herdId,
                                                @Field("animal_mother") String animalMother,
                                                @Field("birth_date") String birthDate,
                                                @Field("sensor_id") String sensorIdUrl,
                                                @Field("price_tag") String priceTag,
                                                @Field("last_weight") String lastWeight,
                                                @Field("photo") String photoUrl,
                                                @Field("added_by") String addedBy);
    /**
     * Updates the name parts and telephone for the user given by id. A null argument is dropped
     * from the body by Retrofit rather than sent as an empty value.
     */
    @FormUrlEncoded
    @POST("edit_account_info.php")
    Call<SignNetworkModel>  editAccountInfo(@Field("id") String userId,
                                                     @Field("first_name") String firstName,
                                                     @Field("middle_name") String middleName,
                                                     @Field("surname") String surname,
                                                     @Field("telephone") String telephone);

    @FormUrlEncoded
    @POST("delete_animal_need_attention.php")
    Call<SignNetworkModel>  deleteNeedAttention(@Field("need_attention_id") String needAttentionId);

    @FormUrlEncoded
    @POST("delete_module_feeds.php")
    Call<SignNetworkModel>  deleteModuleFeeds(@Field("feed_id") String feedId);

    @FormUrlEncoded
    @POST("fetch_animals_need_attention.php")
    Call<List<Animal>>  fetchAnimalsNeedAttention(@Field("farm_id") String farmId);
    /**
     * Same request body as fetchAnimalsNeedAttention but a different script. Both decode into
     * Animal lists, so the two differ only in which method the caller invokes.
     */
    @FormUrlEncoded
    @POST("fetch_animals_need_attension_manager.php")
    Call<List<Animal>>  fetchAnimalsNeedAttentionManager(@Field("farm_id") String farmId);

    @FormUrlEncoded
    @POST("insert_animal_need_attention.php")
    Call<SignNetworkModel>  insertAnimalNeedAttention(@Field("animal_id") String animalRef,
                                                         @Field("farm_id") String farmId,
                                                         @Field("description") String descr);

    /**
     * quantity and units travel as separate strings, so a reading such as 20 kilograms goes out as
     * "20" in one field and the unit in the other.
     */
    @FormUrlEncoded
    @POST("insert_module_farm_feeds.php")
    Call<SignNetworkModel>  insertModuleFarmFeeds( @Field("farm_id") String farm,
                                                      @Field("user_id")String userId,
                                                      @Field("feed_name")String namedFeed,
                                                      @Field("description")String description,
                                                      @Field("animal_type")String animalTypeUsing,
                                                      @Field("animal_herd")String animalHerdUsing,
                                                      @Field("quantity") String quantity,
                                                      @Field("units")String  units);


    @FormUrlEncoded
    @POST("insert_module_farm_expense.php")
    Call<SignNetworkModel>  insertModuleFarmExpense(@Field("name") String transactionName,
                                                       @Field("cost") String transactionCost,
                                                       @Field("payment_type") String transactionPaymentType,
                                                       @Field("expense_date") String transactionDate,
                                                       @Field("comment") String transactionComment,
                                                       @Field("farm_id") String farmId,
                                                        @Field("user_id") String userId);

    /**
     * Takes up to three milkings per day, each as a quantity and time pair under milking_n and
     * time_n. Any pair passed as null is simply left out of the body.
     */
    @FormUrlEncoded
    @POST("insert_module_milk.php")
    Call<SignNetworkModel>  insertModuleMilk( @Field("animal_ref") String animalRef,
                                                 @Field("milking_1") String milk1,
                                                 @Field("time_1") String milkTime1,
                                                 @Field("milking_2") String milk2,
                                                 @Field("time_2") String milkTime2,
                                                 @Field("milking_3") String milk3,
                                                 @Field("time_3") String milkTime3,
                                                 @Field("user_id") String userId,
                                                 @Field("milking_date") String milkingDate,
                                                 @Field("remarks") String reemarks);

    @FormUrlEncoded
    @POST("insert_module_animal_sale.php")
    Call<SignNetworkModel>  insertModuleAnimalSale(@Field("animal_ref") String animalRef,
                                                      @Field("price") String price,
                                                      @Field("sale_date") String saleDate,
                                                      @Field("receipt_no") String receiptNumber,
                                                      @Field("additional_info") String additionalInfo,
                                                      @Field("user_id") String userId);

    /**
     * weight and date are strings, so a value like 412.5 reaches the server exactly as the caller
     * typed it.
     */
    @FormUrlEncoded
    @POST("insert_module_animal_weight.php")
    Call<SignNetworkModel>  insertModuleAnimalWeight( @Field("animal_ref") String animalRef,
                                                         @Field("weight") String weight,
                                                         @Field("comment") String comment,
                                                         @Field("user_id") String userId,
                                                         @Field("date") String date);

    /**
     * Unlike the pregnancy, calving and heat records below, which identify the animal as
     * animal_ref, this call sends it as animal_id.
     */
    @FormUrlEncoded
    @POST("insert_records_breeding.php")
    Call<SignNetworkModel> insertRecordBreading(@Field("breeding_method") String method,
                                                   @Field("genetic_resource") String resource,
                                                   @Field("service_date") String serviceDate,
                                                   @Field("animal_id") String animalRef);

    @FormUrlEncoded
    @POST("insert_records_pregnant.php")
    Call<SignNetworkModel> insertRecordPregnant(@Field("animal_ref") String animalRef,
                                                   @Field("date") String date);

    /**
     * no_new_borns is a String, so a count of 2 is sent as the text "2". This is the only
     * breeding-cycle record write here that also sends farm_id.
     */
    @FormUrlEncoded
    @POST("insert_records_calving.php")
    Call<SignNetworkModel> insertRecordCalving(@Field("animal_ref") String animalRef,
                                                  @Field("status") String status,
                                                  @Field("no_new_borns") String noNewBorns,
                                                  @Field("delivery_notes") String deliveryNotes,
                                                  @Field("farm_id") String farmId,
                                                  @Field("date") String date);

    @FormUrlEncoded
    @POST("insert_records_heat.php")
    Call<SignNetworkModel> insertRecordHeat(@Field("animal_ref") String animalRef,
                                                  @Field("date") String date,
                                                  @Field("time") String time,
                                                  @Field("comment") String comment);

    /**
     * Unlike insertAnimal, this carries no farm, mother, price, weight or photo field and picks
     * the animal by animal_ref. The picture goes through updateAnimalPicture, which sends
     * animal_ref alongside the image part.
     */
    @FormUrlEncoded
    @POST("update_animal_info.php")
    Call<SignNetworkModel>  updateAnimalInfo(@Field("animal_ref") String animalRef,
                                                        @Field("animal_type") String animalType,
                                                        @Field("tag_id") String tag,
                                                        @Field("alias_name") String alisaName,
                                                        @Field("breed_id") String breedId,
                                                        @Field("sex") String sex,
                                                        @Field("description") String description,
                                                        @Field("herd_id") String herdId,
                                                        @Field("birth_date") String dobDate,
                                                        @Field("sensor_id") String sensorId);

    @FormUrlEncoded
    @POST("transfer_animal_to_herd.php")
    Call<SignNetworkModel>  transferAnimalToHerd( @Field("animal_ref") String animalRef,
                                                @Field("herd_id") String herdId);

    /**
     * Products here, and orders in fetchProductsOrders, are looked up by email_address rather than
     * by the user id the farm calls send.
     */
    @FormUrlEncoded
    @POST("fetch_mkt_my_products.php")
    Call<List<MyProduct>>  fetchMktMyProducts(@Field("email_address") String emailAddress);

    @POST("fetch_mkt_equipments_categories.php")
    Call<List<EquipmentCategory>>  fetchMktEquipmentsCategories();

    @POST("fetch_currencies.php")
    Call<List<MktCurreny>>  fetchCurrencies();

    /**
     * Returns FeedbackServer rather than SignNetworkModel, so its reply is decoded into a
     * different shape from the other writes.
     */
    @FormUrlEncoded
    @POST("send_feedback_from_app.php")
    Call<FeedbackServer>  sendFeedbackFromApp(@Field("comment") String comment,
                                                      @Field("email_address") String email_address,
                                                      @Field("full_names") String full_names);

    /**
     * generalFetchEquipment and generalFetchLivestock post the identical field set to the same
     * fetch_products.php, and only the declared element type differs. Gson therefore decodes the
     * same kind of reply into Equipment or Livestock objects depending on which method is called.
     * A null limit, except or is_random is omitted from the body.
     */
    @FormUrlEncoded
    @POST("fetch_products.php")
    Call<List<Equipment>> generalFetchEquipment(@Field("type_id") String type,
                                                   @Field("category_id") String categoryId,
                                                   @Field("limit") String limit,
                                                   @Field("except") String except,
                                                   @Field("is_random") String random);

    @FormUrlEncoded
    @POST("fetch_products.php")
    Call<List<Livestock>> generalFetchLivestock(@Field("type_id") String type,
                                                   @Field("category_id") String categoryId,
                                                   @Field("limit") String limit,
                                                   @Field("except") String except,
                                                   @Field("is_random") String random);

    /**
     * The parameterless overload posts no body, while the one-argument form adds an id field to
     * the same script. The livestock pair below works the same way, so each pair differs only in
     * whether id is present.
     */
    @POST("fetch_products_equipments.php")
    Call<List<Equipment>>  fetchProductsEquipments();

    @FormUrlEncoded
    @POST("fetch_products_equipments.php")
    Call<List<Equipment>>  fetchProductsEquipments(@Field("id") String productId);

    @POST("fetch_products_livestock.php")
    Call<List<Livestock>>  fetchProductsLivestock();

    @FormUrlEncoded
    @POST("fetch_products_livestock.php")
    Call<List<Livestock>>  fetchProductsLivestock(@Field("id") String productId);

    @FormUrlEncoded
    @POST("fetch_products_comments.php")
    Call<List<Comment>>  fetchProductsComments(@Field("product_id") String productId);

    /**
     * Every product in the reply is decoded as Livestock. Gson ignores JSON fields that Livestock
     * does not declare, so data specific to other product kinds is dropped.
     */
    @POST("fetch_products_all.php")
     Call<List<Livestock>>  fetchProductsAll();

    @Multipart
    @POST("save_pictures.php")
     Call<String>  savePicture(@Part MultipartBody.Part image, @Part("name") RequestBody name);

    /**
     * The array form uploads any number of images in one call, each Part already carrying its form
     * name. An empty array leaves the body with no parts, which OkHttp refuses to build, so
     * callers need at least one image.
     */
    @Multipart
    @POST("save_pictures_2.php")
     Call<SignNetworkModel>  savePicture2(@Part MultipartBody.Part[] image);

    /**
     * Posts to the same save_pictures.php as savePicture, but names the text part animal_ref
     * instead of name and decodes the reply as SignNetworkModel. The two requests are told apart
     * only by their part names.
     */
    @Multipart
    @POST("save_pictures.php")
     Call<SignNetworkModel>  updateAnimalPicture(@Part MultipartBody.Part image, @Part("animal_ref") RequestBody animalRef);

    @FormUrlEncoded
    @POST("fetch_products_pictures.php")
    Call<List<MarketProductsPictures>>  fetchProductsPictures(@Field("product_id") String productId);

    /**
     * Sends the listing as text fields only, with price, quantity and currency all as strings; the
     * image uploads below are separate multipart calls.
     */
    @FormUrlEncoded
    @POST("insert_products.php")
     Call<SignNetworkModel>  insertProducts(@Field("vendor") String vendor,
                                                    @Field("type_id") String typeId,
                                                    @Field("category_id") String categoryId,
                                                    @Field("breed_id") String breedId,
                                                    @Field("name") String productName,
                                                    @Field("description") String productDescription,
                                                    @Field("quantity") String quantity,
                                                    @Field("price") String price,
                                                    @Field("currency") String currency);

    @Multipart
    @POST("insert_products_with_images.php")
     Call<SignNetworkModel>  insertProductsWithImages(@Part MultipartBody.Part[] images);

    /**
     * Every image part in the array is sent with one shared product_id text part, so a single
     * request carries all images for one product.
     */
    @Multipart
    @POST("insert_pictures_images.php")
    Call<SignNetworkModel>  insertProductsImages(@Part MultipartBody.Part[] imageNames,
                                                    @Part("product_id") RequestBody productId);

    @FormUrlEncoded
    @POST("insert_product_comment.php")
    Call<SignNetworkModel>  insertMarketProductComment( @Field("name") String commentName,
                                                           @Field("description") String description,
                                                           @Field("product_id") String productId);

    /**
     * order_items is one String, so the caller must serialise all ordered items into it before the
     * call. The interface applies no encoding beyond form-URL escaping.
     */
    @FormUrlEncoded
    @POST("insert_products_order.php")
    Call<SignNetworkModel>  insertProductOrder(@Field("buyer") String buyer,
                                                           @Field("order_items") String items);

    @FormUrlEncoded
    @POST("fetch_products_orders.php")
    Call<List<OrderHistory>>  fetchProductsOrders(@Field("email_address") String emailAddress);


}
