package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Splash base: once the subclass has finished onCreate, opens the main screen through
 * openMainScreen() and closes itself.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void openMainScreen();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        openMainScreen();
        finish();
    }
}
