/*
 * Lets the signed-in user register a market store. On creation it reads the saved user, prefills
 * the store name, phone and email, and starts two GET requests whose JSON lists fill the country
 * and store-type pickers and are kept in fields. Tapping the create button checks the form in a
 * fixed order, maps the picker labels back to ids through those lists, and posts the form. On
 * status code 200 the returned store is saved to store preferences and the activity finishes with
 * RESULT_OK. Until both lists arrive, the picker ids stay empty, so submitting stops at the picker
 * checks.
 */
package com.cytelix.jaguza.market.marketstore.ui.main.account

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.User
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.market.marketstore.MarketStorePreferences
import com.cytelix.jaguza.market.marketstore.StoreDataModel
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.androidnetworking.interfaces.JSONObjectRequestListener
import kotlinx.android.synthetic.main.activity_create_store_account.*
import org.json.JSONObject

class CreateStoreAccountActivity : AppCompatActivity() {

	private lateinit var storePrefs: MarketStorePreferences
	private lateinit var user: User
	private lateinit var userprefs: UserPreferences
	/**
	 * Filled by fetchMarketTypes and read back in createStore to turn the displayed store-type
	 * name into its id; countries works the same way for the country picker.
	 */
	private var marketStoreTypes: List<StoreDataModel.MarketStoreType> = emptyList()
	private var countries: List<StoreDataModel.MarketStoreType> = emptyList()
	private var selectedCountryId = ""
	private var selectedStoreType = ""

	private fun createStore() {
		val storename = store_name.text.toString().trim()
		val contact = store_contact.text.toString().trim()
		val description = store_description.text.toString().trim()
		val email = store_email.text.toString().trim()
		val address = store_physical_address.text.toString().trim()
		// Resolve the ids of the country and store type picked in the spinners
		val selectedCountryId = countries.filter { it.name == "${country_picker.selectedItem}".trim() }.firstOrNull()?.id ?: ""
		// Names are matched exactly against the trimmed label, so if two entries share a name the
		// first one's id wins, and no match gives an empty id that the checks below reject.
		val selectedStoreType = marketStoreTypes.filter { it.name == "${store_type_picker.selectedItem}".trim() }.firstOrNull()?.id ?: ""

		// Assigned only in the text-field branches; the picker and submit branches return early,
		// so the focus request at the end runs only for a text error.
		val focusView: View
		if (storename.isEmpty()) {
			store_name.error = "Field Required!"
			focusView = store_name
		} else if (contact.length < 10) {
			store_contact.error = "Invalid PhoneNumber!"
			focusView = store_contact
		} else if (!email.contains("@")) {
			store_email.error = "Invalid Email!"
			focusView = store_email
		} else if (address.isEmpty()) {
			store_physical_address.error = "Address Required!"
			focusView = store_physical_address
		} else if (selectedCountryId.isEmpty()) {
			country_picker.error = "Field Required!"
			return
		} else if (selectedStoreType.isEmpty()) {
			store_type_picker.error = "Field Required!"
			return
		} else {

			// The button text doubles as the progress and outcome indicator for the request.
			create_market_store_btn.text = "Creating store..."
			val req = AndroidNetworking.post("$BASE_API_DEV" + "mkt_admin_create_store.php")
			req.addBodyParameter("name", storename)
			req.addBodyParameter("description", description)
			req.addBodyParameter("phone_number", contact)
			req.addBodyParameter("address", address)
			req.addBodyParameter("email", email)
			req.addBodyParameter("mkt_store_type_id", selectedStoreType)
			req.addBodyParameter("country_id", selectedCountryId)
			// The request carries the logged-in user's id, read once in onCreate.
			req.addBodyParameter("user_id", "${user.id}")

			req.build().getAsJSONObject(object : JSONObjectRequestListener {
				override fun onError(error: ANError) {
					create_market_store_btn.text = "Try Again"
				}

				override fun onResponse(response: JSONObject?) {
					if (response != null) {
						// Success needs status_code 200; any other code leaves the user on the
						// form with an error label.
						if (response.getInt("status_code") == 200) {
							create_market_store_btn.text = "Successful"
							val string = response.getString("store")
							// The store field is stored as its raw JSON string.
							storePrefs.saveStoreDetails(string)
							// Reports success to an activity that started this one for a result.
							setResult(Activity.RESULT_OK)
							finish()
						} else {
							create_market_store_btn.text = "Server Error!"
						}
					}
				}

			})
			return
		}
		focusView.isFocusable = true
		focusView.requestFocus()
	}

	private fun fetchCountries() {
		val req = AndroidNetworking.get("$BASE_API_DEV" + "mkt_get_countries.php")
		req.doNotCacheResponse()
		req.build().getAsString(object : StringRequestListener {
			override fun onError(error: ANError?) {
				Toast.makeText(this@CreateStoreAccountActivity, "Could not load countries. Please check your connection and try again.", Toast.LENGTH_LONG).show()
			}

			override fun onResponse(resp: String?) {
				if (resp != null) {
					// The body is parsed as a JSON array of MarketStoreType. The picker shows the
					// names in server order, and createStore later finds the id by name in this
					// list.
					val parser = Gson().fromJson<List<StoreDataModel.MarketStoreType>>(resp, object : TypeToken<List<StoreDataModel.MarketStoreType>>() {}.type)
					countries = parser
					country_picker.setAdapter(ArrayAdapter(this@CreateStoreAccountActivity, android.R.layout.simple_spinner_dropdown_item, parser.map { it.name }))
				}
			}
		})
	}

	private fun fetchMarketTypes() {
		val req = AndroidNetworking.get("$BASE_API_DEV" + "mkt_get_stores_types.php")
		req.doNotCacheResponse()
		req.build().getAsString(object : StringRequestListener {
			override fun onError(error: ANError?) {
				Toast.makeText(this@CreateStoreAccountActivity, "Could not load store types. Please check your connection and try again.", Toast.LENGTH_LONG).show()
			}

			override fun onResponse(resp: String?) {
				if (resp != null) {
					val parser = Gson().fromJson<List<StoreDataModel.MarketStoreType>>(resp, object : TypeToken<List<StoreDataModel.MarketStoreType>>() {}.type)
					marketStoreTypes = parser
					store_type_picker.setAdapter(ArrayAdapter(this@CreateStoreAccountActivity, android.R.layout.simple_spinner_dropdown_item, parser.map { it.name }))
				}
			}
		})
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		userprefs = UserPreferences(this)
		// The screen needs a saved user; a null value throws here.
		user = userprefs.userDetails!!
		storePrefs = MarketStorePreferences(this)

		setContentView(R.layout.activity_create_store_account)

		// Runs before fetchMarketTypes and fetchCountries below issue their requests.
		AndroidNetworking.initialize(this)
		setSupportActionBar(create_store_toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		supportActionBar?.setDisplayShowHomeEnabled(true)
		supportActionBar?.setTitle("Create Store Account")

		// With surname "Doe" and a null first name, the template gives "Doe null", which becomes
		// "Doe " and then the store name "Doe  Store".
		val alias = "${user.surname} ${user.first_name}".replace("null", "")
		store_name.setText("$alias Store")
		store_contact.setText(user.telephone)
		store_email.setText(user.email)
		fetchMarketTypes()
		fetchCountries()
		create_market_store_btn.setOnClickListener { createStore() }
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			// The toolbar's up arrow takes the same path as the back button.
			android.R.id.home -> {
				this.onBackPressed()
				return true
			}
		}
		return super.onOptionsItemSelected(item)
	}
}
