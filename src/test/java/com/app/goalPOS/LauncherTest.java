/*
 * Checks the launcher end to end on Robolectric: each button's label, the activity its tap asks
 * for, and that the screen it asks for starts with the same title in its action bar and stays
 * open.
 */
package com.app.goalPOS;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.app.goalPOS.pos.PosActivity;
import com.app.goalPOS.product.ProductStockActivity;
import com.app.goalPOS.report.ProfitAndLossReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the launcher, and each screen opened from its button. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void setUp() throws Exception {
        TestShop.fresh();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The content view's first child is the column that MainActivity passes to setContentView.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        Class<?>[] screens = {PosActivity.class, ProductStockActivity.class, ProfitAndLossReport.class, User_Settings.class};
        // The English text of each button's string resource, in SCREENS order.
        String[] titles = {"POS", "Stock", "Profit and Loss", "User Privileges"};
        for (int i = 0; i < screens.length; i++) {
            Button button = (Button) buttons.getChildAt(i);
            assertEquals(titles[i], button.getText().toString());
            button.performClick();
            // getNextStartedActivity hands out each started intent only once, so every pass reads
            // the intent of its own tap.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Builds the screen from the launcher's own intent, as the app would start it.
            AppCompatActivity screen = Robolectric.buildActivity(screens[i].asSubclass(AppCompatActivity.class), intent).setup().get();
            assertEquals(titles[i], screen.getSupportActionBar().getTitle().toString());
            assertFalse(screen.isFinishing());
        }
    }
}
