/*
 * Lets the user add another person to the current farm by email, with a role picked from a fixed
 * list, by posting both to the server. onCreate loads the farm from UserPreferences and fills the
 * role list, then wires the button to saveFarmUser. saveFarmUser disables the button while its
 * single POST is pending and re-enables it in either callback. A 200 reply returns RESULT_OK and
 * closes the screen.
 */
package com.cytelix.jaguza.myfarm2020.account.users

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.Farm
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import kotlinx.android.synthetic.main.activity_add_farm_user.*
import org.json.JSONException
import org.json.JSONObject

class AddFarmUserActivity : AppCompatActivity() {
    lateinit var farm: Farm
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_farm_user)
        // A stored farm is required here: with none, the !! throws and the screen cannot open.
        // saveFarmUser later reads farm.farm_id from this field.
        farm = UserPreferences(this).farmDetails!!
        AndroidNetworking.initialize(this)
        // These exact strings are posted as the "role" value, and their order is the order shown
        // in the list.
        val roles = arrayOf("Owner", "Admin", "Editor", "Viewer")
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, roles)
        spinnerAccessRights.setAdapter(adapter)
        activate_user_btn.setOnClickListener { saveFarmUser() }
    }

    private fun saveFarmUser() {
        val email = user_email.text.toString().trim()
        // The selected item is one of the roles entries, for example "Editor", so the server
        // receives that text unchanged.
        val kyeAccessLevels = spinnerAccessRights.selectedItem.toString().trim()
        // Disabling the button stops a second tap from sending a duplicate request while the first
        // one is still pending.
        activate_user_btn.text = "Processing..."
        activate_user_btn.isEnabled = false
        val request = AndroidNetworking.post(com.cytelix.jaguza.myfarm2020.BASE_API_DEV + "frm_save_farm_user.php")
        request.addBodyParameter("email", email)
        request.addBodyParameter("role", kyeAccessLevels)
        request.addBodyParameter("farm_id", farm.farm_id)
        // With no cached reply, every tap reaches the server.
        request.doNotCacheResponse()
        request.build().getAsJSONObject(object : JSONObjectRequestListener{
            override fun onError(e: ANError?) {
                activate_user_btn.text = "Activate"
                activate_user_btn.isEnabled = true
                Log.d("TAG", "onError: ${e!!.message}")
                Toast.makeText(this@AddFarmUserActivity, "Connection Failed!", Toast.LENGTH_LONG).show()
            }

            override fun onResponse(response: JSONObject?) {
                Log.d("TAG-add_user", "onResponse: $response")
                activate_user_btn.text = "Activate"
                activate_user_btn.isEnabled = true
                try {
                    if (response != null) {
                        // Code 200 means success, 403 means the user is already on the farm, and
                        // 402 means they were not added. Any other code shows nothing. A missing
                        // or non-integer "code" makes getInt throw, and the catch below only
                        // prints the stack trace.
                        if (response.getInt("code") == 200) {
                            Toast.makeText(this@AddFarmUserActivity, "User Added to Farm", Toast.LENGTH_LONG).show()
                            val intent = Intent()
                            // The empty Intent only carries RESULT_OK back to the activity that
                            // started this screen.
                            setResult(RESULT_OK, intent)
                            finish()
                        } else if (response.getInt("code") == 403) {
                            Toast.makeText(this@AddFarmUserActivity, "User Already Added to Farm", Toast.LENGTH_LONG).show()
                        }
                        else if (response.getInt("code") == 402) {
                            Toast.makeText(this@AddFarmUserActivity, "User Not Added", Toast.LENGTH_LONG).show()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

}
