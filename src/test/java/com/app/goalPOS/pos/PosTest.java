/*
 * Drives the POS list through the launcher with two products made in setUp. Rice sells at 200
 * retail and 150 wholesale, with stock 2 and no image; Tea sells at 100 and 80, with stock 5 and
 * an image. Each test reads rows after a layout pass. It checks the text the list shows, the cart
 * rows read back by SQL, and the toasts and field errors the screen raises.
 */
package com.app.goalPOS.pos;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.goalPOS.R;
import com.app.goalPOS.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The POS list: prices, discount and quantity, steppers, add to cart. */
@RunWith(RobolectricTestRunner.class)
public class PosTest {

    private PosActivity pos;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestShop.fresh();
        TestShop.product("Rice", 200, 150, 2, "");
        TestShop.product("Tea", 100, 80, 5, TestShop.IMAGE);
    }

    private void openPos() {
        // Index 0 is the launcher's POS button; each call builds a new screen, which rereads
        // settings such as the discount type.
        pos = TestShop.open(PosActivity.class, 0);
        list = pos.findViewById(R.id.recycler);
    }

    private TextView view(int position, int id) {
        return TestShop.row(list, position).findViewById(id);
    }

    private String text(int position, int id) {
        return view(position, id).getText().toString();
    }

    @Test
    public void rowsShowRetailThenWholesalePriceWithCurrencyAndImage() {
        openPos();
        assertEquals("Rice", text(0, R.id.txt_product_name));
        // The $ comes from the seeded shop row.
        assertEquals("Retail Price: $", text(0, R.id.txtcurrency));
        assertEquals("200.0", text(0, R.id.txt_price));
        ImageView placeholder = TestShop.row(list, 0).findViewById(R.id.img_product);
        assertEquals(R.drawable.image_placeholder, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
        ImageView image = TestShop.row(list, 1).findViewById(R.id.img_product);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        ((RadioButton) pos.findViewById(R.id.radio_wholesale)).performClick();
        // The radio sets the singleton's sale type and rebinds, so both rows switch to wholesale:
        // Rice 150, Tea 80.
        assertEquals("Whole Price: $", text(0, R.id.txtcurrency));
        assertEquals("150.0", text(0, R.id.txt_price));
        assertEquals("80.0", text(1, R.id.txt_price));
    }

    @Test
    public void discountAndQuantityRecomputeThePriceByDiscountType() {
        openPos();
        // With the seeded percent type, 10 off 200 leaves 200 × (1 - 10/100) = 180, and quantity 3
        // makes 540.
        view(0, R.id.txtDiscount).setText("10");
        view(0, R.id.txtQuantity).setText("3");
        assertEquals("180.0", text(0, R.id.txtDiscountedPrice));
        assertEquals("540.0", text(0, R.id.txtTotalPrice));
        assertEquals("%", text(0, R.id.txtDiscountType));

        TestShop.sql("UPDATE shop SET discount_type = ?", "value");
        openPos();
        // With the value type the discount is an amount: 100 - 15 = 85, and 85 × 3 = 255; the type
        // label shows the currency instead of %.
        view(1, R.id.txtDiscount).setText("15");
        assertEquals("85.0", text(1, R.id.txtDiscountedPrice));
        view(1, R.id.txtQuantity).setText("3");
        assertEquals("255.0", text(1, R.id.txtTotalPrice));
        assertEquals("$", text(1, R.id.txtDiscountType));
    }

    @Test
    public void steppersStayBetweenZeroAndTheStock() {
        openPos();
        // Rice has stock 2, so the third plus leaves the quantity at 2, a total of 2 × 200 = 400;
        // three minuses stop at 0.
        for (int i = 0; i < 3; i++) {
            view(0, R.id.btnPlus).performClick();
        }
        assertEquals("2", text(0, R.id.txtQuantity));
        assertEquals("400.0", text(0, R.id.txtTotalPrice));
        for (int i = 0; i < 3; i++) {
            view(0, R.id.btnMinus).performClick();
        }
        assertEquals("0", text(0, R.id.txtQuantity));
    }

    @Test
    public void aRecycledRowWithoutAnImageShowsThePlaceholder() {
        TestShop.product("Salt", 10, 8, 3, null);
        openPos();
        // Rebinds Tea's holder, which showed a bitmap, to Salt, which has a null image; the
        // placeholder must replace the old picture.
        RecyclerView.ViewHolder tea = list.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(tea, 2);
        ImageView image = tea.itemView.findViewById(R.id.img_product);
        assertEquals(R.drawable.image_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anEmptyQuantityStepsFromZero() {
        TestShop.sql("UPDATE shop SET discount_type = ?", "value");
        openPos();
        // An empty quantity counts as 0: minus keeps it at 0 and plus makes it 1.
        view(0, R.id.txtQuantity).setText("");
        view(0, R.id.txtDiscount).setText("5");
        view(0, R.id.btnMinus).performClick();
        assertEquals("0", text(0, R.id.txtQuantity));
        view(0, R.id.txtQuantity).setText("");
        view(0, R.id.btnPlus).performClick();
        assertEquals("1", text(0, R.id.txtQuantity));
    }

    @Test
    public void aDiscountThatTheRowRejectsAddsAtTheFullPrice() {
        openPos();
        // 100 % off leaves nothing, and 150 off is more than Tea's 100, so each row keeps the full
        // price and the cart stores discount 0 with a price equal to the real cost.
        view(0, R.id.txtDiscount).setText("100");
        assertEquals("200.0", text(0, R.id.txtDiscountedPrice));
        view(0, R.id.btn_add_cart).performClick();
        TestShop.sql("UPDATE shop SET discount_type = ?", "value");
        openPos();
        view(1, R.id.txtDiscount).setText("150");
        assertEquals("100.0", text(1, R.id.txtDiscountedPrice));
        view(1, R.id.btn_add_cart).performClick();
        assertEquals("0 200.0 200.0, 0 100.0 100.0", TestShop.value("SELECT group_concat(product_discount || ' ' || product_price"
                + " || ' ' || product_realcost, ', ') FROM product_cart"));
    }

    @Test
    public void addToCartWritesTheRowOnceAndRefusesAnEmptyOrZeroQuantity() {
        openPos();
        // The cart starts empty, so the badge is hidden.
        assertEquals(View.INVISIBLE, PosActivity.txtCount.getVisibility());
        // Typing Ri fires the search watcher, which leaves only Rice.
        PosActivity.etxtSearch.setText("Ri");
        assertEquals(1, list.getAdapter().getItemCount());

        view(0, R.id.txtDiscount).setText("10");
        view(0, R.id.txtQuantity).setText("2");
        view(0, R.id.btn_add_cart).performClick();
        assertEquals("Product added to cart", ShadowToast.getTextOfLatestToast());
        // The discount column holds the amount off, 200 - 180 = 20, beside the list price 200, the
        // discounted 180 and the quantity 2.
        assertEquals("20.0 200.0 180.0 2", TestShop.value(
                "SELECT product_discount || ' ' || product_price || ' ' || product_realcost || ' ' || product_qty FROM product_cart"));
        assertEquals(View.VISIBLE, PosActivity.txtCount.getVisibility());
        assertEquals("1", PosActivity.txtCount.getText().toString());
        // The add clears the search, which rebuilds the full two-row list.
        assertEquals("", PosActivity.etxtSearch.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());

        view(0, R.id.btn_add_cart).performClick();
        assertEquals("Product already added to cart", ShadowToast.getTextOfLatestToast());

        // Zero and empty quantities are refused with field errors, so the cart still holds only
        // the Rice row.
        view(1, R.id.txtQuantity).setText("0");
        view(1, R.id.btn_add_cart).performClick();
        assertEquals("Quantity can not be zero", view(1, R.id.txtQuantity).getError().toString());
        view(1, R.id.txtQuantity).setText("");
        view(1, R.id.btn_add_cart).performClick();
        assertEquals("Quantity can not be empty", view(1, R.id.txtQuantity).getError().toString());
        assertEquals("1", TestShop.value("SELECT COUNT(*) FROM product_cart"));
    }
}
