/*
 * Runs the first-time setup of a security question and answer. If the ISSECURITYQUESTTIONSET
 * preference is already true, it forwards to MainActivity instead. Otherwise a spinner filled from
 * R.array.array_question saves the chosen question to "securityquestion" on every selection,
 * storing null for the hint entry. On submit, SetSecurity checks that key and a non-empty answer,
 * then saves "securityanswer", sets the flag and opens PinLockActivity with type "newpassword".
 * ForgotPassword later reads the same two keys.
 */
package com.lanbetec.photo.GalleryLock.security;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetec.photo.GalleryLock.MainActivity;
import com.lanbetec.photo.GalleryLock.PinLockActivity;
import com.lanbetec.photo.GalleryLock.R;
import com.lanbetec.photo.GalleryLock.Utils.PreferencesUtils;
import com.lanbetec.photo.GalleryLock.Utils.Utils;

public class SecurityQuestion extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    ProgressDialog progress;
    Spinner spinner;
    String SelectedQuestion;
    TextView txt_security_title;
    EditText edtAnswer;
    Button btn_submit;
    private Context mContext;
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Assigned before the flag lookup below, which reads preferences through mContext.
        mContext = this;

        // Only SetSecurity sets this flag to true, so setup keeps appearing until a question and
        // answer have been saved once.
        boolean setSecurityQuetation = (boolean) PreferencesUtils.getValueFromPreference(mContext, Boolean.class, Utils.ISSECURITYQUESTTIONSET, false);
        if(setSecurityQuetation){

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // finish only schedules the close, so the view setup below still runs in this call.
            finish();
        }

        initview();
        SetAdapter();
        ButtonClickEvents();
    }

    private void initview() {

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/montserrat_light.otf");
        progress = new ProgressDialog(this);
        spinner = findViewById(R.id.spinner1);
        // Registered here so that selections made after SetAdapter reaches the spinner go to
        // onItemSelected.
        spinner.setOnItemSelectedListener(this);
        txt_security_title = findViewById(R.id.txt_security_title);
        edtAnswer = findViewById(R.id.edt_answer);
        edtAnswer.setTypeface(myTypeface);
        edtAnswer.setHint("Enter Your Answer");
        btn_submit = findViewById(R.id.btn_submit);
    }


    private void ButtonClickEvents() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetSecurity();
            }
        });
    }

    public void SetAdapter() {
        // The array order defines the spinner positions; the entry equal to R.string.spinner_hint
        // is treated as a placeholder in onItemSelected.
        String[] QuetionslistArray = getResources().getStringArray(R.array.array_question);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_textview, QuetionslistArray);
        adapter.setDropDownViewResource(R.layout.spinner_dropdowntextview);
        spinner.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Each selection immediately overwrites the saved question, so the preference holds the
        // last shown choice even if the user never submits.
        SelectedQuestion = (String) parent.getItemAtPosition(position);

        // The hint match ignores case; choosing the hint stores null, which SetSecurity reads as
        // no question chosen.
        if (SelectedQuestion.equalsIgnoreCase(getResources().getString(R.string.spinner_hint))) {

            PreferencesUtils.saveToPreference(mContext,"securityquestion", null);

        } else {

            PreferencesUtils.saveToPreference(mContext,"securityquestion", SelectedQuestion);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {


    }

    public void SetSecurity() {
        System.out.println("----Select---->"+PreferencesUtils.getValueFromPreference(mContext, String.class, "securityquestion", null));
        // A null value means nothing but the hint was ever selected, and that leads to the
        // select_question_msg toast.
        if (PreferencesUtils.getValueFromPreference(mContext, String.class, "securityquestion", null) != null) {

            // The text is not trimmed, so a single space counts as a valid answer.
            if (edtAnswer.getText().length() > 0) {
                PreferencesUtils.saveToPreference(mContext, "securityanswer", edtAnswer.getText().toString());
                // The flag is set only after the answer is stored, so the next launch skips
                // straight to MainActivity.
                PreferencesUtils.saveToPreference(getApplicationContext(), Utils.ISSECURITYQUESTTIONSET, true);

                Intent intent = new Intent(getApplicationContext(), PinLockActivity.class);
                // The "newpassword" extra tells this path apart from ForgotPassword, which sends
                // "forgotpassword" to the same activity.
                intent.putExtra("type", "newpassword");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Removes setup from the back stack once the answer is saved.
                finish();
            }
            else {

                Toast.makeText(getApplicationContext(), getString(R.string.enter_answer_msg), Toast.LENGTH_LONG).show();
            }
        }
        else {

            Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_question_msg), Toast.LENGTH_LONG).show();
        }
    }
}
