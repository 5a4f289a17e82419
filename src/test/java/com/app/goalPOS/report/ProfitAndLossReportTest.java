/*
 * Robolectric tests for ProfitAndLossReport. setUp fills a fresh shop with a 15 tax, one sale and
 * one expense dated today, and one sale and one expense dated 2020-01-15, then opens the report.
 * The tests read the figure TextViews by id. They change the range through the date fields'
 * pickers and the Relod button, and run the export from the menu through the folder chooser,
 * reading the resulting .xls back with Apache POI. The main looper is idled after each dialog
 * button, so posted work finishes before the asserts.
 */
package com.app.goalPOS.report;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.goalPOS.R;
import com.app.goalPOS.TestShop;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profit and loss report: today's figures, a date range, the export. */
@RunWith(RobolectricTestRunner.class)
public class ProfitAndLossReportTest {

    private ProfitAndLossReport report;

    @Before
    public void setUp() throws Exception {
        TestShop.fresh();
        // VAT is 15% of revenue: 15% of 200 is 30 today, and 15% of 500 is 75 on 2020-01-15.
        TestShop.sql("UPDATE shop SET tax = ?", 15);
        String sale = "INSERT INTO order_details (product_name, product_qty, product_price, product_buy_price, order_date) VALUES (?, ?, ?, ?, ?)";
        // Today's sale is 2 at 100, giving revenue 200. At buy price 60 the cost is 120, which
        // txttotalDiscount shows, leaving product profit 80.
        TestShop.sql(sale, "Rice", 2, 100, 60, TestShop.TODAY);
        // This sale and the 1000 expense fall outside today, so the opening figures leave them
        // out, yet the opening list still shows both sales.
        TestShop.sql(sale, "Tea", 1, 500, 100, "2020-01-15");
        String expense = "INSERT INTO expense (expense_name, expense_amount, expense_date) VALUES (?, ?, ?)";
        TestShop.sql(expense, "Rent", 30, TestShop.TODAY);
        TestShop.sql(expense, "Repairs", 1000, "2020-01-15");
        report = TestShop.open(ProfitAndLossReport.class, 2);
    }

    private String text(int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    private RecyclerView list() {
        return report.findViewById(R.id.recycler);
    }

    /**
     * DatePickerDialog months count from 0, so month 0 is January, as the 2020-01-15 check shows.
     */
    private void pick(int field, int year, int month, int day) {
        report.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithTodaysFiguresAndAllSoldItemsAndUpCloses() {
        assertEquals(TestShop.TODAY, text(R.id.startET));
        assertEquals("$200.0", text(R.id.totalrevenues));
        assertEquals("$80.0", text(R.id.totalproductprofit));
        assertEquals("$120.0", text(R.id.txttotalDiscount));
        assertEquals("VAT (15.0% of $200.0): $30.0", text(R.id.totalTax));
        // The main price is revenue plus VAT, 200 + 30 = 230. Net profit is product profit less
        // expenses, 80 - 30 = 50, so no loss shows.
        assertEquals("$230.0", text(R.id.txtTotalMainPrice));
        assertEquals("$30.0", text(R.id.totalExpenses));
        assertEquals("$50.0", text(R.id.totalprofit));
        assertEquals("No Losses", text(R.id.totalLoss));
        assertEquals(2, list().getAdapter().getItemCount());
        // Row 1 is Tea: (500 - 100) × 1 = 400, shown without decimals, unlike the totals.
        assertEquals("Profit: $400", ((TextView) TestShop.row(list(), 1).findViewById(R.id.txt_profit)).getText().toString());

        shadowOf(report).clickMenuItem(android.R.id.home);
        assertTrue(report.isFinishing());
    }

    @Test
    public void reloadShowsTheChosenRangeOrNoData() {
        pick(R.id.startET, 2020, 0, 15);
        // Start and end on the same day still pick up that day's rows, so both ends of the range
        // are included.
        pick(R.id.endET, 2020, 0, 15);
        assertEquals("2020-01-15", text(R.id.startET));
        report.findViewById(R.id.Relod).performClick();
        assertEquals("$500.0", text(R.id.totalrevenues));
        // 575 is 500 plus 75 VAT. Product profit 500 - 100 = 400 is below the 1000 expense, so the
        // loss is 1000 - 400 = 600 and profit reads No Profit.
        assertEquals("$575.0", text(R.id.txtTotalMainPrice));
        assertEquals("$400.0", text(R.id.totalproductprofit));
        assertEquals("$100.0", text(R.id.txttotalDiscount));
        assertEquals("$1000.0", text(R.id.totalExpenses));
        assertEquals("No Profit", text(R.id.totalprofit));
        assertEquals("$600.0", text(R.id.totalLoss));
        assertEquals(1, list().getAdapter().getItemCount());

        // A range with no rows gives the toast, hides the list and resets revenue to 0.
        pick(R.id.startET, 2019, 0, 1);
        pick(R.id.endET, 2019, 0, 2);
        report.findViewById(R.id.Relod).performClick();
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list().getVisibility());
        assertEquals("$0.0", text(R.id.totalrevenues));
    }

    /** Opens the folder chooser from the menu, taps the folder named, and chooses it. */
    private void exportTo(String folder) {
        shadowOf(report).clickMenuItem(R.id.menu_export_data);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), shadowOf(chooser).getTitle().toString());
        ListView folders = chooser.getListView();
        for (int i = 0; i < folders.getCount(); i++) {
            if (folders.getItemAtPosition(i).equals(folder)) {
                // Tapping a name opens that folder in a new dialog, so Choose is taken from the
                // latest dialog rather than from chooser. A name that matches nothing taps nothing
                // and leaves the storage root chosen.
                folders.performItemClick(null, i, i);
            }
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exportWritesTheExpenseTableToTheChosenFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "exports");
        // mkdirs returns false if the folder already exists, so the test needs a storage area
        // without it.
        assertTrue(folder.mkdirs());
        exportTo("exports");
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // idleFor moves the main looper clock on five seconds, so work the report posts with a
        // delay runs before the dialog is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(progress.isShowing());
        assertEquals("Data successfully exported", ShadowToast.getTextOfLatestToast());

        Sheet sheet = new HSSFWorkbook(new FileInputStream(new File(folder, "profitloss.xls"))).getSheetAt(0);
        // Row 0 holds the column names, with expense_amount third. Row 2 is the second record,
        // Repairs, and a last row number of 2 means exactly the two expenses were written.
        assertEquals("expense_amount", sheet.getRow(0).getCell(2).getStringCellValue());
        assertEquals("Repairs", sheet.getRow(2).getCell(1).getStringCellValue());
        assertEquals(2, sheet.getLastRowNum());
    }

    @Test
    public void exportThatCannotWriteShowsTheFailureToast() {
        // A folder named profitloss.xls at the storage root stops the export from opening that
        // path as a file, so the export fails and the dialog closes.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "profitloss.xls").mkdirs());
        exportTo("");
        assertEquals("Data export failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
