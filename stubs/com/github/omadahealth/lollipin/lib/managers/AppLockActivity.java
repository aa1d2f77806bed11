// Stand-in for Lollipin's AppLockActivity: a PIN screen built in code to create (with confirmation) or check the PIN.
package com.github.omadahealth.lollipin.lib.managers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds the PIN screen in code, and the intent's type extra picks the mode, which defaults to
 * unlock when the extra is absent. Unlock counts each attempt, compares the entry with the PIN in
 * SharedPreferences, and on success refreshes the lock's last-active time. Enable takes a PIN of
 * four or more digits twice and saves it only when both entries match.
 */
public abstract class AppLockActivity extends AppCompatActivity {
    private int type;
    private int attempts;
    private String firstPin;
    private TextView title;
    private EditText pin;

    public abstract void showForgotDialog();

    public abstract void onPinFailure(int attempts);

    public abstract void onPinSuccess(int attempts);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        title = new TextView(this);
        title.setText(type == AppLock.ENABLE_PINLOCK ? "Enter a new PIN" : "Enter your PIN");
        root.addView(title);
        pin = new EditText(this);
        pin.setTag("pin");
        pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        root.addView(pin);
        root.addView(button("ok", "OK", v -> onOk()));
        root.addView(button("cancel", "Cancel", v -> onBackPressed()));
        Button forgot = button("forgot", "Forgot?", v -> showForgotDialog());
        forgot.setVisibility(type == AppLock.ENABLE_PINLOCK ? View.GONE : View.VISIBLE);
        root.addView(forgot);
        setContentView(root);
    }

    private Button button(String tag, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setTag(tag);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void onOk() {
        String entered = pin.getText().toString();
        pin.setText("");
        if (type != AppLock.ENABLE_PINLOCK) {
            attempts++;
            if (entered.equals(AppLock.prefs(this).getString(AppLock.KEY_PIN, null))) {
                onPinSuccess(attempts);
                DefaultAppLock lock = LockManager.getInstance().appLock;
                if (lock != null) {
                    lock.touch();
                }
                finish();
            } else {
                onPinFailure(attempts);
            }
        } else if (firstPin == null) {
            if (entered.matches("\\d{4,}")) {
                firstPin = entered;
                title.setText("Confirm the PIN");
            } else {
                title.setText("Enter 4 digits or more");
            }
        } else if (firstPin.equals(entered)) {
            AppLock.prefs(this).edit().putString(AppLock.KEY_PIN, entered).apply();
            setResult(RESULT_OK);
            finish();
        } else {
            firstPin = null;
            title.setText("The PINs differ: enter a new PIN");
        }
    }

    @Override
    public void onBackPressed() {
        if (type == AppLock.ENABLE_PINLOCK) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // The lock stays: the app goes to the background instead.
            moveTaskToBack(true);
        }
    }
}
