/*
 * Runs a one-to-one chat screen in which a "doctoruser" account and other accounts exchange text,
 * picture and voice messages for the conversation id passed in the launching intent. Loads go
 * through LoadEventComments into chatList and then AddItemsToList. Each finished load posts
 * obenRunnable two seconds later, so the list is refreshed by polling page 1. Sending goes through
 * performAddComment; for a voice note, the row id it returns is handed to UploadVideoTask and
 * doFileUpload to upload the recorded file, and page 1 is reloaded afterwards. Pictures come from
 * CropImageActivity, the camera, or the gallery plus the system crop action, and end up as encoded
 * text in the image_hex view, which the send handlers read together with the reply id kept in the
 * reply_id view.
 */
package com.cytelix.jaguza.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytelix.jaguza.CommonUtilities;
import com.cytelix.jaguza.R;
import com.cytelix.jaguza.adapters.DoctorChatAdapter;
import com.cytelix.jaguza.asynchtasks.AddEventComment;
import com.cytelix.jaguza.asynchtasks.ImageDecodeAsyncTask;
import com.cytelix.jaguza.asynchtasks.LoadEventComments;
import com.cytelix.jaguza.classes.MessageClass;
import com.cytelix.jaguza.classes.MsgWithReply;
import com.cytelix.jaguza.classes.ServicesListClass;
import com.cytelix.jaguza.customphoto.CropImageActivity;
import com.cytelix.jaguza.util.FileUploadClass;
import com.cytelix.jaguza.util.Preferences;
import com.cytelix.jaguza.util.ViewProxy;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.androidnetworking.interfaces.StringRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of the send state lives in widgets rather than fields: image_hex holds the encoded picture
 * and reply_id holds the id of the message being answered, and both are read back as text when a
 * message is sent. The static sInstance and active fields are shared by every instance of the
 * screen.
 */
public class DoctorChatActivity extends AppCompatActivity {
    LinearLayoutManager layout_manager;
    ImageButton chat_audio, closeAudio;
    LinearLayout btm_lin;
    ProgressBar mprogress2;
    RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on each response whose status is "ok". A failed or non-ok load leaves
     * the previous list in place, which is why such a load still reaches AddItemsToList once
     * messages have been shown.
     */
    ArrayList<MsgWithReply> chatList;
    DoctorChatAdapter adapter;
    EmojiconEditText msg_content;
    TextView title_reply, reply_id;
    EmojiconTextView msg_reply;
    ImageView imageViewReply;
    Button cancelCommentBtn;
    RelativeLayout rootView_reply;
    Button refreshbtn;
    RelativeLayout refresh_rel;
    ImageView view_bg,imageButton;
    RelativeLayout relBtm,img_rel;
    RelativeLayout btn1, btn3, btn4;
    ImageView ivImage;
    Button removeImageBtn;
    LoadEventComments mLoadEventComments;
    /**
     * userId falls back to "unknown" when no id is stored. id is the conversation id from the
     * intent and is passed as the second argument of every load and send.
     */
    String userId, user_id, id, title, details, image, telephone, contact;
    /**
     * Either "yes" with the reply id, or "no" with "0". Each of the three send handlers recomputes
     * them from reply_id just before calling performAddComment.
     */
    String replyIDValue, replyValue;
    TextView titleTxt, subTitleTxt;
    private TextView details_txt;
    FloatingActionButton send;

    hani.momanii.supernova_emoji_library.Actions.EmojIconActions emojIcon;
    ImageView emojiButton;

    AppBarLayout myAppBarLayout;

    /**
     * Static, so it reflects whichever instance was last started or stopped. The failure dialogs
     * in performLoadComments and performAddComment are shown only while it is true.
     */
    public static boolean active = false;
    /**
     * Used only for the first load in onCreate; every later load, including the polls, asks for
     * page "1".
     */
    int requestPage = 1;
    boolean syncSucces2, shouldloadmore = false;
    /**
     * Total of messages plus replies from the last AddItemsToList, compared with the adapter's own
     * count to decide whether new data must be pushed.
     */
    int taskcounter = 0;
    Handler handler = new Handler();
    private Toolbar mToolbar;
    boolean showProgressBar = true;
    private String userChoosenTask;
    /**
     * Request codes for startActivityForResult. REQUEST_CAMERA is also the permission request code
     * in Camerapermission, and it equals the code 0 used for the read-permission request in
     * onActivityResult.
     */
    public static int REQUEST_CAMERA = 0, SELECT_FILE = 1, CROP_IMAGE = 110, SELECT_LOCATION = 3;
    Bitmap localBitmap;
    ProgressDialog progressBar;

    /**
     * Rounds value up to a whole pixel count with a factor of 1, so dp(30) is 30 and dp(80.2) is
     * 81. The results are used directly as pixel margins and distances for the slide-to-cancel
     * label.
     */
    public static int dp(float value) {
        return (int) Math.ceil(value * 1.0f);
    }

    /**
     * Set in onCreate, and cleared in onDestroy only by the instance it points to.
     */
    public static DoctorChatActivity sInstance;

    ProgressDialog pleaseWaitDialog;

    AddEventComment mAddEventComment;
    ImageDecodeAsyncTask taskImage = null;


    /**
     * Path of the last recorded clip, copied from mAudioPath when a recording is long enough to
     * send. performAddComment uploads it only while type is "audiodoctorchat", and the Discard
     * button of the missing-file dialog sets it back to null.
     */
    String selectedPathAudio;

    /**
     * Holds the encoded picture as text between picking it and sending it; empty text means no
     * picture is attached.
     */
    private TextView image_hex;

    View rootView;

    private View recordPanel;
    private View slideText;

    MediaRecorder mRecorder;
    MediaPlayer mPlayer;
    /**
     * Set as a side effect of getFilename each time a recorder is created. The close button of the
     * recording panel empties it.
     */
    private String mAudioPath;
    private String mPDFPath;
    private String mVidPath;
    private boolean mIsRecording;
    private boolean mIsPlaying;
    /**
     * Evaluated once when the class is loaded. getFilename creates the folder on demand and writes
     * each clip into it.
     */
    public static final String AUDOI_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/farmchat/audio";

    private TextView recordTimeText;
    private ImageButton audioSendButton;

    /**
     * -1 means no drag is being tracked. Otherwise it holds the finger's x, in the parent's
     * coordinates, at the point where the slide label started to follow it.
     */
    private float startedDraggingX = -1;
    /**
     * How far left, in pixels, the finger must travel to fade the label fully and to cancel. It
     * starts at 80 and is recalculated, capped at 80, when a drag starts.
     */
    private float distCanMove = dp(80);
    private long startTime = 0L;
    private Timer timer;
    /**
     * updatedTime is the recording length in milliseconds. The timer shows it, and stoprecord
     * compares it with MIN_INTERVAL_TIME. timeSwapBuff is added to it as a base offset and starts
     * at zero.
     */
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;

    /**
     * A clip is sent only if it ran longer than 700 ms. The timer ends a recording by itself at
     * 1000 × 60 × 20 = 1,200,000 ms, which is 20 minutes.
     */
    private static final int MIN_INTERVAL_TIME = 700;
    private static final int MAX_INTERVAL_TIME = 1000 * 60 * 20;
    /**
     * Permission request codes. Only MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE (123) has a
     * branch in onRequestPermissionsResult that acts on the answer.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
    public static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 102;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    /**
     * The poll step. It reads userId, id, type, type_to and acctype when it runs, not when it was
     * posted, so a send that changes type also changes the type used by later polls.
     */
    Runnable obenRunnable = new Runnable() {
        @Override
        public void run() {
            performLoadComments(userId, id, "1", type, type_to, acctype);
        }
    };


    /**
     * Message type given to the server: "audiodoctorchat" from onCreate and for voice notes,
     * "doctorchat" for text. Loads pass it as well.
     */
    String type;

    /**
     * Request code for selectImage's combined permission request. onRequestPermissionsResult has
     * no case for it, so granting does not reopen the picker by itself.
     */
    private static final int ALL_PERMISSIONS_RESULT = 107;
    /**
     * type_to is the opposite side of acctype. acctype also decides which loaded messages are
     * drawn as the user's own.
     */
    String type_to;
    String acctype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data.metrics.analytics.tracking.ScreenTracker.getInstance(this).trackScreen("Doctor Chat Screen");
        // The stored language is applied to the resources before setContentView, so the inflated
        // layout and every getString below use it.
        String lang = Preferences.getInstance(DoctorChatActivity.this).getLanguage();
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);

        setContentView(com.cytelix.jaguza.R.layout.doctor_chat_activity);

        // bindActivity must run first: setupToolBar needs mToolbar, and the listeners below use
        // the views it finds.
        bindActivity();
        sInstance = this;

        //---title--
        setupToolBar();

        //----userid--
        userId = Preferences.getInstance(DoctorChatActivity.this).getUserId().length() > 0 ? Preferences.getInstance(DoctorChatActivity.this).getUserId() : "unknown";
        // The account type decides the recipient side: a doctor writes to normal users, and any
        // other account writes to doctors.
        acctype = Preferences.getInstance(DoctorChatActivity.this).getAccType().length() > 0 ? Preferences.getInstance(DoctorChatActivity.this).getAccType() : "normaluser";
        if (!acctype.equalsIgnoreCase("doctoruser")) {
            type_to = "doctoruser";
        } else {
            type_to = "normaluser";
        }
        Toast.makeText(sInstance, type_to, Toast.LENGTH_SHORT).show();

        //------intent----------
        Intent intent = getIntent();
        // Extras are read only when an intent exists. setTitle relies on setupToolBar having
        // already installed the toolbar as the action bar.
        if (intent != null) {
            id = intent.getStringExtra("id");
            title = intent.getStringExtra("title");
            details = intent.getStringExtra("details");
            image = intent.getStringExtra("image");
            telephone = intent.getStringExtra("phone");
            // Initial type for the first load and for the polls, until a send changes it.
            type = "audiodoctorchat";
            getSupportActionBar().setTitle(title);

        }


        audio_rec_rel = findViewById(com.cytelix.jaguza.R.id.audio_rec_rel);
        closeAudio = findViewById(com.cytelix.jaguza.R.id.closeAudio);
        chat_audio = findViewById(com.cytelix.jaguza.R.id.chat_audio);
        btm_lin = findViewById(com.cytelix.jaguza.R.id.btm_lin);
        // Permission is checked through checkAudioPermission. When it is missing the panel stays
        // closed, and the user must tap again after granting, because request code 102 gets no
        // handling in onRequestPermissionsResult.
        chat_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean hasPermission = checkAudioPermission(DoctorChatActivity.this);
                if (hasPermission) {
                    audio_rec_rel.setVisibility(View.VISIBLE);
                    btm_lin.setVisibility(View.GONE);
                }
            }
        });

        recordPanel = findViewById(com.cytelix.jaguza.R.id.record_panel);
        recordTimeText = (TextView) findViewById(com.cytelix.jaguza.R.id.recording_time_text);
        slideText = findViewById(com.cytelix.jaguza.R.id.slideText);
        audioSendButton = findViewById(com.cytelix.jaguza.R.id.chat_audio_send_button);
        TextView slideTextTextView = (TextView) findViewById(R.id.slideToCancelTextView);
        slideTextTextView.setText(getResources().getString(R.string.SlideToCancel));

        // Press-and-hold recording. Pressing starts a recording. Lifting, or a cancelled gesture,
        // ends it through stoprecord, which sends it if it is long enough. Dragging left moves and
        // fades the slide-to-cancel label until the finger passes distCanMove.
        audioSendButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {


                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                    // Each press restores the label to its resting margin of 30 px and full
                    // opacity, and forgets any earlier drag.
                    params.leftMargin = dp(30);
                    slideText.setLayoutParams(params);
                    ViewProxy.setAlpha(slideText, 1);
                    startedDraggingX = -1;
                    startrecord();
                    // Stops the parent views from taking over the gesture, so a horizontal drag
                    // keeps arriving here instead of being treated as a scroll.
                    audioSendButton.getParent().requestDisallowInterceptTouchEvent(true);
                    recordPanel.setVisibility(View.VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    startedDraggingX = -1;
                    // After a slide cancel, this second stoprecord finds the recorder already
                    // released and the label at 00:00, so nothing is sent.
                    stoprecord();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float x = event.getX();
                    // event.getX() is relative to the button, so a value below -distCanMove means
                    // the finger is that far left of the button's left edge. This ends recording
                    // through stoprecord with the label reset first, so the clip is not sent.
                    if (x < -distCanMove) {

                        recordTimeText.setText("00:00");
                        stoprecord();
                        updatedTime = 0;

                    }
                    // From here x is in the parent's coordinates, the same space as the slide
                    // label's position.
                    x = x + ViewProxy.getX(audioSendButton);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) slideText.getLayoutParams();
                    if (startedDraggingX != -1) {
                        // Worked example: with distCanMove 80 and the finger 40 px left of where
                        // the drag began, dist is -40. The margin becomes 30 - 40 = -10 and alpha
                        // becomes 1 + (-40 / 80) = 0.5; at -80 or further, alpha is clamped to 0.
                        float dist = (x - startedDraggingX);
                        params.leftMargin = dp(30) + (int) dist;
                        slideText.setLayoutParams(params);
                        float alpha = 1.0f + dist / distCanMove;
                        if (alpha > 1) {
                            alpha = 1;
                        } else if (alpha < 0) {
                            alpha = 0;
                        }
                        ViewProxy.setAlpha(slideText, alpha);

                    }
                    // Tracking starts only once the finger comes within 30 px to the right of the
                    // label's right edge. The first such point becomes startedDraggingX.
                    if (x <= ViewProxy.getX(slideText) + slideText.getWidth() + dp(30)) {
                        if (startedDraggingX == -1) {
                            startedDraggingX = x;
                            // Half of the panel width left beside the label, less 48 px, kept
                            // within (0, 80]. For example, a 600 px panel with a 300 px label
                            // gives (600 - 300 - 48) / 2 = 126, which is capped to 80.
                            distCanMove = (recordPanel.getMeasuredWidth() - slideText.getMeasuredWidth() - dp(48)) / 2.0f;
                            if (distCanMove <= 0) {
                                distCanMove = dp(80);
                            } else if (distCanMove > dp(80)) {
                                distCanMove = dp(80);
                            }
                        }

                    }
                    // A margin above 30 means the finger went right of where the drag began, so
                    // the label snaps back and tracking restarts.
                    if (params.leftMargin > dp(30)) {
                        params.leftMargin = dp(30);
                        slideText.setLayoutParams(params);
                        ViewProxy.setAlpha(slideText, 1);
                        startedDraggingX = -1;

                    }
                }
                // Passing the event on lets the button run its own touch handling, such as its
                // pressed state. Returning true keeps the rest of the gesture coming to this
                // listener.
                v.onTouchEvent(event);
                return true;
            }
        });

        closeAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the panel empties mAudioPath and swaps back to the text input bar;
                // selectedPathAudio keeps whatever it held.
                mAudioPath = "";
                audio_rec_rel.setVisibility(View.GONE);
                btm_lin.setVisibility(View.VISIBLE);
                audio_rec_rel.setVisibility(View.GONE);
            }
        });

        send.setClickable(false);
        // The keyboard's send action repeats the send button's steps, except that it also hides
        // the image panel. It returns false so the default editor-action handling still runs.
        msg_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    View view = DoctorChatActivity.this.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                    // Sends fall back to "0" as the user id, while loads fall back to "unknown".
                    String useridstring = Preferences.getInstance(DoctorChatActivity.this).getUserId().length() > 0 ? Preferences.getInstance(DoctorChatActivity.this).getUserId() : "0";
                    // Text goes out as a text message; voice notes are sent from stoprecord.
                    type = "doctorchat";
                    String content = msg_content.getText().toString();
                    String imagehex = image_hex.getText().toString();
                    String replyid = reply_id.getText().toString();

                    // As with the send button, an empty reply id here resets replyValue and
                    // replyIDValue.
                    if (replyid.length() > 0) {
                        replyValue = "yes";
                        replyIDValue = replyid;
                    } else {
                        replyValue = "no";
                        replyIDValue = "0";
                    }

                    // Only the text decides whether a message goes out. A picture in image_hex
                    // with no text is not sent and stays attached.
                    if (content.length() > 0) {
                        performAddComment(useridstring, id, content, imagehex, type, replyValue, replyIDValue, type_to, acctype);
                        msg_content.setText("");
                        image_hex.setText("");
                        img_rel.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.Empty_comment), Toast.LENGTH_LONG).show();
                    }

                }
                return false;
            }
        });

        // scroll to the newest message while typing
        msg_content.addTextChangedListener(new TextWatcher() {
            // Any change that leaves text in the box moves the list to position 0, which the
            // reversed layout draws at the bottom.
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                try {
                    String text = msg_content.getText().toString().toLowerCase(Locale.getDefault());
                    if (text.length() > 0) {
                        recyclerView.scrollToPosition(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            public void beforeTextChanged(CharSequence c, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // reply_id is read here, before performAddComment clears it in its onPreExecute.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                View focusedView = DoctorChatActivity.this.getCurrentFocus();
                if (focusedView != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }


                String useridstring = Preferences.getInstance(DoctorChatActivity.this).getUserId().length() > 0 ? Preferences.getInstance(DoctorChatActivity.this).getUserId() : "0";

                String content = msg_content.getText().toString();
                String imagehex = image_hex.getText().toString();
                String replyid = reply_id.getText().toString();

                if (replyid.length() > 0) {
                    replyValue = "yes";
                    replyIDValue = replyid;
                } else {
                    replyValue = "no";
                    replyIDValue = "0";
                }

                // type is set only when something is sent, so an empty message leaves the previous
                // type in place for the next poll.
                if (content.length() > 0) {
                    type = "doctorchat";
                    performAddComment(useridstring, id, content, imagehex, type, replyValue, replyIDValue, type_to, acctype);
                    msg_content.setText("");
                    image_hex.setText("");
                } else {
                    Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.Empty_message), Toast.LENGTH_LONG).show();
                }
            }
        });



        // Dropping the reply empties reply_id, so the next send computes replyValue "no" and
        // replyIDValue "0".
        cancelCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reply_id.setText("");
                title_reply.setText("");
                msg_reply.setText("");
                imageViewReply.setImageResource(0);
                imageViewReply.setVisibility(View.GONE);
                rootView_reply.setVisibility(View.GONE);
            }
        });

        // With reverseLayout, item 0 of chatList is laid out at the bottom edge of the list.
        layout_manager = new LinearLayoutManager(DoctorChatActivity.this);
        layout_manager.setReverseLayout(true);
        layout_manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layout_manager);

        // First load. The spinner shows because chatList is still null.
        String useridstring = Preferences.getInstance(DoctorChatActivity.this).getUserId().length() > 0 ? Preferences.getInstance(DoctorChatActivity.this).getUserId() : "unknown";
        performLoadComments(useridstring, id, "" + requestPage, type, type_to, acctype);

        // The button's selected state toggles the picture panel. Deselecting only hides the panel:
        // image_hex keeps its content, so the picture still goes out with the next text message.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    img_rel.setVisibility(View.VISIBLE);
                    if (image_hex.getText().toString().length() > 0) {
                        removeImageBtn.setVisibility(View.VISIBLE);
                    } else {
                        removeImageBtn.setVisibility(View.GONE);
                        selectImage();

                    }
                } else {
                    img_rel.setVisibility(View.GONE);
                }
            }
        });

        // Removing the picture empties image_hex, which is what the send handlers read, and not
        // just the preview.
        removeImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_hex.setText("");
                ivImage.setImageResource(0);
                img_rel.setVisibility(View.GONE);
            }
        });

        //adding permissions--
        permissions.add(Manifest.permission.CAMERA);
        // These are the permissions that findUnAskedPermissions checks: camera plus read and write
        // external storage.
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);


        // Computed first here; selectImage recomputes it.
        permissionsToRequest = findUnAskedPermissions(permissions);
    }

    /**
     * imageUri is the source for the crop intent, set from the gallery result or by openCamera.
     * imageUri_cropped is the file the crop action writes to.
     */
    private Uri imageUri, imageUri_cropped;
    private static final int SELECT_IMAGE = 108;

    private ArrayList<String> permissionsToRequest;
    private ArrayList<String> permissionsRejected = new ArrayList<>();
    private ArrayList<String> permissions = new ArrayList<>();


    /**
     * Returns the entries of wanted that hasPermission reports as not granted, in the same order.
     * An empty result lets selectImage go on to the picker. Below API 23 it is always empty,
     * because hasPermission then returns true.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    /**
     * Takes three strings in order: the message row id from the server, the type (sent as FOLDER),
     * and the local file path. doFileUpload only queues the upload and gets the answer through its
     * own listener, so onPostExecute here can run before the server has replied.
     */
    public class UploadVideoTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            String lastInsertId = strings[0];
            String type = strings[1];
            String path = strings[2];
            doFileUpload(lastInsertId, type, path);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Hide the progress dialog
            pleaseWaitDialog.dismiss();

            String useridstring = Preferences.getInstance(DoctorChatActivity.this).getUserId().length() > 0 ? Preferences.getInstance(DoctorChatActivity.this).getUserId() : "unknown";
            // Reloads page 1. type here is the activity's field, not the doInBackground local of
            // the same name.
            performLoadComments(useridstring, id, "1", type, type_to, acctype);


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // progressDialog is the field last set by onActivityResult's picture handling. It is
            // shown again only if one was created earlier.
            if (DoctorChatActivity.this.progressDialog != null)
                progressDialog.show();
            // Show progress dialog with a proper message
            pleaseWaitDialog = ProgressDialog.show(DoctorChatActivity.this, "", getResources().getString(R.string.processing_please_wait), true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (mAddEventComment != null) {
                        mAddEventComment.cancel(true);
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Runs on the Timer's own thread once a second, first after 1 s. It computes the elapsed time
     * there and hands the label update and the 20-minute cutoff to the UI thread.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            // Minutes and seconds both wrap at 60. For example, 75,000 ms gives 1 minute and 75 -
            // 60 = 15 seconds, shown as "01:15". Hours are dropped, and the 20-minute cap keeps
            // that from showing.
            final String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(updatedTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(updatedTime)), TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime)));

            long second = TimeUnit.MILLISECONDS.toSeconds(updatedTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updatedTime));

            System.out.println(second + " hms " + hms);

            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (recordTimeText != null) {
                            recordTimeText.setText(hms);
                        }
                        // Reaching MAX_INTERVAL_TIME ends the recording through stoprecord, which
                        // sends it just like a normal release.
                        if (updatedTime >= MAX_INTERVAL_TIME) {
                            stoprecord();
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }


    /**
     * Installs mToolbar as the action bar, so bindActivity must already have found it, and enables
     * the up arrow that onOptionsItemSelected handles.
     */
    private void setupToolBar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayOptions(15);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /**
     * Looks up the views used across the class and sets the reply state to no reply: replyValue
     * "no", replyIDValue "0" and an empty reply_id.
     */
    private void bindActivity() {
        mToolbar = findViewById(2131365901);
        myAppBarLayout = findViewById(R.id.my_appbar_container);
        send = findViewById(R.id.send_msg);
        rootView = findViewById(R.id.root_view);
        emojiButton = findViewById(R.id.emoji_btn);
        msg_content = findViewById(R.id.msg_content);
        recyclerView = findViewById(R.id.recycler_list);
        view_bg = findViewById(R.id.view_bg);
        refreshbtn = findViewById(R.id.refreshbtn);
        refresh_rel = findViewById(R.id.refresh_rel);
        mprogress2 = findViewById(R.id.progress);
        ivImage = findViewById(R.id.comment_img);
        image_hex = findViewById(R.id.image_hex);
        removeImageBtn = findViewById(R.id.removeImageBtn);
        imageButton = findViewById(R.id.image_btn);
        img_rel = findViewById(R.id.img_rel);
        relBtm = findViewById(R.id.rel_btm);
        details_txt = findViewById(R.id.details_txt);
        imageViewReply = findViewById(R.id.imagev1);
        cancelCommentBtn = findViewById(R.id.removeReplyBtn);
        title_reply = findViewById(R.id.title);
        msg_reply = findViewById(R.id.description);
        rootView_reply = findViewById(R.id.reply_rel);
        reply_id = findViewById(R.id.reply_id);
        msg_reply.setUseSystemDefault(false);
        replyValue = "no";
        replyIDValue = "0";
        reply_id.setText("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(com.cytelix.jaguza.R.menu.main_plain, menu);
        return true;
    }

    /**
     * Stops polling before teardown: the running load is cancelled and the pending poll is
     * removed, so no later poll is started from this screen.
     */
    @Override
    public void onDestroy() {

        if (mLoadEventComments != null) {
            mLoadEventComments.cancel(true);
        }

        if (handler != null) {
            handler.removeCallbacks(obenRunnable);
        }

        // Clearing sInstance only when it still points here keeps a newer instance that has
        // already registered itself.
        adapter = null;
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    /**
     * Pushes chatList into the list and arms the next poll. Each load that ends here schedules
     * another page-1 load two seconds later. The chat therefore keeps refreshing only while loads
     * keep reaching this method or return an empty list.
     */
    public void AddItemsToList() {

        if (adapter != null) {
            // Example: three messages with 2, 0 and 1 replies give taskcounter 3 + 3 = 6. The
            // adapter gets the new list only when its own count with replies is not 6, so an
            // update that keeps the total unchanged is not pushed.
            int subcount = 0;
            for (int i = 0; i < chatList.size(); i++) {
                subcount += chatList.get(i).replyList.size();
            }
            taskcounter = chatList.size()+subcount;

            //region Update adapter
            if (adapter.getItemCountWithReply() != taskcounter) {
                adapter.setData(chatList);
                Log.d("messaging", "adapter updated");
            } else {
                Log.d("messaging", "adapter updated for another time");
                recyclerView.setVisibility(View.VISIBLE);

            }
            //endregion
        } else {
            //region Add adapter
            adapter = new DoctorChatAdapter(DoctorChatActivity.this, chatList);
            recyclerView.setAdapter(adapter);
            recyclerView.scrollToPosition(0);
            //endregion

            //region Show the list and hide the refresh and progress views
            refresh_rel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            mprogress2.setVisibility(View.GONE);
            //endregion
        }

        //region Schedule a reload of the chats in 2 seconds
        handler.postDelayed(obenRunnable, 2000);
        //endregion

        showProgressBar = false;
    }

    /**
     * Fills the reply banner for the message being answered and stores its id in reply_id, where
     * the send handlers read it. image is the avatar and the comment picture joined by a newline,
     * as built in performLoadComments. Only the part after the newline is shown, and not when it
     * contains "user.jpg" in any letter case.
     */
    public void showReplyViewOnTop(final String title, final String description, final String image, String replyID) {
        replyValue = "yes";
        replyIDValue = replyID;

        title_reply.setText(CommonUtilities.formatHtmlText(title));
        msg_reply.setText(CommonUtilities.formatHtmlText(description));
        reply_id.setText("" + replyID);

        // For "a.jpg\nb.jpg" the array is [a.jpg, b.jpg], and b.jpg is loaded. An empty comment
        // picture leaves one element, since split drops trailing empty strings, so the image view
        // is hidden.
        String imagearray[] = image.split("\n");

        if (imagearray.length > 1 && !imagearray[1].toLowerCase().contains("user.jpg")) {
            imageViewReply.setVisibility(View.VISIBLE);
            String imagestring = imagearray[1];

            // On API 10 and above, Glide loads the picture resized and center-cropped. Older
            // versions go through Picasso, which also hides the view if loading fails.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                Glide.with(DoctorChatActivity.this).load(imagestring).override((int) getResources().getDimension(R.dimen.image_width), (int) getResources().getDimension(R.dimen.image_height)).centerCrop().into(imageViewReply);
            } else {
                Uri uri = Uri.parse(imagestring);
                RequestCreator requestCreator = Picasso.get().load(uri);
                requestCreator.resize((int) getResources().getDimension(R.dimen.image_width), (int) getResources().getDimension(R.dimen.image_height));
                requestCreator.into(imageViewReply, new Callback() {
                    @Override
                    public void onSuccess() {
                        imageViewReply.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        imageViewReply.setVisibility(View.GONE);
                    }
                });
            }
        } else {
            imageViewReply.setVisibility(View.GONE);
        }

        rootView_reply.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a LoadEventComments task with the six strings in the order received. The spinner
     * appears only while no messages are shown. Each message becomes a MsgWithReply, with its
     * replies as MessageClass entries, and the avatar and comment picture are joined with a
     * newline into one string for the adapter.
     */
    public void performLoadComments(final String idstring, final String idstring2, final String page, final String type, final String type_to, final String acctype) {

        mLoadEventComments = new LoadEventComments() {

            @Override
            protected void onPreExecute() {
                if ((chatList == null || chatList.size() == 0)) {
                    mprogress2.setVisibility(View.VISIBLE);
                    refresh_rel.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onPostExecute(String results) {
                mprogress2.setVisibility(View.GONE);
                // A result of exactly "error", in any letter case, marks a failed request;
                // anything else is parsed as JSON.
                if (!results.equalsIgnoreCase("error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(results);

                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("ok")) {

                            chatList = new ArrayList<>();

                            JSONArray jsonArray = new JSONObject(results).getJSONArray("listing");

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject obj = (JSONObject) jsonArray.get(i);

                                JSONObject obj2 = obj.optJSONObject("replies");

                                String replies_status = "";
                                JSONArray jsonArray2 = null;

                                ArrayList<MessageClass> replyList = new ArrayList<>();
                                // Replies are read only when a "replies" object is present and its
                                // replies_status is "ok". Each reply is stored with its position
                                // j.
                                if (obj2 != null) {
                                    replies_status = obj2.optString("replies_status");
                                    if (replies_status.equalsIgnoreCase("ok")) {
                                        jsonArray2 = obj2.getJSONArray("replies");
                                        for (int j = 0; j < jsonArray2.length(); j++) {
                                            JSONObject obj3 = (JSONObject) jsonArray2.get(j);
                                            replyList.add(new MessageClass(obj3.optString("id"), obj3.optString("name"), obj3.optString("comment"), obj3.optString("time"), obj3.optString("avatar") + "\n" + obj3.optString("comment_pic"), j));
                                        }
                                    }
                                }

                                int viewtype;

                                // A fromtype equal to acctype marks the user's own message as view
                                // type 0. For example, a "doctoruser" viewer gets "doctoruser"
                                // messages as type 0 and "normaluser" messages as type 1.
                                if (obj.optString("fromtype").equalsIgnoreCase(acctype)) {
                                    viewtype = 0;
                                } else {
                                    viewtype = 1;
                                }

                                chatList.add(new MsgWithReply(obj.optString("id"), obj.optString("name"), obj.optString("comment"), obj.optString("time"), obj.optString("avatar") + "\n" + obj.optString("comment_pic"), viewtype, replyList));

                            }

                        }
                        // Any non-empty list goes to AddItemsToList, which also schedules the next
                        // poll. That includes a list left from an earlier load when the status was
                        // not ok.
                        if (chatList != null && !chatList.isEmpty()) {
                            AddItemsToList();

                        } else {
                            // An empty result shows a toast on the first load and keeps polling.
                            if (showProgressBar) {
                                Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.No_messages), Toast.LENGTH_SHORT).show();
                            }
                            showProgressBar = false;
                            handler.postDelayed(obenRunnable, 2000);
                        }
                    } catch (JSONException e) {
                        Log.d("gettingjson", e.toString());
                    }
                } else {
                    // With nothing on screen yet, a failure shows the retry dialog (only while the
                    // screen is started) and the refresh view, and no poll is scheduled. With
                    // messages on screen, it keeps them and polls again through AddItemsToList.
                    if (chatList == null || chatList.size() == 0) {
                        final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(DoctorChatActivity.this);
                        alert.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                        alert.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                performLoadComments(idstring, idstring2, page, type, type_to, acctype);
                            }
                        });

                        if (active == true) {
                            alert.show();
                        }


                        DoctorChatActivity.this.refreshbtn.setText(getResources().getString(R.string.Failed_check_your_internet_connection));
                        refresh_rel.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    } else {
                        AddItemsToList();
                    }
                }
            }
        };

        mLoadEventComments.execute(idstring, idstring2, page, type, type_to, acctype);

    }

    /**
     * Only the external-storage request (123) acts on a grant: it opens the camera or the gallery
     * when userChoosenTask matches one of the two option strings. Code 0, shared by the crop read
     * request and Camerapermission, does nothing, so those flows resume only when the user repeats
     * the action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                }
                break;
            case MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask != null) {
                        if (userChoosenTask.equals(getResources().getString(R.string.Take_Photo))) {
                            cameraIntent();
                        } else if (userChoosenTask.equals(getResources().getString(R.string.Choose_from_Library))) {
                            galleryIntent();
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Gallery and camera results both go to performCrop. The crop result is decoded from
     * imageUri_cropped, and CropImageActivity's result is read from
     * ServicesListClass.croppedBitmap. Each path that produces a picture shows it in ivImage,
     * stores its encoded text in image_hex and shows the remove button.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_FILE) {
            if (resultCode == RESULT_OK) {
                try {
                    // data.getData() gives the picked image. A null data intent throws here, and
                    // the catch shows the problem toast.
                    imageUri = data.getData();
                    performCrop();
                } catch (Exception e) {
                    Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                try {
                    // imageUri was set by openCamera to the file the camera wrote, so it becomes
                    // the crop source.
                    performCrop();
                } catch (Exception ex) {
                    Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
            }
        } else if (requestCode == CROP_IMAGE) {
            if (resultCode == RESULT_OK) {
                try {
                    // progressDialog is created before the permission check and dismissed on both
                    // the normal path and the exception path below, including when the code only
                    // asks for permission.
                    progressDialog = ProgressDialog.show(DoctorChatActivity.this, null, getResources().getString(R.string.processing_please_wait));

                    boolean requirePermissions = false;
                    // On API 23 and above without read permission, the cropped file is probed
                    // first. Permission is requested and decoding skipped only when opening fails
                    // for the reason isUriRequiresPermissions detects.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                            ContextCompat.checkSelfPermission(DoctorChatActivity.this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                            isUriRequiresPermissions(imageUri_cropped)) {

                        // request the read permission first
                        requirePermissions = true;
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                    }
                    if (!requirePermissions) {
                        Log.d("croppedImage=", "" + imageUri_cropped.toString());
                        // try-with-resources closes the stream. A FileNotFoundException leaves the
                        // previous preview and image_hex as they were.
                        try (InputStream in = getContentResolver().openInputStream(imageUri_cropped)) {
                            Bitmap bitmap = BitmapFactory.decodeStream(in);
                            ivImage.setImageBitmap(bitmap);
                            String encodedImage = FileUploadClass.BitMapToString(bitmap);
                            image_hex.setText(encodedImage != null ? encodedImage : "");

                            removeImageBtn.setVisibility(View.VISIBLE);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

            } else {
                // A crop that did not return OK falls back to localBitmap. When that is null,
                // compress throws and the catch shows the problem toast.
                try {
                    progressDialog = ProgressDialog.show(DoctorChatActivity.this, null, getResources().getString(R.string.processing_please_wait));

                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    localBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                    String encodedImage = FileUploadClass.BitMapToString(localBitmap);

                    image_hex.setText("" + encodedImage);
                    ivImage.setImageBitmap(localBitmap);
                    removeImageBtn.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        } else if (requestCode == SELECT_IMAGE) {
            // This branch runs for any result code, including a cancelled CropImageActivity, and
            // reads the static ServicesListClass.croppedBitmap. A null bitmap throws into the
            // catch.
            try {
                progressDialog = ProgressDialog.show(DoctorChatActivity.this, null, getResources().getString(R.string.processing_please_wait));

                ByteArrayOutputStream byteArrayOutputStream;


                byteArrayOutputStream = new ByteArrayOutputStream();
                ServicesListClass.croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                String encodedImage = FileUploadClass.BitMapToString(ServicesListClass.croppedBitmap);

                image_hex.setText("" + encodedImage);
                ivImage.setImageBitmap(ServicesListClass.croppedBitmap);
                removeImageBtn.setVisibility(View.VISIBLE);
                progressDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }



    }

    /**
     * Probes the Uri by opening and closing a stream. It returns true only when opening throws a
     * FileNotFoundException whose cause is an ErrnoException; success and every other failure
     * return false.
     */
    public boolean isUriRequiresPermissions(Uri uri) {
        try {
            ContentResolver resolver = getContentResolver();
            InputStream stream = resolver.openInputStream(uri);
            stream.close();
            return false;
        } catch (FileNotFoundException e) {
            if (e.getCause() instanceof ErrnoException) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Asks a system crop activity to cut imageUri into a 700 × 700 image written to a new file,
     * whose Uri is kept in imageUri_cropped for the CROP_IMAGE result. return-data false means the
     * result comes back in that file rather than inside the intent.
     */
    public void performCrop() {
        try {
            // call the standard crop action intent (the user device may not support it)
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "farmchat/" + getPackageName());
            try {
                // The pattern has minute resolution and its space is removed, giving names like
                // croped_image_yyyy-MM-ddHH:mm.jpg, so two crops within the same minute target the
                // same file. No Locale is passed, so the digits follow the default locale.
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()).replace(" ", "");
                File mediaFile;
                // Create a media file name
                File path = new File(mediaStorageDir.getAbsolutePath());
                path.mkdirs();
                String mImageName = "croped_image_" + timeStamp + ".jpg";
                mediaFile = new File(path, mImageName);
                imageUri_cropped = Uri.fromFile(mediaFile);
                Log.d("performingcrop", "ok to perform crop");
                Intent cropIntent = new Intent("com.android.camera.action.CROP");
                // indicate image type and Uri
                cropIntent.setDataAndType(imageUri, "image/*");
                // set crop properties
                cropIntent.putExtra("crop", "true");
                // indicate aspect of desired crop
                cropIntent.putExtra("aspectX", 3);
                cropIntent.putExtra("aspectY", 3);
                // indicate output X and Y
                cropIntent.putExtra("outputX", 700);
                cropIntent.putExtra("outputY", 700);
                cropIntent.putExtra("scaleUpIfNeeded", true);
                cropIntent.putExtra("return-data", false);

                // output
                cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri_cropped);
                // start the activity - we handle returning in onActivityResult
                startActivityForResult(cropIntent, CROP_IMAGE);
            } catch (ActivityNotFoundException anfe) {
                // the device has no crop activity; the user is told
                Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        }
    }

    ProgressDialog progressDialog;

    /**
     * Runs on UploadVideoTask's background thread. A missing file gets an alert that is built here
     * and shown through runOnUiThread; its Discard button forgets selectedPathAudio. Otherwise the
     * file goes out as multipart field "uploadedfile" with POST_ID (the message row id) and FOLDER
     * (the message type). getAsString queues the request and returns at once. The listener
     * dismisses progressDialog if set, reports the outcome and, on status "ok", reloads page 1.
     */
    private void doFileUpload(String POST_ID, String FOLDER, String sourceFileUri) {

        File sourceFile = new File(sourceFileUri);
        if (!sourceFile.isFile()) {
            Log.e("Farmchatfile", getResources().getString(R.string.Source_File_Does_not_exist));
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(DoctorChatActivity.this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(getResources().getString(R.string.Success));
            builder.setMessage(getResources().getString(R.string.Source_File_Does_not_exist));
            builder.setPositiveButton(getResources().getString(R.string.Discard), new DialogInterface.OnClickListener() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedPathAudio = null;
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.show();
                }
            });

            return;
        }

        String upload_url = "https://farmchat.example/mobileapp/api/uploadfileApp.php" + "?POST_ID=" + POST_ID + "&FOLDER=" + FOLDER;

        com.androidnetworking.common.ANRequest.MultiPartBuilder uploadBuilder = com.androidnetworking.AndroidNetworking.upload("https://farmchat.example/mobileapp/api/uploadfileApp.php");

        uploadBuilder.addMultipartFile("uploadedfile", sourceFile);

        uploadBuilder.addMultipartParameter("POST_ID", POST_ID);

        uploadBuilder.addMultipartParameter("FOLDER", FOLDER);

        // The tag lets the networking library find or cancel this request by name.
        uploadBuilder.setTag("uploadFile");

        uploadBuilder.setPriority(com.androidnetworking.common.Priority.HIGH);

        com.androidnetworking.common.ANRequest uploadRequest = uploadBuilder.build();
        // The progress callback is empty, so no upload progress is shown.
        uploadRequest.setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {

            }

        });

        uploadRequest.getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                if (DoctorChatActivity.this.progressDialog != null)
                    progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String status = jsonObject.getString("status");

                    // performAddComment checks for an integer status of 1, but this response is
                    // checked for the string "ok".
                    if (status.equalsIgnoreCase("ok")) {
                        Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.Audio_was_successfully_sent), Toast.LENGTH_LONG).show();
                        String useridstring = Preferences.getInstance(DoctorChatActivity.this).getUserId().length() > 0 ? Preferences.getInstance(DoctorChatActivity.this).getUserId() : "unknown";
                        performLoadComments(useridstring, id, "1", type, type_to, acctype);
                    } else {
                        Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.External_application_is_down_try_again_later), Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    Log.d("gettingjson", e.toString());
                }

            }

            @Override
            public void onError(com.androidnetworking.error.ANError anError) {
                // handle error
                if (DoctorChatActivity.this.progressDialog != null)
                    progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "COULD NOT CONNECT", Toast.LENGTH_SHORT).show();

            }
        });

    }




    /**
     * Returns true when read access to external storage is already granted or the API level is
     * below 23. Otherwise it starts the request, through a rationale dialog when the system says
     * one should be shown, and returns false; the answer arrives in onRequestPermissionsResult
     * under code 123. context must be an Activity, since it is cast to one.
     */
    public static boolean checkPermission(Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE))
                {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(context.getResources().getString(R.string.Permission_necessary));
                    alertBuilder.setMessage(context.getResources().getString(R.string.External_storage_permission_is_necessary));
                    alertBuilder.setPositiveButton(context.getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[] {
                                    Manifest.permission.READ_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();

                } else
                {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * True on API 22 and below, where canMakeSmores is false; from API 23 on it asks
     * checkSelfPermission. The SDK test inside is therefore always true when it is reached.
     */
    private boolean hasPermission(String perm) {
        return (!canMakeSmores() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED)));


    }

    /**
     * True from API 23 on, the first level with runtime permissions.
     */
    private boolean canMakeSmores() {
        return (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Same pattern as checkPermission, for RECORD_AUDIO with code 102. The open-panel button and
     * startrecord both call it, so holding the record button without permission starts the request
     * instead of a recording.
     */
    public static boolean checkAudioPermission(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.RECORD_AUDIO)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle(context.getResources().getString(R.string.Permission_necessary));
                    alertBuilder.setMessage(context.getResources().getString(R.string.Record_Audio_permission_is_necessary));
                    alertBuilder.setPositiveButton(context.getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();

                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Makes sure camera and storage permissions are granted, then opens CropImageActivity for a
     * SELECT_IMAGE result. The CommonUtilities checks report a missing read or write permission
     * with a toast instead of opening it.
     */
    private void selectImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            {
                // permissionsToRequest is recomputed on each call, so grants made later are seen
                // here. While the list is non-empty, every call requests again and returns.
                permissionsToRequest = findUnAskedPermissions(permissions);
                if (permissionsToRequest.size() > 0) {
                    requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
                    return;
                }
            }
        }

        if (CommonUtilities.checkPermissionStorageRead(DoctorChatActivity.this)) {
            if (CommonUtilities.checkPermissionStorageWrite(DoctorChatActivity.this)) {
                Intent gotocrop = new Intent(DoctorChatActivity.this, CropImageActivity.class);
                startActivityForResult(gotocrop, SELECT_IMAGE);
            } else {
                Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.Write_Storage_Permission_is_required), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.Read_Storage_Permission_is_required), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the camera only when Camerapermission reports it is granted. Otherwise the user must
     * try again after answering the request started there.
     */
    private void cameraIntent() {
        if (Camerapermission())
            openCamera();

    }

    /**
     * The camera writes its picture to a new file under external storage named IMAGE_ plus the
     * minute timestamp. imageUri keeps that file so the REQUEST_CAMERA result can crop it.
     */
    public void openCamera() {

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "farmchat/" + getPackageName());
        try {
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()).replace(" ", "");
            File mediaFile;
            // Create a media file name

            File path = new File(mediaStorageDir.getAbsolutePath());
            path.mkdirs();
            String mImageName = "IMAGE_" + timeStamp + ".jpg";
            mediaFile = new File(path, mImageName);
            imageUri = Uri.fromFile(mediaFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.There_was_a_problem), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Same pattern as checkAudioPermission for CAMERA, with REQUEST_CAMERA (0) as the request
     * code.
     */
    private boolean Camerapermission() {
        if (ContextCompat.checkSelfPermission(DoctorChatActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(DoctorChatActivity.this,
                    Manifest.permission.CAMERA)) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(DoctorChatActivity.this);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle(getResources().getString(R.string.Permission_necessary));
                alertBuilder.setMessage(getResources().getString(R.string.Camera_permission_is_necessary));
                alertBuilder.setPositiveButton(getResources().getString(R.string.OKAY), new DialogInterface.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(DoctorChatActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();

            } else {
                ActivityCompat.requestPermissions(DoctorChatActivity.this,
                        new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Lets the user pick any image through a chooser. The result arrives as SELECT_FILE and goes
     * on to the crop step.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.Select_File)), SELECT_FILE);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // active tracks the started state for the failure dialogs. Because it is static, every
        // instance shares it.
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts one message through AddEventComment with the nine strings in parameter order.
     * onPreExecute clears the reply texts at once, so callers must read reply_id first. A JSON
     * status of 1 clears the composer and the reply banner, then either uploads the voice clip or
     * reloads page 1. A failed request offers a retry with the same arguments while the screen is
     * started.
     */
    public void performAddComment(final String idstring, final String idstring2, final String content, final String image, final String type, final String replystring, final String replystring2, final String type_to, final String acctype) {

        mAddEventComment = new AddEventComment() {
            @Override
            protected void onPreExecute() {
                String event_tag = "Add doctor chat task";
                data.metrics.analytics.tracking.ScreenTracker.getInstance(DoctorChatActivity.this).trackScreen(event_tag);
                mprogress2.setVisibility(View.VISIBLE);
                reply_id.setText("");
                title_reply.setText("");
                msg_reply.setText("");
            }

            @Override
            protected void onPostExecute(String results) {
                mprogress2.setVisibility(View.GONE);
                if (!results.equalsIgnoreCase("error")) {
                    try {
                        JSONObject jsonObject = new JSONObject(results);

                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            msg_content.setText("");
                            image_hex.setText("");
                            ivImage.setImageResource(0);
                            img_rel.setVisibility(View.GONE);
                            reply_id.setText("");
                            title_reply.setText("");
                            msg_reply.setText("");
                            imageViewReply.setImageResource(0);
                            imageViewReply.setVisibility(View.GONE);
                            rootView_reply.setVisibility(View.GONE);
                            // The new row's id defaults to "0" when the response has none.
                            String lastInsertId = jsonObject.optString("id", "0");

                            // Only a voice note has both a clip path and type "audiodoctorchat".
                            // In that case the clip is uploaded against the returned row id.
                            if(selectedPathAudio!=null && DoctorChatActivity.this.type.equalsIgnoreCase("audiodoctorchat")) {

                                new UploadVideoTask().execute(lastInsertId, DoctorChatActivity.this.type, selectedPathAudio);
                            }else {

                                String useridstring = Preferences.getInstance(DoctorChatActivity.this).getUserId().length() > 0 ? Preferences.getInstance(DoctorChatActivity.this).getUserId() : "unknown";
                                performLoadComments(useridstring, id, "1", DoctorChatActivity.this.type, type_to, acctype);
                            }
                            // The upload or reload started above posts its own poll when it
                            // finishes, so the poll already waiting is removed and two polls do
                            // not run side by side.
                            if (handler != null)
                                handler.removeCallbacks(obenRunnable);

                        } else {
                            Toast.makeText(DoctorChatActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Log.d("gettingjson", e.toString());
                    }
                } else {
                    final androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(DoctorChatActivity.this);
                    alert.setMessage(getResources().getString(R.string.Failed_check_your_internet_connection));
                    alert.setPositiveButton(getResources().getString(R.string.Try_again), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            performAddComment(idstring, idstring2, content, image, type, replystring, replystring2, type_to, acctype);
                        }
                    });

                    if (active == true) {
                        alert.show();
                    }
                }
            }
        };

        mAddEventComment.execute(idstring, idstring2, content, image, type, replystring, replystring2, type_to, acctype);
    }


    /**
     * Creates and prepares a recorder writing to a new file, then starts it. If prepare fails, the
     * recorder is released and mIsRecording cleared, so stopRecord later finds nothing to stop.
     */
    public void recordAudio() {
        initRecorder();
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            mIsRecording = false;
            return;
        }


        mRecorder.start();
    }

    /**
     * Turns the recorder's peak amplitude since the last call into a small level: 10 ×
     * log10(amplitude), truncated, then divided by 7. An amplitude of 1000 gives 30 / 7 = 4, and
     * the 16-bit peak 32767 gives 45 / 7 = 6; zero, or no active recording, gives 0.
     */
    public int getVolumn() {

        if (mRecorder != null && mIsRecording) {
            int volumn = mRecorder.getMaxAmplitude();
            if (volumn != 0) {
                volumn = (int) (10 * Math.log(volumn) / Math.log(10));
                volumn = volumn / 7;

                return volumn;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Creates the audio folder when it is missing and names the file after the current time in
     * milliseconds. Besides returning the path, it stores it in mAudioPath, which stoprecord reads
     * later.
     */
    private String getFilename() {

        String filepath = Environment.getExternalStorageDirectory().toString();
        File file = new File(AUDOI_DIR + "/");
        if (!file.exists()) {
            file.mkdirs();
        }
        String filename = System.currentTimeMillis() + ".mp4";
        File fileExternal = new File(file, filename);
        if (fileExternal.exists()) {
            fileExternal.delete();
        }
        return mAudioPath = AUDOI_DIR + "/" + filename;

    }

    /**
     * Plays a file unless something is already playing. prepare runs synchronously. The completion
     * listener releases the player and clears mIsPlaying so the next call can play. listener, when
     * set, is told when playback starts and when it ends.
     */
    public void startPlay(String filePath) {
        if (!mIsPlaying) {
            if (!TextUtils.isEmpty(filePath)) {
                mPlayer = new MediaPlayer();
                try {
                    mPlayer.setDataSource(filePath);
                    mPlayer.prepare();
                    mPlayer.start();
                    if (listener != null) {
                        listener.starPlay();
                    }
                    mIsPlaying = true;
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (listener != null) {
                                listener.stopPlay();
                            }
                            mp.release();
                            mPlayer = null;
                            mIsPlaying = false;
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(DoctorChatActivity.this, getResources().getString(R.string.Recorded_audio_not_found), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no audio has been captured yet, for
     * example right after start. The exception is caught so the recorder is still released and the
     * state reset.
     */
    public void stopRecord() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mRecorder.release();
            mRecorder = null;
            mIsRecording = false;
        }
    }

    /**
     * Sets up microphone input with the AMR narrow-band format and encoder. The calls keep the
     * order MediaRecorder requires: source, output format, encoder, then output file.
     */
    private void initRecorder() {
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(getFilename());
        // mIsRecording is set before prepare; recordAudio clears it again if prepare fails.
        mIsRecording = true;
    }

    /**
     * Without permission it does nothing beyond the request that checkAudioPermission starts.
     * Otherwise it records startTime before starting the recorder and schedules a new Timer that
     * first ticks after 1 s, so updatedTime and the label keep their last values until then.
     */
    private void startrecord() {
        boolean hasPermission = checkAudioPermission(DoctorChatActivity.this);
        if (!hasPermission) {

        } else {
            startTime = SystemClock.uptimeMillis();
            timer = new Timer();
            MyTimerTask myTimerTask = new MyTimerTask();
            timer.schedule(myTimerTask, 1000, 1000);
            vibrate();
            recordAudio();
        }
    }

    /**
     * Stops the recorder and the timer, then sends the clip only when the label no longer reads
     * "00:00" and updatedTime is above 700 ms. A release before the first tick, while the label
     * still reads "00:00" from the last reset, is dropped. So is a slide cancel, which sets the
     * label first. A sent clip goes through performAddComment as content "audio" with image
     * "none", and the upload of selectedPathAudio follows.
     */
    private void stoprecord() {
        stopRecord();


        if (timer != null) {
            timer.cancel();
        }

        if (!recordTimeText.getText().toString().equals("00:00") && updatedTime > MIN_INTERVAL_TIME) {
            recordTimeText.setText("00:00");
            vibrate();

            audio_rec_rel.setVisibility(View.GONE);
            btm_lin.setVisibility(View.VISIBLE);
            selectedPathAudio = mAudioPath;
            // mAudioPath is null only before any recorder has been created. The close button sets
            // it to an empty string, which still counts as a path here.
            if(mAudioPath!=null) {
                type = "audiodoctorchat";

            }else{
                type = "doctorchat";
            }
            String replyid = reply_id.getText().toString();

            if (replyid.length() > 0) {
                replyValue = "yes";
                replyIDValue = replyid;
            } else {
                replyValue = "no";
                replyIDValue = "0";
            }

            // Uses the userId field chosen in onCreate, with its "unknown" fallback, instead of
            // rereading the preferences as the text send handlers do.
            performAddComment(userId, id, "audio", "none", type, replyValue, replyIDValue, type_to, acctype);
            msg_content.setText("");
            image_hex.setText("");
            img_rel.setVisibility(View.GONE);

        }
    }

    /**
     * Buzzes for 200 ms at the start of a recording and when a recording is sent. Any exception is
     * printed and ignored, so the recording goes on.
     */
    private void vibrate() {
        try {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional observer that startPlay tells when playback starts and when it ends.
     */
    private OnPlayListener listener;
    RelativeLayout audio_rec_rel;

    /**
     * starPlay is called right after playback starts, and stopPlay when it completes.
     */
    public interface OnPlayListener {
        public void starPlay();

        public void stopPlay();
    }

}
