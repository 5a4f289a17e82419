/*
 * Robolectric tests for the stock screen. Each test starts from a fresh shop holding Rice without
 * an image and Tea with one, opens ProductStockActivity and keeps its RecyclerView in list. Row
 * text is read through TestShop.row. Deletes go through the confirmation dialog and are then
 * checked against both the adapter and the products table.
 */
package com.app.goalPOS.product;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.goalPOS.R;
import com.app.goalPOS.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The stock list: its rows, and delete after a confirmation. */
@RunWith(RobolectricTestRunner.class)
public class ProductStockTest {

    /**
     * Set by openStock, so a test that adds products must call openStock again before it can see
     * them.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestShop.fresh();
        // Rice has an empty image and Tea has TestShop.IMAGE, so row 0 covers the placeholder and
        // row 1 a decoded picture.
        TestShop.product("Rice", 200, 150, 5, "");
        TestShop.product("Tea", 100, 80, 7, TestShop.IMAGE);
        openStock();
    }

    private void openStock() {
        ProductStockActivity screen = TestShop.open(ProductStockActivity.class, 1);
        // Takes the first child of android.R.id.content, so this breaks if the activity wraps its
        // list in another layout.
        list = (RecyclerView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private String text(int position, int id) {
        return ((TextView) TestShop.row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowStockAndPricesWithCurrencyAndImage() {
        assertEquals("Rice", text(0, R.id.txt_product_name));
        assertEquals("Stock 5", text(0, R.id.txt_product_stock));
        assertEquals("Buy price: $120", text(0, R.id.txt_product_buy_price));
        assertEquals("Sell price: $200", text(0, R.id.txt_product_sell_price));
        ImageView placeholder = TestShop.row(list, 0).findViewById(R.id.product_image);
        // getCreatedFromResId shows that the drawable was loaded from the placeholder resource,
        // not merely that some drawable is set.
        assertEquals(R.drawable.image_placeholder, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
        ImageView image = TestShop.row(list, 1).findViewById(R.id.product_image);
        // The cast throws, failing the test, unless the image was set as a BitmapDrawable.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void aRecycledRowWithoutAnImageShowsThePlaceholder() {
        TestShop.product("Salt", 10, 8, 3, null);
        openStock();
        // Tea's holder already shows a bitmap. Binding Salt (position 2, null image) into it
        // checks that the adapter resets the image to the placeholder instead of leaving Tea's
        // picture.
        RecyclerView.ViewHolder tea = list.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(tea, 2);
        ImageView image = tea.itemView.findViewById(R.id.product_image);
        assertEquals(R.drawable.image_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private void answer(int position, int button) {
        TestShop.row(list, position).findViewById(R.id.img_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Want to delete this product?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Idling the main looper runs work posted by the button, such as the delete and the toast,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksFirstThenNoKeepsAndYesDeletes() {
        answer(0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("2", TestShop.value("SELECT COUNT(*) FROM products"));

        // Yes on row 0 removes Rice, so Tea moves up to position 0 in both the list and the table.
        answer(0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Product deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Tea", TestShop.value("SELECT product_name FROM products"));
        assertEquals("Tea", text(0, R.id.txt_product_name));
    }
}
