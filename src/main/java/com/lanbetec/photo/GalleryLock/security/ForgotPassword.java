/*
 * Lets a user who has forgotten their PIN recover it by answering the stored security question.
 * The question text is read from preferences into an editable field. On submit, the typed answer
 * is compared with the stored "securityanswer". A match opens PinLockActivity with type
 * "forgotpassword" and closes this screen; a mismatch vibrates and shows a toast. Both preference
 * keys are the ones SecurityQuestion writes.
 */
package com.lanbetec.photo.GalleryLock.security;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbetec.photo.GalleryLock.PinLockActivity;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Utils.PreferencesUtils;
import com.lanbetec.photo.GalleryLock.Widgets.CustomButton;

public class ForgotPassword extends AppCompatActivity {

    protected EditText edtQuestion;
    protected EditText edtAnswer;
    protected CustomButton btnSubmit;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_forgot_password);
        // Must be assigned before initView, because both initView and the click listener read
        // preferences through mContext.
        mContext = this;
        initView();
    }

    private void initView() {
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/montserrat_light.otf");
        edtQuestion = findViewById(R.id.edt_question);
        edtQuestion.setTypeface(myTypeface);
        // Shows the question saved under "securityquestion", or an empty field when none was
        // saved.
        edtQuestion.setText((CharSequence) PreferencesUtils.getValueFromPreference(mContext, String.class, "securityquestion", ""));

        edtAnswer = findViewById(R.id.edt_answer);
        edtAnswer.setTypeface(myTypeface);

        btnSubmit = findViewById(R.id.btn_submit);
        ButtonClickEvents();
}

    private void ButtonClickEvents() {

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String answer = edtAnswer.getText().toString();
                // The stored answer is read again on every click and compared ignoring case, so
                // typing "Paris" matches a saved "paris".
                if (answer.equalsIgnoreCase((String) PreferencesUtils.getValueFromPreference(mContext, String.class, "securityanswer", ""))) {

                    Intent i = new Intent(getApplicationContext(), PinLockActivity.class);
                    i.putExtra("type", "forgotpassword");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    // Finishing here keeps the back button from returning to the recovery screen.
                    finish();

                } else {

                    // A 200 ms vibration plus a toast signals a wrong answer; the screen stays
                    // open for another try.
                    Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(200);
                    Toast.makeText(getApplicationContext(), "Enter correct answer", Toast.LENGTH_LONG).show();
                }

            }
        });
    }


}
