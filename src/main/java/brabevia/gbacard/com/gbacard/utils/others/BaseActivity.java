/*
 * Activity base that only forwards onCreate's saved state to AppCompatActivity, adding no
 * behaviour of its own.
 */
package brabevia.gbacard.com.gbacard.utils.others;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
    }
}
