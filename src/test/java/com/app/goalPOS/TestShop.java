/*
 * Gives the tests a fresh database each time, direct SQL access to it, and a way to reach screens
 * as a user does, through the launcher's buttons. fresh() must run before anything in a test
 * touches DatabaseAccess. sql() and value() then work on their own connection to the same file,
 * apart from the singleton's open and close cycle.
 */
package com.app.goalPOS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.goalPOS.database.DatabaseAccess;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/** Test set-up: a new database for each test, rows written by SQL, and screens opened from the launcher. */
public class TestShop {

    /** A base64 PNG of one pixel, as the product_image column holds an image. */
    public static final String IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /**
     * Formatted in the same yyyy-MM-dd shape as the stored order and expense dates.
     */
    public static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

    /** Forgets the database of the last test, and tells the host the POS list's sound clip. */
    public static void fresh() throws Exception {
        Field instance = DatabaseAccess.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes the next getInstance build a new helper for this test's
        // application.
        instance.set(null, null);
        // Registers a 200 ms length with no preparation delay for the clip's resource URI, so that
        // Robolectric's media player shadow can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.app.goalPOS/" + R.raw.delete_sound),
                new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    private static SQLiteDatabase database() {
        Context app = RuntimeEnvironment.getApplication();
        // Opening through the singleton first makes the helper create the file and its tables;
        // closing again leaves the file free for the separate connection below.
        DatabaseAccess.getInstance(app).open();
        DatabaseAccess.getInstance(app).close();
        return SQLiteDatabase.openDatabase(app.getDatabasePath("smart_pos.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    public static void sql(String statement, Object... args) {
        SQLiteDatabase database = database();
        database.execSQL(statement, args);
        database.close();
    }

    /** The first column of the first row that a query gives. */
    public static String value(String query, String... args) {
        SQLiteDatabase database = database();
        String value = DatabaseUtils.stringForQuery(database, query, args);
        database.close();
        return value;
    }

    public static void product(String name, double sellPrice, double wholesalePrice, int stock, String image) {
        // Every product gets a buy price of 120; the remaining values bind in order to the five ?
        // marks.
        sql("INSERT INTO products (product_name, product_buy_price, product_sell_price, wholeSale_price, product_stock, product_image)"
                + " VALUES (?, 120, ?, ?, ?, ?)", name, sellPrice, wholesalePrice, stock, image);
    }

    /** Starts the launcher, taps the button of the given screen and starts the screen it asks for. */
    public static <T extends Activity> T open(Class<T> screen, int button) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        // Button indexes follow MainActivity's SCREENS: 0 POS, 1 stock, 2 report, 3 user
        // privileges.
        buttons.getChildAt(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The item view of a list's row, after a layout pass. */
    public static View row(RecyclerView list, int position) {
        // A fixed 1080 by 4000 measure and layout make the list create holders for the rows that
        // fit; a row outside that area has no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
