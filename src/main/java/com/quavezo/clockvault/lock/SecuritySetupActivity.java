/*
 * Collects a security question and answer on first run, and otherwise forwards straight to
 * ClockActivity. onCreate checks LockPrefs.isFirst and, once setup is done, opens the clock and
 * finishes. save, bound as a click handler, requires both fields to be non-empty, stores them,
 * clears the first-run flag and opens HomeActivity.
 */
package com.quavezo.clockvault.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavezo.clockvault.R;
import com.quavezo.clockvault.intro.HomeActivity;

public class SecuritySetupActivity extends AppCompatActivity {

    EditText questionInput, answerInput;

    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv_security);
        context = this;
        bindViews();

        // After save clears the flag, each later launch through SplashActivity passes straight on
        // to the clock.
        if (!LockPrefs.isFirst(context)) {
            startActivity(new Intent(context,ClockActivity.class));
            finish();
        }
    }

    private void bindViews() {
        questionInput = findViewById(R.id.edt_qus);
        answerInput = findViewById(R.id.edt_ans);
    }

    public void save(View view) {
        String q = questionInput.getText().toString();
        String a = answerInput.getText().toString();
        if (q.length() > 0) {
            if (a.length() > 0) {
                LockPrefs.saveQuestion(context, q);
                LockPrefs.saveAnswer(context, a);
                // The flag is cleared only after both values are stored, so leaving this screen
                // early brings it back on the next launch.
                LockPrefs.saveFirst(context, false);
                startActivity(new Intent(context, HomeActivity.class));
                finish();
            } else {
                Toast.makeText(context, "Please Enter Answer...", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Please Enter Question...", Toast.LENGTH_SHORT).show();
        }

    }
}
