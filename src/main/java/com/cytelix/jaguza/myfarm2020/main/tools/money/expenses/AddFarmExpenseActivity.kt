/*
 * Collects one expense record (date, name, amount, comment, payment type) and posts it with the
 * farm and user ids to the expense endpoint. onCreate loads preferences and farm details, wires a
 * date picker into the date field and a payment-type spinner that stores its choice in lower case.
 * It also sets up a save button that sends the request. While the request runs the button is
 * disabled. Status 200 opens a dialog that either returns RESULT_OK and closes or clears the
 * fields for another entry. Status 402 shows a toast, and a network error re-enables the button as
 * "Try Again".
 */
package com.cytelix.jaguza.myfarm2020.main.tools.money.expenses

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.myfarm2020.BASE_API_DEV
import com.cytelix.jaguza.myfarm2020.Farm
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.tiper.MaterialSpinner
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import org.json.JSONObject
import java.util.Calendar
import java.util.Locale

class AddFarmExpenseActivity : AppCompatActivity() {
    lateinit var farm:Farm
    /**
     * Sent as payment_type. It defaults to "cash", so a save made without touching the spinner
     * still sends a value; afterwards it holds the lower-cased label, such as "not paid".
     */
    var paymentType = "cash"
    /**
     * Display labels; the chosen one is lower-cased before use, so "Cheque" is sent as "cheque".
     */
    private val paymentTypeList = listOf("Cash", "Cheque", "not paid")
    /**
     * Set in onCreate and read again at save time for the user id.
     */
    lateinit var prefs: UserPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_farm_expense)

        setSupportActionBar(findViewById<MaterialToolbar>(R.id.add_expense_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        this.prefs = UserPreferences(this)
        // Farm details are required from this point on; farm_id is read from this object on every
        // save.
        this.farm = prefs.farmDetails!!

        findViewById<EditText>(R.id.expense_date).setOnClickListener {
            // The picker always opens on today's date, not on the date already in the field.
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            // The listener's month is zero-based, hence month_ + 1. A picked month index of 2 and
            // day 5 is written as year-3-5, without zero padding.
            DatePickerDialog(this, { _, year_, month_, day_ -> //get calendar year, month and day
                findViewById<EditText>(R.id.expense_date).setText("${year_}-${month_ + 1}-${day_}") //set date to edit text
            }, year, month, day).show()
        }

        findViewById<MaterialSpinner>(R.id.payment_type).setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, paymentTypeList))
        findViewById<MaterialSpinner>(R.id.payment_type).setOnItemSelectedListener(object :
            MaterialSpinner.OnItemSelectedListener {
            override fun onItemSelected(
                parent: MaterialSpinner,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Takes the label of the selected item rather than its position and lower-cases it
                // in the default locale.
                this@AddFarmExpenseActivity.paymentType = findViewById<MaterialSpinner>(R.id.payment_type).selectedItem.toString().toLowerCase(Locale.getDefault())
            }

            override fun onNothingSelected(parent: MaterialSpinner) {
                // Falls back to the same default as the field initialiser.
                this@AddFarmExpenseActivity.paymentType = "cash"
            }
        })

        findViewById<ExtendedFloatingActionButton>(R.id.save_expense_record_btn).setOnClickListener {
            // Each field is trimmed of surrounding whitespace. The amount is sent as cost and the
            // expense type field as name.
            val expense_date = findViewById<EditText>(R.id.expense_date).text.toString().trim()
            val expense_comment = findViewById<EditText>(R.id.expense_comment).text.toString().trim()
            val expense_name = findViewById<EditText>(R.id.expense_type).text.toString().trim()
            val expense_amount = findViewById<EditText>(R.id.expense_amount).text.toString().trim()

            val save_btn = findViewById<ExtendedFloatingActionButton>(R.id.save_expense_record_btn)
            // Disabled while the request is in flight so repeated taps do not send the record
            // again; both callbacks below re-enable it.
            save_btn.text = "Saving... please wait"
            save_btn.isEnabled = false

            val db_reference_add_expense = AndroidNetworking.post("${BASE_API_DEV}frm_add_expense_record_v2.php")
            db_reference_add_expense.addBodyParameter("farm_id",this@AddFarmExpenseActivity.farm.farm_id)
            db_reference_add_expense.addBodyParameter("expense_date","$expense_date")
            db_reference_add_expense.addBodyParameter("cost","$expense_amount")
            db_reference_add_expense.addBodyParameter("comment","$expense_comment")
            db_reference_add_expense.addBodyParameter("payment_type","${this@AddFarmExpenseActivity.paymentType}")
            // The user id comes from preferences at the moment of saving.
            db_reference_add_expense.addBodyParameter("user_id","${this@AddFarmExpenseActivity.prefs.userDetails!!.id}")
            db_reference_add_expense.addBodyParameter("name","$expense_name")

            db_reference_add_expense.build().getAsJSONObject(object :
                JSONObjectRequestListener {
                override fun onError(anError: ANError?) {
                    val save_btn = findViewById<ExtendedFloatingActionButton>(R.id.save_expense_record_btn)
                    // The form keeps its values, so tapping again resends the same record.
                    save_btn.text = "Try Again"
                    save_btn.isEnabled = true
                    Log.d("TAG-expense","onError: "+anError!!.message)
                    val toast = Toast.makeText(this@AddFarmExpenseActivity, "Connection Failed!!", Toast.LENGTH_LONG)
                    toast.show()
                }

                override fun onResponse(response: JSONObject?) {
                    val save_btn = findViewById<ExtendedFloatingActionButton>(R.id.save_expense_record_btn)
                    // Re-enabled before the status is examined, so the button works again whatever
                    // status comes back.
                    save_btn.text = "Save Record"
                    save_btn.isEnabled = true

                    if (response != null) {
                        Log.d("TAG-expense","onResponse: "+response)
                        // The status code is read from the JSON body; codes other than 200 and 402
                        // produce no message at all.
                        when (response.getInt("status_code")) {
                            200 -> { //everything is fine
                                val alert = AlertDialog.Builder(this@AddFarmExpenseActivity)
                                alert.setMessage(response.getString("status_message"))
                                // The dialog cannot be cancelled, so the user must choose DONE or
                                // ADD RECORD.
                                alert.setCancelable(false)

                                alert.setPositiveButton("DONE") { _, _ ->
                                    setResult(RESULT_OK, Intent())
                                    finish()
                                }

                                alert.setNegativeButton("ADD RECORD") { dialog, _ ->
                                    findViewById<EditText>(R.id.expense_date).text.clear()
                                    findViewById<EditText>(R.id.expense_type).text.clear()
                                    findViewById<EditText>(R.id.expense_amount).text.clear()
                                    findViewById<EditText>(R.id.expense_comment).text.clear()
                                    dialog.dismiss()
                                }
                                alert.create().show()
                            }

                            402 -> {
                                // The server's message is only logged; the user sees a generic
                                // toast.
                                Log.d("TAG-expense","onResponse: "+response.getString("status_message"))
                                val toast = Toast.makeText(this@AddFarmExpenseActivity, "Record Could not be saved!", Toast.LENGTH_LONG)
                                toast.show()
                            }
                        }
                    }
                }
            })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handles the up arrow enabled in onCreate in the same way as back.
        if (item.itemId == android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
