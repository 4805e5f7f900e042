package brabevia.gbacard.com.gbacard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.webservices.WebService;

/**
 * Last step of password recovery: the password screen of SetPasswordActivity saves the new
 * password and sends the user back to LoginActivity to log in with it.
 */
public class ChangePasswordActivity extends SetPasswordActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.change_password_screen_title);
    }

    @Override
    protected int savePassword(String password) {
        return new WebService().changePassword(this, password);
    }

    @Override
    protected void onPasswordSaved() {
        Toast.makeText(ChangePasswordActivity.this, "Password changed", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
