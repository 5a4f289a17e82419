/*
 * Checks the figure methods against sums worked by hand, and the cart's add-once rule. Each call
 * is preceded by open() because every method closes the database when it is done.
 */
package com.app.goalPOS.database;

import com.app.goalPOS.TestShop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The sums and the cart answers that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseAccessTest {

    private DatabaseAccess databaseAccess;

    @Before
    public void setUp() throws Exception {
        TestShop.fresh();
        databaseAccess = DatabaseAccess.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rangesIncludeBothEndDatesAndSumEachFigure() {
        String sale = "INSERT INTO order_details (product_name, product_qty, product_price, product_buy_price, order_date) VALUES (?, ?, ?, ?, ?)";
        // Only Rice and Tea fall in January; Salt lies a day past the end, and the 900 expense a
        // day before the start.
        TestShop.sql(sale, "Rice", 2, 100, 60, "2024-01-01");
        TestShop.sql(sale, "Tea", 3, 10, 4, "2024-01-31");
        TestShop.sql(sale, "Salt", 1, 1000, 1, "2024-02-01");
        String expense = "INSERT INTO expense (expense_name, expense_amount, expense_date) VALUES (?, ?, ?)";
        TestShop.sql(expense, "Rent", 50, "2024-01-01");
        TestShop.sql(expense, "Power", 7, "2024-01-31");
        TestShop.sql(expense, "Tax", 900, "2023-12-31");

        databaseAccess.open();
        // Rice 2 × 100 plus Tea 3 × 10 gives 230. Profit is (100 - 60) × 2 + (10 - 4) × 3 = 98,
        // cost is 60 × 2 + 4 × 3 = 132, and expenses are 50 + 7 = 57.
        assertEquals(230, databaseAccess.getTotalOrderPricedate("2024-01-01", "2024-01-31"), 0);
        databaseAccess.open();
        assertEquals(98, databaseAccess.totalProductProfitdate("2024-01-01", "2024-01-31"), 0);
        databaseAccess.open();
        assertEquals(132, databaseAccess.totalProductCostdate("2024-01-01", "2024-01-31"), 0);
        databaseAccess.open();
        assertEquals(57, databaseAccess.getTotalExpensewithdate("2024-01-01", "2024-01-31"), 0);
        databaseAccess.open();
        assertEquals(2, databaseAccess.getAllSalesItemsdate("2024-01-01", "2024-01-31").size());
        databaseAccess.open();
        // All dates: 230 plus Salt's 1000 gives 1230, while a month without sales sums to 0.
        assertEquals(1230, databaseAccess.getTotalOrderPrice("all"), 0);
        databaseAccess.open();
        assertEquals(0, databaseAccess.getTotalOrderPricedate("2024-03-01", "2024-03-31"), 0);
    }

    @Test
    public void cartAddsAProductOnceThenAnswersAlreadyInTheCart() {
        databaseAccess.open();
        assertEquals(1, databaseAccess.addToCart("7", "0", "100", "100", "", 2));
        databaseAccess.open();
        // The same product_id with a new discount answers 2 and leaves the first row in place, so
        // the count stays 1.
        assertEquals(2, databaseAccess.addToCart("7", "5", "100", "95", "", 1));
        databaseAccess.open();
        assertEquals(1, databaseAccess.getCartItemCount());
    }
}
