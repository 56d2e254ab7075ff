/*
 * Lets a user create a new product for the current market store or edit an existing one. onCreate
 * reads the mode and, when editing, the product JSON from the intent, fills the text fields, then
 * starts four separate GET requests. Their callbacks fill the category, product, unit and currency
 * spinners and, when editing, select the product's stored entries. The picture button keeps a
 * picked image in imgFile for the next upload. Save maps each spinner's shown name back to an id
 * from the loaded lists and posts a multipart form to the create or edit endpoint, closing with
 * RESULT_OK when the server reports status code 200.
 */
package com.cytelix.jaguza.market.marketstore.ui.main.add_product

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.market.marketstore.MarketStorePreferences
import com.cytelix.jaguza.market.marketstore.StoreDataModel
import com.cytelix.jaguza.market.ui.livestock.store.BasicNetworkResponse
import com.cytelix.jaguza.market.ui.livestock.store.StoreProducts
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.Picasso
import com.tiper.MaterialSpinner
import java.io.File

class AddStoreProductActivity : AppCompatActivity() {
    /**
     * Store read from MarketStorePreferences in onCreate; its id is sent as mkt_store_id when
     * creating a product.
     */
    private var mStore: StoreDataModel.MarketStore? = null
    private lateinit var msPreferences: MarketStorePreferences
    // 1 creates a new product, 2 edits the product passed in the intent extras
    var action: Int = 0
    /**
     * Image picked in this session; stays null until the user picks one, and while null no picture
     * part is uploaded.
     */
    private var imgFile: File? = null
    /**
     * Set only when action is 2, from the intent's product JSON. Every read is guarded by action
     * == 2 or happens on the edit path, so create mode never touches it uninitialized.
     */
    lateinit var product: StoreProducts

    /**
     * Lookup lists filled by the fetch callbacks. They start empty, so a save pressed before they
     * load finds no ids and is refused. Spinner positions match list indices because each adapter
     * is built by mapping the same list to names.
     */
    private var animalProductsList = listOf<AnimalProducts>()
    private var productUnitList = listOf<ProductUnit>()
    private var animalCategoryTypeList = listOf<AnimalCategoryType>()
    private var currencyList = listOf<Currency>()
    private var animalCategoriesList: List<AnimalCategory> = listOf()

    /**
     * Loads the animal categories, rebuilds the category spinner from their names and, in edit
     * mode, selects the product's category. An error only shows a toast and leaves the previous
     * list and adapter in place.
     */
    private fun fetchAnimalCategory() {
        AndroidNetworking.get("${BASE_API_DEV}mkt_get_animal_categories.php")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>", "::$response")
                    if (response != null) {
                        val gson = Gson()
                        // The TypeToken keeps the element type, so Gson builds AnimalCategory
                        // objects rather than generic maps.
                        val collectionType = object : TypeToken<List<AnimalCategory?>?>() {}.type
                        val result = gson.fromJson<Any>(response, collectionType)
                        animalCategoriesList = result as List<AnimalCategory>
                        findViewById<MaterialSpinner>(R.id.txt_animal_category_id).adapter =
                            ArrayAdapter<String>(
                                this@AddStoreProductActivity,
                                android.R.layout.simple_spinner_dropdown_item,
                                animalCategoriesList.map { it.name })
                        // Selection is by id, not by name. Example: with the list [A id "4", B id
                        // "7"] and product.animal_category_id "7", the result is index 1, which is
                        // also B's spinner position. The any check skips selection when the id is
                        // absent, so filter()[0] cannot be empty.
                        if (action == 2 && animalCategoriesList.any { it.id == product.animal_category_id }) {
                            findViewById<MaterialSpinner>(R.id.txt_animal_category_id).setSelection(
                                animalCategoriesList.indexOf(animalCategoriesList.filter {
                                    it.id == product.animal_category_id
                                }[0])
                            )
                        }
                    }
                }

                override fun onError(anError: ANError) {
                    Toast.makeText(
                        this@AddStoreProductActivity,
                        "No Internet Connection",
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }

    /**
     * Same flow as fetchAnimalCategory, for the animal product spinner.
     */
    private fun fetchAnimalProducts() {
        AndroidNetworking.get("${BASE_API_DEV}mkt_get_animal_products.php")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>", "::$response")
                    if (response != null) {
                        val gson = Gson()
                        val collectionType = object : TypeToken<List<AnimalProducts?>?>() {}.type
                        val result = gson.fromJson<Any>(response, collectionType)
                        animalProductsList = result as List<AnimalProducts>
                        findViewById<MaterialSpinner>(R.id.txt_animal_product_id).adapter =
                            ArrayAdapter<String>(
                                this@AddStoreProductActivity,
                                android.R.layout.simple_spinner_dropdown_item,
                                animalProductsList.map { it.name })
                    }
                    // This check sits outside the null check. On a null response it runs against
                    // the list from an earlier load, or against the empty starting list.
                    if (action==2 && animalProductsList.any { it.id == product.animal_product_id }){
                        findViewById<MaterialSpinner>(R.id.txt_animal_product_id)
                            .setSelection(animalProductsList
                                .indexOf(animalProductsList
                                    .filter { it.id == product.animal_product_id }[0]))
                    }
                }

                override fun onError(anError: ANError) {
                    Toast.makeText(
                        this@AddStoreProductActivity,
                        "No Internet Connection",
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }

    /**
     * Same flow as fetchAnimalCategory, for the currency spinner.
     */
    private fun fetchCurrency() {
        AndroidNetworking.get("${BASE_API_DEV}mkt_get_currencies.php")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>", "::$response")
                    if (response != null) {
                        val gson = Gson()
                        val collectionType = object : TypeToken<List<Currency?>?>() {}.type
                        val result = gson.fromJson<Any>(response, collectionType)
                        currencyList = result as List<Currency>
                        findViewById<MaterialSpinner>(R.id.txt_currency_id).adapter =
                            ArrayAdapter<String>(
                                this@AddStoreProductActivity,
                                android.R.layout.simple_spinner_dropdown_item,
                                currencyList.map { it.name })
                        if (action == 2 && currencyList.any { it.id == product.currency_id }) {
                            findViewById<MaterialSpinner>(R.id.txt_currency_id).setSelection(
                                currencyList.indexOf(currencyList.filter {
                                    it.id == product.currency_id
                                }[0])
                            )
                        }
                    }
                }

                override fun onError(anError: ANError) {
                    Toast.makeText(
                        this@AddStoreProductActivity,
                        "No Internet Connection",
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }

    /**
     * Same flow as fetchAnimalCategory, for the product unit spinner.
     */
    private fun fetchProductUnit() {
        AndroidNetworking.get("${BASE_API_DEV}mkt_get_product_units.php")
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String?) {
                    Log.e(">>>", "::$response")
                    if (response != null) {
                        val gson = Gson()
                        val collectionType = object : TypeToken<List<ProductUnit?>?>() {}.type
                        val result = gson.fromJson<Any>(response, collectionType)
                        productUnitList = result as List<ProductUnit>
                        findViewById<MaterialSpinner>(R.id.txt_product_unit_id).adapter =
                            ArrayAdapter<String>(
                                this@AddStoreProductActivity,
                                android.R.layout.simple_spinner_dropdown_item,
                                productUnitList.map { it.name })
                        if (action == 2 && productUnitList.any { it.id == product.product_unit_id }) {
                            findViewById<MaterialSpinner>(R.id.txt_product_unit_id).setSelection(
                                productUnitList.indexOf(productUnitList.filter {
                                    it.id == product.product_unit_id
                                }[0])
                            )
                        }
                    }
                }

                override fun onError(anError: ANError) {
                    Toast.makeText(
                        this@AddStoreProductActivity,
                        "No Internet Connection",
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }

    /**
     * Fills the picture and text fields from product. Spinner choices are selected later in the
     * fetch callbacks, once their lists have arrived.
     */
    private fun initializeEditDataFields(){
        val picasso = Picasso.get()
        val imageView = findViewById<ImageView>(R.id.img_picture)
        // Edit mode shows the first stored picture, if the product has one. The placeholder is
        // shown while it loads.
        if (product.pictures.isNotEmpty())
            picasso.load(product.pictures[0].path)
                .placeholder(R.drawable.placeholder)
                .into(imageView)
        findViewById<EditText>(R.id.txt_name)
            .setText(product.name)
        findViewById<EditText>(R.id.txt_description)
            .setText(product.description)
        findViewById<EditText>(R.id.txt_price)
            .setText(product.price)
        findViewById<EditText>(R.id.txt_old_price)
            .setText(product.old_price)
        findViewById<EditText>(R.id.txt_quantity)
            .setText(product.quantity)
    }

    /**
     * Sends a new product, with the picked picture if there is one, to the current store. On
     * success the screen closes with RESULT_OK.
     */
    private fun sendToServer() {
        // Each id is found by matching the spinner's shown text, trimmed, to a name in the loaded
        // list. The first match wins, so duplicate names always resolve to the first entry's id,
        // and no match gives an empty string. Example: shown text "Kg " trims to "Kg" and maps to
        // the id of the unit named "Kg".
        val ani = findViewById<MaterialSpinner>(R.id.txt_animal_category_id).selectedItem.toString()
        val animalCategoryId = animalCategoriesList.filter { it.name == ani.trim() }.getOrNull(0)?.id ?: ""
        val unit = findViewById<MaterialSpinner>(R.id.txt_product_unit_id).selectedItem.toString()
        val productUnitId = productUnitList.filter { it.name == unit.trim() }.getOrNull(0)?.id ?: ""
        // This local product shadows the product field for the rest of the method.
        val product = findViewById<MaterialSpinner>(R.id.txt_animal_product_id)
            .selectedItem.toString()
        val animalProductId = animalProductsList.filter { it.name == product.trim() }.getOrNull(0)?.id ?: ""
        val curr = findViewById<MaterialSpinner>(R.id.txt_currency_id).selectedItem.toString()
        val currencyId = currencyList.filter { it.name == curr.trim() }.getOrNull(0)?.id ?: ""
        // All four ids are required. The name, description, price, old price and quantity fields
        // are sent as typed, with no check.
        if (animalCategoryId.isNotEmpty() && productUnitId.isNotEmpty() && animalProductId.isNotEmpty() && currencyId.isNotEmpty()) {
            findViewById<Button>(R.id.btn_save).text = "Uploading..."
            // apply adds the picture part only when an image was picked, without breaking the
            // builder chain. mkt_store_id comes from mStore, which is read in onCreate.
            AndroidNetworking.upload("${BASE_API_DEV}mkt_admin_create_store_product.php")
                .apply { imgFile?.let { addMultipartFile("picture", it) } }
                .addMultipartParameter(
                    "name",
                    findViewById<EditText>(R.id.txt_name).text.toString()
                )
                .addMultipartParameter(
                    "description",
                    findViewById<EditText>(R.id.txt_description).text.toString()
                )
                .addMultipartParameter("animal_category_id", animalCategoryId)
                .addMultipartParameter("mkt_store_id", mStore?.id)
                .addMultipartParameter("product_unit_id", productUnitId)
                .addMultipartParameter("animal_product_id", animalProductId)
                .addMultipartParameter("currency_id", currencyId)
                .addMultipartParameter(
                    "price",
                    findViewById<EditText>(R.id.txt_price).text.toString()
                )
                .addMultipartParameter(
                    "old_price",
                    findViewById<EditText>(R.id.txt_old_price).text.toString()
                )
                .addMultipartParameter(
                    "quantity",
                    findViewById<EditText>(R.id.txt_quantity).text.toString()
                )
                .build()
                .getAsString(object : StringRequestListener {
                    // Restores the button label before the reply is parsed.
                    override fun onResponse(response: String?) {
                        findViewById<Button>(R.id.btn_save).text = "Save"
                        val netWorkResponse =
                            Gson().fromJson(response, BasicNetworkResponse::class.java)
                        // Only status_code 200 closes the screen with RESULT_OK so the caller can
                        // react. Any other code keeps the form open for another try, and the
                        // server's message is shown in both cases.
                        if (netWorkResponse.status_code == 200) {
                            setResult(Activity.RESULT_OK, Intent())
                            finish()
                        }
                        Toast.makeText(
                            this@AddStoreProductActivity,
                            netWorkResponse.status_message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // A network or HTTP error only relabels the button and shows a toast; the form
                    // keeps its input.
                    override fun onError(anError: ANError?) {
                        findViewById<Button>(R.id.btn_save).text = "Try Again"
                        Toast.makeText(
                            this@AddStoreProductActivity,
                            "No Internet Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        } else {
            // Refetching reloads all four lists, so a save pressed before they arrived, or after a
            // failed load, can succeed on the next press.
            Toast.makeText(this, "Some required* fields are not set!!", Toast.LENGTH_LONG).show()
            setUpSpinners()
        }

    }

    /**
     * Starts four separate requests whose callbacks may arrive in any order. Each callback touches
     * only its own list and spinner, and reads action and product, which onCreate sets before
     * calling this.
     */
    private fun setUpSpinners() {
        fetchCurrency()
        fetchAnimalCategory()
        fetchProductUnit()
        fetchAnimalProducts()
    }

    /**
     * Edit counterpart of sendToServer. It uses the same id lookup and required check, posts to
     * the edit endpoint with the product's id, and sends no mkt_store_id.
     */
    private fun updateProductDetails() {
        val ani = findViewById<MaterialSpinner>(R.id.txt_animal_category_id).selectedItem.toString()
        val animalCategoryId = animalCategoriesList.filter { it.name == ani.trim() }.getOrNull(0)?.id ?: ""
        val unit = findViewById<MaterialSpinner>(R.id.txt_product_unit_id).selectedItem.toString()
        val productUnitId = productUnitList.filter { it.name == unit.trim() }.getOrNull(0)?.id ?: ""
        // This local product shadows the field, which is why the id parameter below is read as
        // this.product.id.
        val product = findViewById<MaterialSpinner>(R.id.txt_animal_product_id)
            .selectedItem.toString()
        val animalProductId = animalProductsList.filter { it.name == product.trim() }.getOrNull(0)?.id ?: ""
        val curr = findViewById<MaterialSpinner>(R.id.txt_currency_id).selectedItem.toString()
        val currencyId = currencyList.filter { it.name == curr.trim() }.getOrNull(0)?.id ?: ""
        if (animalCategoryId.isNotEmpty() && productUnitId.isNotEmpty() && animalProductId.isNotEmpty() && currencyId.isNotEmpty()) {
            findViewById<Button>(R.id.btn_save).text = "Updating..."
            // Without a newly picked image no picture part is sent.
            AndroidNetworking.upload("${BASE_API_DEV}mkt_admin_edit_store_product.php")
                .apply { imgFile?.let { addMultipartFile("picture", it) } }
                .addMultipartParameter("id", this.product.id)
                .addMultipartParameter(
                    "name",
                    findViewById<EditText>(R.id.txt_name).text.toString()
                )
                .addMultipartParameter(
                    "description",
                    findViewById<EditText>(R.id.txt_description).text.toString()
                )
                .addMultipartParameter("animal_category_id", animalCategoryId)
                .addMultipartParameter("product_unit_id", productUnitId)
                .addMultipartParameter("animal_product_id", animalProductId)
                .addMultipartParameter("currency_id", currencyId)
                .addMultipartParameter(
                    "price",
                    findViewById<EditText>(R.id.txt_price).text.toString()
                )
                .addMultipartParameter(
                    "old_price",
                    findViewById<EditText>(R.id.txt_old_price).text.toString()
                )
                .addMultipartParameter(
                    "quantity",
                    findViewById<EditText>(R.id.txt_quantity).text.toString()
                )
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String?) {
                        findViewById<Button>(R.id.btn_save).text = "Update"
                        val netWorkResponse =
                            Gson().fromJson(response, BasicNetworkResponse::class.java)
                        // Same handling as in sendToServer: 200 closes with RESULT_OK, and any
                        // other code keeps the form open.
                        if (netWorkResponse.status_code == 200) {
                            setResult(Activity.RESULT_OK, Intent())
                            finish()
                        }
                        Toast.makeText(
                            this@AddStoreProductActivity,
                            netWorkResponse.status_message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    override fun onError(anError: ANError?) {
                        findViewById<Button>(R.id.btn_save).text = "Try Again"
                        Toast.makeText(
                            this@AddStoreProductActivity,
                            "No Internet Connection",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        } else {
            Toast.makeText(this, "Some required* fields are not set!!", Toast.LENGTH_LONG).show()
            setUpSpinners()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_store_product)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.add_store_product_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        msPreferences = MarketStorePreferences(this)
        mStore = msPreferences.getStoreDetails()
        // The caller must pass extras containing an action; a missing bundle throws here. An
        // action other than 1 or 2 leaves the default title and makes the save button do nothing.
        action = intent.extras!!.getInt("action")
        when (action) {
            1 -> supportActionBar?.title = "New Product"
            2 -> {
                supportActionBar?.title = "Edit Product Details"
                findViewById<Button>(R.id.btn_save)
                    .text = "Update"
                // Edit mode also needs the product serialized as JSON under the "product" extra.
                product = Gson().fromJson(intent.extras!!.getString("product"),StoreProducts::class.java)
                initializeEditDataFields()
            }
        }

        // The picked image replaces the preview and is kept in imgFile for the next save.
        // Cancelling the picker leaves both unchanged.
        findViewById<ExtendedFloatingActionButton>(R.id.add_product_photo_btn).setOnClickListener {
            // maxResultSize limits the result to 1080 pixels in width and height.
            ImagePicker.with(this).compress(500).crop()
                .maxResultSize(1080, 1080).start { resultCode, data ->
                    if (resultCode == Activity.RESULT_OK) {
                        imgFile = ImagePicker.getFile(data)
                        val picasso = Picasso.get()
                        val imageView = findViewById<ImageView>(R.id.img_picture)
                        picasso.load(imgFile!!).fit().centerCrop().into(imageView)
                    }
                }
        }
        // btn_save is looked up as an ExtendedFloatingActionButton here and as a Button elsewhere;
        // both work because ExtendedFloatingActionButton is a Button subclass.
        findViewById<ExtendedFloatingActionButton>(R.id.btn_save).setOnClickListener {
            when (action) {
                1 -> sendToServer()
                2 -> updateProductDetails()
            }
        }
        // Fetching last means action and product are already set when any callback reads them.
        setUpSpinners()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow enabled in onCreate acts like back and leaves without setting a
                // result, so the caller sees RESULT_CANCELED.
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
