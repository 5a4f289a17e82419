/*
 * Drives the user privileges screen through the launcher. The fourteen boxes must show the saved
 * flags, Update must write the boxes back and confirm with a toast, and the up arrow must finish
 * the screen.
 */
package com.app.goalPOS;

import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user privileges screen: the saved flags, Update, the up arrow. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest {

    // Manager boxes, then sales person boxes, each in updatesetting's order.
    private static final int[] BOXES = {R.id.Pos, R.id.customer, R.id.supplier, R.id.Products, R.id.orders,
            R.id.expense, R.id.report, R.id.PosSales, R.id.customerSales, R.id.supplierSales, R.id.ProductsSales,
            R.id.ordersSales, R.id.expenseSales, R.id.reportSales};

    @Before
    public void setUp() throws Exception {
        TestShop.fresh();
    }

    /**
     * Renders the boxes as a string of 1s and 0s in BOXES order, matching the column order of the
     * query below.
     */
    private String shown(User_Settings screen) {
        StringBuilder flags = new StringBuilder();
        for (int box : BOXES) {
            flags.append(((CheckBox) screen.findViewById(box)).isChecked() ? "1" : "0");
        }
        return flags.toString();
    }

    @Test
    public void showsSavedFlagsAndUpdateSavesTheBoxes() {
        // From the seeded 11111111100000 this gives 1101110 for the manager columns and 1100100
        // for the sales ones; POSSales was already 1.
        TestShop.sql("UPDATE user_privileges SET Suppliers = 0, Report = 0, POSSales = 1, OrdersSales = 1");
        User_Settings screen = TestShop.open(User_Settings.class, 3);
        assertEquals("11011101100100", shown(screen));

        ((CheckBox) screen.findViewById(R.id.Pos)).setChecked(false);
        ((CheckBox) screen.findViewById(R.id.reportSales)).setChecked(true);
        screen.findViewById(R.id.updatebtn).performClick();
        assertEquals("Settings Updated", ShadowToast.getTextOfLatestToast());
        // SQLite's || joins the fourteen integer flags as text, so the row reads back as one
        // string in updatesetting's order.
        assertEquals("01011101100101", TestShop.value("SELECT POS || Customers || Suppliers || Products || Orders || Expense"
                + " || Report || POSSales || CustomersSales || SuppliersSales || ProductsSales || OrdersSales"
                + " || ExpenseSales || ReportSales FROM user_privileges"));
        // A second launch reads the saved row again, showing that the update was stored and not
        // only held in the boxes.
        assertEquals("01011101100101", shown(TestShop.open(User_Settings.class, 3)));

        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
