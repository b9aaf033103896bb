/*
 * Lets the user reset a forgotten clock lock by answering the saved security question. onCreate
 * shows the question stored through LockPrefs. reset, bound as a click handler, compares the typed
 * answer with the saved one. On an exact match it opens PasswordSetupActivity and finishes;
 * otherwise it shows a toast.
 */
package com.quavezo.clockvault.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavezo.clockvault.R;

public class RecoveryActivity extends AppCompatActivity {

    EditText passInput, repeatInput, answerInput;
    TextView questionText;
    LinearLayout passLayout, mainLayout;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_activity_clock_recovery);
        context = this;
        bindViews();
        // The question text comes from what SecuritySetupActivity saved.
        questionText.setText(LockPrefs.getQuestion(context));
    }

    private void bindViews() {
        passInput = findViewById(R.id.edt_pass);
        repeatInput = findViewById(R.id.edt_pass_repeat);
        answerInput = findViewById(R.id.edt_ans);
        questionText = findViewById(R.id.tv_qus);
        passLayout = findViewById(R.id.ll_pass);
        mainLayout = findViewById(R.id.ll_main);
    }

    public void reset(View view) {
        String ans = answerInput.getText().toString();
        if (ans.length() > 0) {
            // The comparison is exact and case-sensitive, so Blue does not match blue.
            if (ans.equals(LockPrefs.getAnswer(context))) {
                startActivity(new Intent(context, PasswordSetupActivity.class));
                // Finishing removes this screen, so Back from password setup does not return to
                // the question.
                finish();
            } else {
                Toast.makeText(context, "Wrong Answer", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(context, "Please Enter Answer", Toast.LENGTH_SHORT).show();
        }
    }
}
