/*
 * Lets the signed-in user send an appointment request to another user whose record arrives as JSON
 * in the launching intent. onCreate loads the local user from UserPreferences, merges that user's
 * profile into the "user" node, fills in the other person's name and wires the save button.
 * sendAppointment builds an Appointment from the form fields, stores it under a pushed key in
 * "appointments", and indexes that key under both users. The database references are fields so
 * both methods share them.
 */
package com.cytelix.jaguza.jaguzaagents.appointment

import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.User
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.jaguzaagents.FirebaseUser
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import org.joda.time.DateTime

class CreateAppointmentActivity : AppCompatActivity() {

    //Variables
    private var user: User? = null
    private lateinit var userPreferences: UserPreferences
    /**
     * Both users are set in onCreate before the save button gets its listener, so sendAppointment
     * can read them without an initialisation error.
     */
    private lateinit var _firebaseUserMe: FirebaseUser
    private lateinit var _firebaseUserOther: FirebaseUser
    //Database variables

    val database = FirebaseDatabase.getInstance()
    val myRefUsers = database.getReference("user")
    var myRefChatMap = database.getReference("chats_map")
    var myRefChats = database.getReference("chats_conversation")
    val myRef = database.getReference("chats_messages")
    val myRefAppointment = database.getReference("appointments")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_appointment)
        val toolbar: MaterialToolbar = findViewById(R.id.appointment_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = "Appointment Request Form "
        }

        //User preference setup
        userPreferences = UserPreferences(this)
        user = userPreferences.getUserDetails()

        //Receive the other person's info passed in the intent
        val gson = Gson()
        _firebaseUserOther = gson.fromJson(intent.extras?.getString("_firebaseUserOther"), FirebaseUser::class.java )

        //Record me as a user
        _firebaseUserMe = FirebaseUser()
        // For a user id of 42 this gives "user42"; the same key is used for the profile node and
        // the appointment's user_id.
        _firebaseUserMe.key = "user${user?.id}".lowercase()
        _firebaseUserMe.first_name = user?.first_name
        _firebaseUserMe.last_name = user?.surname
        _firebaseUserMe.email = user?.email
        _firebaseUserMe.phone_number = user?.telephone

        // updateChildren merges only these five fields, so other children already under this user,
        // such as "appointments", are kept.
        myRefUsers.child(_firebaseUserMe.key!!).updateChildren(mapOf(
            "key" to _firebaseUserMe.key,
            "first_name" to _firebaseUserMe.first_name,
            "last_name" to _firebaseUserMe.last_name,
            "email" to _firebaseUserMe.email,
            "phone_number" to _firebaseUserMe.phone_number
        ))

        //set UI
        val tvDoctor: EditText = findViewById(R.id.appointment_txt_person)
        tvDoctor.setText("${_firebaseUserOther.first_name} ")

        val btnSave: ExtendedFloatingActionButton = findViewById(R.id.appointment_btn_save)
        btnSave.setOnClickListener {
            sendAppointment()
        }
    }

    private fun sendAppointment() {
        // push() makes a new unique key on the client, and the same key names the appointment
        // record and both users' index entries.
        val key = myRefAppointment.push().key!!
        val dt = DateTime()

        //set Object
        val appointment = Appointment()
        appointment.key = key
        val aptDate: EditText = findViewById(R.id.appointment_txt_date)
        appointment.date = aptDate.text.toString()

        val aptReason: EditText = findViewById(R.id.appointment_txt_reason)
        appointment.reason = aptReason.text.toString()

        val aptDesc: EditText = findViewById(R.id.appointment_txt_description)
        appointment.description = aptDesc.text.toString()

        val aptTime: EditText = findViewById(R.id.appointment_txt_time)
        appointment.time = aptTime.text.toString()

        appointment.doctor_id = _firebaseUserOther.key!!
        appointment.user_id = _firebaseUserMe.key!!
        // DateTime() is the current instant in the default time zone, and toString gives its
        // ISO-8601 text with the offset.
        appointment.current_datetime = dt.toString()
        // Every new request starts as PENDING.
        appointment.status = AppointmentStatus.PENDING

        //send to DB
        myRefAppointment.child(key).setValue(appointment).addOnSuccessListener {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle("Success")
            alertDialog.setMessage("Wait for confirmation")
            alertDialog.setPositiveButton("Okay") { _, _ ->
                finish()
            }
            alertDialog.setCancelable(false)
            alertDialog.create().show()

        }.addOnFailureListener {
            // On failure the form stays open, so the user can press save again, which pushes a new
            // key.
            Toast.makeText(this, "Appointment Not Sent", Toast.LENGTH_SHORT).show()
        }

        //Record this appointment under both users
        myRefUsers.child(_firebaseUserOther.key!!).child("appointments").child(key).setValue(true)
        myRefUsers.child(_firebaseUserMe.key!!).child("appointments").child(key).setValue(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        //Respond to action bar item clicks
        when (item.itemId) {
            // The toolbar's up arrow acts like the back button.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
