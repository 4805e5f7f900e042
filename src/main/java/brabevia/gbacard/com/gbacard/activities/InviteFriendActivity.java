/*
 * Shares a fixed invitation text from resources. A button click reads R.string.invite_message, and
 * inviteFriend starts an ACTION_SEND intent of type text/plain carrying it, so the system offers
 * apps that accept shared text.
 */
package brabevia.gbacard.com.gbacard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import brabevia.gbacard.com.gbacard.R;
import brabevia.gbacard.com.gbacard.utils.views.DisplayUtil;

public class InviteFriendActivity extends AppCompatActivity {
    private Button inviteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setUpViews();
        setUpListeners();

        DisplayUtil displayUtil = new DisplayUtil();
        displayUtil.setStatusBarColor(this, R.color.colorPrimary);
    }

    public void setUpViews() {
        inviteButton = (Button) findViewById(R.id.inviteButton);
    }

    public void setUpListeners() {
        this.inviteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The message is read on each click, so it follows the resources for the current
                // configuration.
                String inviteMessage = InviteFriendActivity.this.getResources().getString(R.string.invite_message);
                inviteFriend(inviteMessage);
            }
        });
    }

    /**
     * Method that shares the invite message when the user clicks on the invite button
     */
    public void inviteFriend (final String inviteMessage) {
        // Called from the click handler on the UI thread, so runOnUiThread runs the block
        // immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, inviteMessage);
                intent.setType("text/plain");
                startActivity(intent);
            }
        });
    }
}
