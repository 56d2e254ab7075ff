/*
 * Runs a one-to-one chat screen between the signed-in user and another user passed in by intent,
 * backed by Firebase Realtime Database. onCreate builds both user records, derives a shared chat
 * id, registers the chat under both users and attaches a child listener that mirrors the message
 * list into FirebaseChatAdapter. Sending writes a message node, overwrites the conversation's
 * last-message summary, posts an HTTP notice and sends a push notification; attached files are
 * uploaded first and their returned address travels in the message. configureTranslator wires
 * voice input, translation and a language picker around the same message box, and must run after
 * setContentView because it looks up those views.
 */
package com.cytelix.jaguza.jaguzaagents.chats

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.speech.SpeechListener
import app.speech.VoiceInput
import app.translate.TranslationListener
import app.translate.Translator
import com.cytelix.jaguza.R
import com.cytelix.jaguza.activities.login.User
import com.cytelix.jaguza.activities.login.UserPreferences
import com.cytelix.jaguza.jaguzaagents.AttachmentImplementation
import com.cytelix.jaguza.jaguzaagents.FirebaseUser
import com.cytelix.jaguza.jaguzaagents.chats.speechrecognizer.CD_LanguageSelector
import com.cytelix.jaguza.jaguzaagents.chats.speechrecognizer.CD_LanguageSelectorListener
import com.cytelix.jaguza.notification_home.NOTIFICATION_LOGIC
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import org.joda.time.DateTime
import java.util.Locale
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.interfaces.StringRequestListener
import org.json.JSONObject

class ChatActivity : AppCompatActivity() {

    private val TAG = "ChatActivity"
    val database: FirebaseDatabase = FirebaseDatabase.getInstance()
    val myRefUsers: DatabaseReference = database.getReference("user")
    /**
     * Per-user index of chat ids, written as chats_map/<userKey>/<chatId> = true.
     */
    var myRefChatMap: DatabaseReference = database.getReference("chats_map")
    /**
     * One summary node per chat id holding the latest message fields, replaced on every send.
     */
    var myRefChats: DatabaseReference = database.getReference("chats_conversation")
    /**
     * Messages live under chats_messages/<chatId>/<pushKey>.
     */
    val myRef: DatabaseReference = database.getReference("chats_messages")
    /**
     * Points at chats_messages/<chatId>; it is assigned in onCreate before any send or listener
     * call can use it.
     */
    private lateinit var ctRef: DatabaseReference
    private var chatListener: ChildEventListener? = null
    private lateinit var userPreferences: UserPreferences
    private var user:User? = null
    var notification:NOTIFICATION_LOGIC = NOTIFICATION_LOGIC()


    private lateinit var adapter: FirebaseChatAdapter
    private lateinit var attachmentImp: AttachmentImplementation
    private lateinit var _firebaseUserMe: FirebaseUser
    private lateinit var _firebaseUserOther: FirebaseUser

    /**
     * Source language for every translate call; nothing shown here changes it.
     */
    private var myLanguageKey    = "en"
    /**
     * Target language; the language selector callback replaces it and selectedLanguageValue
     * together.
     */
    private var selectedLanguageKey = "en"
    private var selectedLanguageValue = "English"

    private lateinit var cd_LanguageSelector:CD_LanguageSelector
    private lateinit var cd_TextTranslator  : Translator
    private lateinit var cd_speechRecognizer : VoiceInput


    /**
     * Sorted pair of both user keys, so both participants compute the same id.
     */
    private lateinit var chatId:String

    private fun clearMessage() {
        findViewById<EditText>(R.id.edt_chat_message).setText("")
    }


    /**
     * Sets up the translator, speech input and language selector, then binds the mic, translate
     * and voice-panel controls.
     */
    private fun configureTranslator(){
        val mStrLanguage       = findViewById<TextView>(R.id.strLanguage)
        mStrLanguage.setText(selectedLanguageValue)

        val mEdtChat    = findViewById<EditText>(R.id.edt_chat_message)
        val mPbChat     = findViewById<ProgressBar>(R.id.pb_chat_messages)

        val translationListener = object : TranslationListener {
            override fun onStarted() {

            }

            override fun onSuccess(message: String?) {

            }

            fun onCancelled() {
                // no action required
            }

            override fun onError(error: Error) {

            }

            override fun onFailed() {

            }

        }

        // The listener's methods are all empty, so this activity takes no action of its own on
        // translation events.
        cd_TextTranslator = Translator(this, translationListener,mEdtChat,mPbChat)

        val mediaErrorDetection   = object :SpeechListener{
            override fun onBeginningOfSpeech() {

            }

            // Once speech results arrive, the box text is translated from myLanguageKey into the
            // currently selected language.
            override fun onResults(bundle: Bundle) {

                val mEdtChat    = findViewById<EditText>(R.id.edt_chat_message)
                mEdtChat.setHint("Type Here ...")
                cd_TextTranslator.translate(myLanguageKey,selectedLanguageKey,findViewById<EditText>(R.id.edt_chat_message).text.toString())
            }

        }

        cd_speechRecognizer   = VoiceInput(this, mEdtChat,mediaErrorDetection)

        val languageSelectorListener   = object :CD_LanguageSelectorListener{
            override fun onSelected(selectedKey: String, selectedLanguage: String, value: String?) {
                selectedLanguageKey   = selectedKey
                selectedLanguageValue = selectedLanguage
                findViewById<TextView>(R.id.strLanguage).setText(selectedLanguage)

            }

        }

        cd_LanguageSelector  =CD_LanguageSelector(this, languageSelectorListener)

        val mbtnMic = findViewById<FloatingActionButton>(R.id.micButton)

        // Pressing the mic starts listening and releasing it stops, so speech is captured only
        // while the button is held.
        mbtnMic.setOnTouchListener { v, event ->
            Log.d(TAG,"onCreate: ")
            if (event.action == MotionEvent.ACTION_UP)
            {
                findViewById<TextView>(R.id.instruction_button).setText("Hold to Speak")
                cd_speechRecognizer.stopListening()
            }
            if (event.action == MotionEvent.ACTION_DOWN)
            {
                findViewById<TextView>(R.id.instruction_button).setText("Listening")
                cd_speechRecognizer.startListening()
            }
            // @return false   if you have not consumed the event, the event will continue to propagate
            false
        }


        // Manual translation of whatever is currently typed, using the same language pair as
        // speech input.
        findViewById<ImageView>(R.id.mBtnTranslate).setOnClickListener {
            this.cd_TextTranslator.translate(myLanguageKey,selectedLanguageKey,findViewById<EditText>(R.id.edt_chat_message).text.toString())

        }

        // voice container starts hidden; each tap on mBtnVoice toggles it
        val mContainer  =findViewById<CoordinatorLayout>(R.id.mContainerVoice)
        mContainer.visibility = View.GONE
        findViewById<ImageView>(R.id.mBtnVoice).setOnClickListener {


            // The keyboard is hidden only when the panel opens, so it does not cover the voice
            // controls; closing leaves the keyboard alone.
            mContainer.visibility =
                if (mContainer.visibility == View.GONE)
                {
                    hideKeyboardFrom(this,it)
                    View.VISIBLE
                }
                else
                {
                    View.GONE
                }
        }

    }

    fun hideKeyboardFrom(context: Context, view: View) {
        val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * file is "" for a text-only message or the server address returned by uploadFile; the text is
     * read from the box at call time.
     */
    private fun sendChatMessage(file:String) {


        val mPBChats  = findViewById<ProgressBar>(R.id.pb_chat_messages)
        mPBChats.visibility = View.VISIBLE

        // push() creates a unique key on the device, ordered by creation time, so listeners
        // receive messages in send order.
        val chatRef = ctRef.push()
        val key = chatRef.key
        val message = FirebaseChat(
            key,
            findViewById<EditText>(R.id.edt_chat_message).text.toString(),
            DateTime().toString(),
            _firebaseUserMe.key,
            file
        )

        // Writes to the same child push() reserved; the box is cleared only once this write
        // succeeds, so a failed send keeps the typed text.
        val task = ctRef.child(key!!).setValue(message)
        task.addOnSuccessListener {

            mPBChats.visibility = View.GONE
            clearMessage()

        }
        task.addOnFailureListener {
            mPBChats.visibility = View.GONE
            Toast.makeText(this, "Message Not Sent", Toast.LENGTH_SHORT).show()
        }

// update last message
        val chatMapRef = myRefChats.child(chatId)
        // Built and written right away rather than after the message write succeeds, so the
        // summary can change even if the message write fails.
        val map = mapOf(
            "chat_id" to chatId,
            "last_message" to message.message,
            "last_datetime" to message.date_time,
            "last_user" to message.user_id,
            "last_file" to message.file,
            "last_key" to message.key
        )

        // setValue replaces the whole summary node, so only these six fields remain.
        chatMapRef.setValue(map)



        // send notification

        val njsn = "https://api.example/mobileapp/api/update_2019_December/send_chat_notification_to_admin.php"

        // Form POST with the text and each side as "first last email"; the response and any error
        // are ignored.
        val apn = AndroidNetworking.post(njsn)
        apn.addBodyParameter("message",message.message)
        apn.addBodyParameter("to","${this._firebaseUserOther.first_name} ${this._firebaseUserOther.last_name} ${this._firebaseUserOther.email}")
        apn.addBodyParameter("from","${this._firebaseUserMe.first_name} ${this._firebaseUserMe.last_name} ${this._firebaseUserMe.email}")

        apn.build().getAsString(object :StringRequestListener{
            override fun onResponse(response: String?) {}
            override fun onError(anError: ANError?) {}

        })

        // The push notice is addressed by the other user's email and titled with the sender's
        // name.
        notification.sendNotification(NOTIFICATION_LOGIC.NOTIFICATION("Notification","Message From ${this._firebaseUserMe.first_name} ${this._firebaseUserMe.last_name}",message.message,this._firebaseUserOther.email))

    }


    /**
     * Blocks the screen with a dialog while the attached file uploads as multipart data tagged
     * with this chat id.
     */
    private fun uploadFile() {
        val mProgressBar = ProgressDialog(this)
        mProgressBar.setMessage("Sending Message")
        mProgressBar.show()

        // The file goes up as the vet chat's voice notes do; the message carries the address the server gives it.
        val upload = AndroidNetworking.upload("https://farmchat.example/mobileapp/api/uploadfileApp.php")
        upload.addMultipartFile("uploadedfile", attachmentImp.file)
        upload.addMultipartParameter("POST_ID", chatId)
        upload.addMultipartParameter("FOLDER", "agentchat")
        upload.build().getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {
                mProgressBar.dismiss()
                // Only a status of "ok", in any letter case, counts as success; the message is
                // then sent with the returned file address and the local attachment is cleared.
                if (response.optString("status").equals("ok", true)) {
                    sendChatMessage(response.getString("file"))
                    attachmentImp.removeFile()
                } else {
                    Toast.makeText(this@ChatActivity, "Message Not Sent", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(anError: ANError?) {
                mProgressBar.dismiss()
                Toast.makeText(this@ChatActivity, "Message Not Sent", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Order matters: the stored user and the intent extra must be read before the chat id can be
     * built, and the chat id before ctRef and the listener exist.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.chat_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        userPreferences = UserPreferences(this)
        user = userPreferences.getUserDetails()

        val gson = Gson()
        // The other participant arrives as a JSON string in the "_firebaseUserOther" extra.
        _firebaseUserOther  = gson.fromJson(intent.extras?.getString("_firebaseUserOther"),FirebaseUser::class.java)


        _firebaseUserMe   = FirebaseUser()
        // The key is "user" plus the stored id, lowercased; id 42 gives "user42", and with no
        // stored user it becomes "usernull".
        _firebaseUserMe.key     = ("user${user?.id}").toLowerCase(Locale.ROOT)
        _firebaseUserMe.first_name = user?.first_name
        _firebaseUserMe.last_name  = user?.surname
        _firebaseUserMe.email     = user?.email
        _firebaseUserMe.phone_number  = user?.telephone

        // Refreshes this user's profile under user/<key> every time a chat is opened.
        myRefUsers.child(_firebaseUserMe.key!!).setValue(user)

        supportActionBar?.setTitle(_firebaseUserOther.first_name.toString())

        adapter = FirebaseChatAdapter(
            this, ArrayList(),
            _firebaseUserMe.key
        )

        findViewById<RecyclerView>(R.id.rv_ext_worker_chats).adapter = adapter


        findViewById<ProgressBar>(R.id.pb_chat_messages).visibility = View.GONE

        // set up new chat
        val key1 = _firebaseUserMe.key!!.toLowerCase(Locale.ROOT)
        val key2 = _firebaseUserOther.key!!.toLowerCase(Locale.ROOT)
        // Lexical order makes the id symmetric: "user42" and "user7" give "user42:user7" from
        // either side, because '4' sorts before '7'.
        chatId   = if (key1 < key2) {
            "${key1}:${key2}"
        } else {
            "${key2}:${key1}"
        }

        // Marks the chat under both users so each side's chat list can find it.
        myRefChatMap.child(key1).child(chatId).setValue(true)
        myRefChatMap.child(key2).child(chatId).setValue(true)

        ctRef    = myRef.child(chatId)


        // set chat adapter

        chatListener = ctRef.addChildEventListener(object : ChildEventListener {

            override fun onCancelled(databaseError: DatabaseError) {}
            override fun onChildMoved(p0: DataSnapshot, p1: String?) {}

            // Finds the old entry with indexOf, so the match depends on how FirebaseChat defines
            // equality.
            override fun onChildChanged(dataSnapshot: DataSnapshot, p1: String?) {
                val message = dataSnapshot.getValue(FirebaseChat::class.java)
                if (message != null) {
                    val position = adapter.list.indexOf(message)
                    adapter.list[position] = message
                    adapter.notifyItemChanged(position)
                }

            }

            // Fires once for each existing message when the listener attaches and then for each
            // new one, so history and live messages share this path.
            override fun onChildAdded(dataSnapshot: DataSnapshot, key: String?) {
                val message = dataSnapshot.getValue(FirebaseChat::class.java)
                if (message != null) {
                    adapter.addItem(message)
                }
            }

            // Removal is located the same way as a change, through FirebaseChat equality.
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                val message = dataSnapshot.getValue(FirebaseChat::class.java)
                if (message != null) {
                    val position = adapter.list.indexOf(message)
                    adapter.list.removeAt(position)
                    adapter.notifyItemRemoved(position)
                }}
        })





        // add attachment
        attachmentImp  = AttachmentImplementation(
            this,
            findViewById<LinearLayout>(R.id.overlay_container)
        )

        findViewById<ImageView>(R.id.btn_attachment).setOnClickListener {
            attachmentImp.showFilePicker()
        }

        // With no file picked, the message goes out at once with an empty file field; otherwise
        // the upload runs first and sends on success.
        findViewById<ImageView>(R.id.btn_send_chat_message).setOnClickListener {
            if (attachmentImp.file == null)
            {
                sendChatMessage("")
            }
            else
            {
                uploadFile()
            }

        }


        // Runs last, after the layout and the other controls are ready.
        configureTranslator()

    }

    /**
     * Releases the speech recognizer and detaches the message listener so no callbacks reach the
     * adapter after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        cd_speechRecognizer.destroy()
        chatListener?.let { ctRef.removeEventListener(it) }
    }

    /**
     * The toolbar's up arrow acts as back, and the call still falls through to the superclass
     * result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        if (item.itemId == android.R.id.home){
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the language selector; its onSelected callback updates the target language and the
     * on-screen label.
     */
    fun showLanguagePicker(view: View) {
        cd_LanguageSelector.pickLanguage()

    }
}
