/*
 * Gates entry to the game behind two one-time steps: agreeing to the privacy policy, then entering
 * a non-empty username. onCreate reads both values from the "stats" preferences and shows the
 * privacy panel, the username panel, or goes straight to loading, in that priority. Each step's
 * click handler saves both values together and moves on to the next step, so a relaunch resumes
 * where the user stopped. Loading waits one second on a handler before opening MainActivity and
 * finishing this screen.
 */
package uk.lansadex.crimecity_idlecrimelifesimulator;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {

    Handler loadingAnimation = new Handler();

    SharedPreferences sp;
    SharedPreferences.Editor ed;

    LinearLayout privacyPolicy;
    TextView ppAgree;
    TextView ppView;

    LinearLayout enterUsername;
    EditText usernameEt;
    TextView saveUsername;

    /**
     * These initial values double as the defaults LoadPrefs falls back on when a key has never
     * been saved.
     */
    boolean privacyPolicyAgreed = false;
    String username = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Log.e("Devlog", "Loading Splashscreen, create called");
        setContentView(R.layout.activity_splash_screen);
        Log.e("Devlog", "Loading Splashscreen, content set");

        privacyPolicy = findViewById(R.id.privacyPolicy);
        ppAgree = findViewById(R.id.ppAgree);
        ppView = findViewById(R.id.ppView);

        enterUsername = findViewById(R.id.enterUsername);
        usernameEt = findViewById(R.id.usernameEt);
        saveUsername = findViewById(R.id.saveUsername);
        // Tapping anywhere on the username panel dismisses the soft keyboard.
        enterUsername.setOnClickListener(view -> HideKeyboard(usernameEt));

        LoadPrefs();

        // Agreement is checked first, so even a stored username is not used until the policy has
        // been agreed.
        if (privacyPolicyAgreed) {
            if (username.isEmpty()) {
                UsernameRequest();
            } else {
                LoadGame();
            }
        } else {
            PrivacyPolicy();
        }
    }

    private void PrivacyPolicy() {

        privacyPolicy.setVisibility(View.VISIBLE);

        ppView.setOnClickListener(view -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://privacy-policy.example/privacy/"));
            startActivity(i);
        });

        ppAgree.setOnClickListener(view -> {
            // Both preferences are rewritten here, with the username as loaded, which is still
            // empty on a first run.
            privacyPolicyAgreed = true;
            SavePrefs();
            privacyPolicy.setVisibility(View.GONE);
            if (username.isEmpty()) {
                UsernameRequest();
            } else {
                LoadGame();
            }
        });
    }

    private void UsernameRequest() {

        enterUsername.setVisibility(View.VISIBLE);

        saveUsername.setOnClickListener(view -> {
            HideKeyboard(usernameEt);
            String usernameString = usernameEt.getText().toString();
            // Empty input is ignored and the panel stays open; whitespace-only input is not
            // trimmed and is accepted.
            if (!usernameString.isEmpty()) {
                username = usernameString;
                SavePrefs();
                enterUsername.setVisibility(View.GONE);
                LoadGame();
            }
        });
    }

    private void HideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void LoadGame() {
        // Finishing the splash after starting MainActivity keeps Back from returning to it.
        loadingAnimation.postDelayed(() -> {
            startActivity(new Intent(SplashScreen.this, MainActivity.class));
            finish();
        }, 1000);
    }

    private void LoadPrefs() {
        sp = getSharedPreferences("stats", Context.MODE_PRIVATE);
        privacyPolicyAgreed = sp.getBoolean("privacyPolicyAgreed", privacyPolicyAgreed);
        username = sp.getString("username", username);
    }

    /**
     * Both keys are written on every save; apply stores them without blocking the caller.
     */
    private void SavePrefs() {
        sp = getSharedPreferences("stats", Context.MODE_PRIVATE);
        ed = sp.edit();
        ed.putBoolean("privacyPolicyAgreed",  privacyPolicyAgreed);
        ed.putString("username", username);
        ed.apply();
    }
}
