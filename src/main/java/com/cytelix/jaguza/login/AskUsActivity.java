/*
 * Shows a contact screen whose form posts a name, email and message to the feedback endpoint
 * through the shared Retrofit client. The result is reported with a toast. Separate rows open the
 * dialer, an email composer or external links through implicit intents, and another button starts
 * VideoCallActivity. The progress dialog field is replaced on each send and dismissed from both
 * Retrofit callbacks.
 */
package com.cytelix.jaguza.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cytelix.jaguza.R;
import com.cytelix.jaguza.myfarm.Retrofit2Client;
import com.cytelix.jaguza.myfarm.dialogs.FarmPleaseWaitProgressDialog;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AskUsActivity extends AppCompatActivity {


    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Kept as a field so the anonymous Retrofit callback can dismiss the dialog created for the
     * current send.
     */
    FarmPleaseWaitProgressDialog progressDialog;

    public void openLink(String link) {
        if (!link.startsWith("http://") && !link.startsWith("https://"))
            link = "http://" + link;
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(link));
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_us);

        EditText email_address = findViewById(R.id.email_address);
        EditText your_message = findViewById(R.id.your_message);
        EditText your_name = findViewById(R.id.your_name);
        findViewById(R.id.signIn_back_button).setOnClickListener(view -> onBackPressed());


        findViewById(R.id.video_call_button).setOnClickListener(view -> {
            Intent intent = new Intent(this, VideoCallActivity.class);
            startActivity(intent);
        });

        findViewById(R.id.btn_send_message).setOnClickListener(v -> {
            String emailAddress = email_address.getText().toString();
            String messageText = your_message.getText().toString();
            String messageName = your_name.getText().toString();
            // Checks run in order: any empty field stops the send first, then a malformed email,
            // and only input that passes both reaches the network.
            if (emailAddress.isEmpty() || messageText.isEmpty() || messageName.isEmpty()) {
                Toast.makeText(this, "Please Fill All Fields", Toast.LENGTH_SHORT).show();
            } else {
                if (!isValidEmail(emailAddress)) {
                    Toast.makeText(this, "Your Email Looks Invalid", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = new FarmPleaseWaitProgressDialog(this);
                    // Arguments go in the order message, email, name, which must match the
                    // parameter order of sendFeedbackFromApp.
                    Call<FeedbackServer> postesed = Retrofit2Client.getInstance().getExploreService().sendFeedbackFromApp(
                            messageText,
                            emailAddress,
                            messageName
                    );
                    postesed.enqueue(new Callback<FeedbackServer>() {
                        @Override
                        public void onResponse(Call<FeedbackServer> call, Response<FeedbackServer> response) {
                            progressDialog.dismiss();
                            Toast toast;
                            // Success needs a parsed body whose code is "1". A non-2xx reply has a
                            // null body and falls to the error toast.
                            if (response.body() != null && response.body().getCode().equals("1")) {
                                // The form is cleared only on success, so after an error the user
                                // can resend without retyping.
                                email_address.setText("");
                                your_message.setText("");
                                your_name.setText("");
                                toast = Toasty.success(AskUsActivity.this, "Feedback Sent Successfully");
                            } else {
                                toast = Toasty.error(AskUsActivity.this, "Ops");
                            }

                            toast.show();
                        }

                        @Override
                        public void onFailure(Call<FeedbackServer> call, Throwable t) {
                            // Called for transport or conversion errors, where no HTTP reply was
                            // usable. The dialog is dismissed here too so it never stays open.
                            progressDialog.dismiss();
                            Toast.makeText(AskUsActivity.this, R.string.no_connection, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        findViewById(R.id.ll_call).setOnClickListener(v -> {
            // ACTION_DIAL only pre-fills the dialer and does not place the call, so no call
            // permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:+15555550100"));
            startActivity(intent);
        });

        findViewById(R.id.ll_gmail).setOnClickListener(v -> {
            String recipient = "contact@herdbook.example";
            String subject = "RE: " + getString(R.string.app_name);
            String message = "";

            // SENDTO with mailto: data limits the chooser to email apps, and the extras pre-fill
            // the recipient and a subject built from the app name.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, message);

            intent.setData(Uri.parse("mailto:" + recipient));
            startActivity(intent);
        });

        findViewById(R.id.ll_facebook).setOnClickListener(v -> openLink("https://www.facebook.com/HerdbookPage/"));

        findViewById(R.id.ll_website).setOnClickListener(v -> openLink("https://herdbook.example/"));

        findViewById(R.id.ll_twitter).setOnClickListener(v -> openLink("https://twitter.com/herdbook_page"));

        findViewById(R.id.ll_whatsapp).setOnClickListener(v -> openLink("https://api.whatsapp.com/send?phone=15555550100"));
    }
}
