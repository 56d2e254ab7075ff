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
import d.c.a
import d.c.h.g_2
import kotlinx.android.synthetic.main.activity_add_farm_user.*
import org.json.JSONException
import org.json.JSONObject

class AddFarmUserActivity : AppCompatActivity() {
    lateinit var farm: Farm
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_farm_user)
        farm = UserPreferences(this).farmDetails!!
        a.b(this)
        val roles = arrayOf("Owner", "Admin", "Editor", "Viewer")
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, roles)
        spinnerAccessRights.setAdapter(adapter)
        activate_user_btn.setOnClickListener { saveFarmUser() }
    }

    private fun saveFarmUser() {
        val email = user_email.text.toString().trim()
        val kyeAccessLevels = spinnerAccessRights.selectedItem.toString().trim()
        activate_user_btn.text = "Processing..."
        val request = a.c("http://203.0.113.10:8000/v2/frm_save_farm_user.php")
        request.s("email", email)
        request.s("role", kyeAccessLevels)
        request.s("farm_id", farm.farm_id)
        request.u()
        request.t().q(object : g_2{
            override fun onError(e: d.c.e.a?) {
                activate_user_btn.text = "Activate"
                Log.d("TAG", "onError: ${e!!.message}")
                Toast.makeText(this@AddFarmUserActivity, "Connection Failed!", Toast.LENGTH_LONG).show()
            }

            override fun onResponse(response: JSONObject?) {
                Log.d("TAG-add_user", "onResponse: $response")
                activate_user_btn.text = "Activate"
                try {
                    if (response != null) {
                        if (response.getInt("code") == 200) {
                            Toast.makeText(this@AddFarmUserActivity, "User Added to Farm", Toast.LENGTH_LONG).show()
                            val intent = Intent()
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
