/*
 * Loads a saved set of fourteen on/off privilege flags into two groups of seven checkboxes, and
 * writes all fourteen back when the update button is tapped. onCreate reads the first row returned
 * by getUserprevMang and ticks each box whose column holds "1". It then registers a click listener
 * that turns each box into a 1 or 0 field and passes them, in a fixed order, to updatesetting. The
 * int fields are shared between onCreate and that listener, and every tap rewrites all of them.
 * The action bar's up arrow closes the screen.
 */
package com.app.goalPOS;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.app.goalPOS.database.DatabaseAccess;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

public class User_Settings extends AppCompatActivity {

    /**
     * Used only to switch off their clickability in onCreate.
     */
    CardView Sales, Manager;
    /**
     * Boxes ending in S mirror the columns whose names end in Sales (POSSales, CustomersSales and
     * so on). The unsuffixed boxes on the next line mirror POS, Customers, Suppliers, Products,
     * Orders, Expense and Report.
     */
    CheckBox posS,customersS,suppliersS,productsS,ordersS,expenseS,reportsS;
    CheckBox pos,customers,suppliers,products,orders,expense,reports;
    Button update;
    /**
     * Flags sent to updatesetting: 1 when the matching box is checked, 0 otherwise. They keep
     * their values between taps, but each tap overwrites all fourteen before they are used.
     */
    int vpos = 0, vproducts = 0, vexpense = 0, vsuppliers = 0, vorders = 0, vreports = 0, vcustomers = 0;
    int vposS = 0, vproductsS = 0, vexpenseS = 0, vsuppliersS = 0, vordersS = 0, vreportsS = 0, vcustomersS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user__settings);

        getSupportActionBar().setTitle(R.string.user_privilages);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Shows the up arrow; tapping it arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_gradient));
        getSupportActionBar().setElevation(0f);

        Sales = findViewById(R.id.sales_person);
        pos = findViewById(R.id.Pos);
        update = findViewById(R.id.updatebtn);

        customers = findViewById(R.id.customer);
        suppliers = findViewById(R.id.supplier);
        products = findViewById(R.id.Products);
        orders = findViewById(R.id.orders);
        expense = findViewById(R.id.expense);
        reports = findViewById(R.id.report);

        posS = findViewById(R.id.PosSales);
        customersS = findViewById(R.id.customerSales);
        suppliersS = findViewById(R.id.supplierSales);
        productsS = findViewById(R.id.ProductsSales);
        ordersS = findViewById(R.id.ordersSales);
        expenseS = findViewById(R.id.expenseSales);
        reportsS = findViewById(R.id.reportSales);

        Manager = findViewById(R.id.card_manager);

        Sales.setClickable(false);
        Manager.setClickable(false);

        // One DatabaseAccess instance is opened here for the initial read. The click listener
        // captures it, which is why it is final, and reopens it before each write.
        final DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        databaseAccess.open();

        // Only the first row is read, so the list must hold at least one row and every key read
        // below must map to a non-null value. An empty list makes get(0) throw
        // IndexOutOfBoundsException, and a missing key makes the equals call throw
        // NullPointerException.
        List<HashMap<String, String>> privileges = databaseAccess.getUserprevMang();
        String posSales = privileges.get(0).get("POSSales");
        String customerSales = privileges.get(0).get("CustomersSales");
        String supplierSales = privileges.get(0).get("SuppliersSales");
        String productSales = privileges.get(0).get("ProductsSales");
        String orderSales = privileges.get(0).get("OrdersSales");
        String expenseSales = privileges.get(0).get("ExpenseSales");
        String reportSales = privileges.get(0).get("ReportSales");

        // Boxes are only ever set to checked, never cleared here. Any value other than "1", such
        // as "0", leaves a box in the state the layout gives it.
        if(posSales.equals("1")) posS.setChecked(true);
        if(customerSales.equals("1")) customersS.setChecked(true);
        if(productSales.equals("1")) productsS.setChecked(true);
        if(supplierSales.equals("1")) suppliersS.setChecked(true);
        if(orderSales.equals("1")) ordersS.setChecked(true);
        if(reportSales.equals("1")) reportsS.setChecked(true);
        if(expenseSales.equals("1")) expenseS.setChecked(true);

        String posPri = privileges.get(0).get("POS");
        String customerPri = privileges.get(0).get("Customers");
        String supplierPri = privileges.get(0).get("Suppliers");
        String productPri = privileges.get(0).get("Products");
        String orderPri = privileges.get(0).get("Orders");
        String expensePri = privileges.get(0).get("Expense");
        String reportPri = privileges.get(0).get("Report");

        if(posPri.equals("1")) pos.setChecked(true);
        if(customerPri.equals("1")) customers.setChecked(true);
        if(productPri.equals("1")) products.setChecked(true);
        if(supplierPri.equals("1")) suppliers.setChecked(true);
        if(orderPri.equals("1")) orders.setChecked(true);
        if(reportPri.equals("1")) reports.setChecked(true);
        if(expensePri.equals("1")) expense.setChecked(true);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every box is mapped to 1 or 0 on each tap, so unticking a box sends 0 even if it
                // was 1 when the screen opened. Example: pos checked and posS unchecked give vpos
                // = 1 and vposS = 0.
                if(pos.isChecked()) {
                    vpos = 1;
                } else {
                    vpos = 0;
                }
                if(products.isChecked()) {
                    vproducts = 1;
                } else {
                    vproducts = 0;
                }
                if(expense.isChecked()) {
                    vexpense = 1;
                } else {
                    vexpense = 0;
                }
                if(suppliers.isChecked()) {
                    vsuppliers = 1;
                } else {
                    vsuppliers = 0;
                }
                if(orders.isChecked()) {
                    vorders = 1;
                } else {
                    vorders = 0;
                }
                if(reports.isChecked()) {
                    vreports = 1;
                } else {
                    vreports = 0;
                }
                if(customers.isChecked()) {
                    vcustomers = 1;
                } else {
                    vcustomers = 0;
                }
                if(posS.isChecked()) {
                    vposS = 1;
                } else {
                    vposS = 0;
                }
                if(productsS.isChecked()) {
                    vproductsS = 1;
                } else {
                    vproductsS = 0;
                }
                if(expenseS.isChecked()) {
                    vexpenseS = 1;
                } else {
                    vexpenseS = 0;
                }
                if(suppliersS.isChecked()) {
                    vsuppliersS = 1;
                } else {
                    vsuppliersS = 0;
                }
                if(ordersS.isChecked()) {
                    vordersS = 1;
                } else {
                    vordersS = 0;
                }
                if(reportsS.isChecked()) {
                    vreportsS = 1;
                } else {
                    vreportsS = 0;
                }
                if(customersS.isChecked()) {
                    vcustomersS = 1;
                } else {
                    vcustomersS = 0;
                }

                databaseAccess.open();
                // The argument order differs from the order of the checks above. It runs: the
                // seven unsuffixed flags (pos, customers, suppliers, products, orders, expense,
                // reports), then the seven sales flags in the same order. Any change must keep it
                // matching updatesetting's parameter order.
                boolean check = databaseAccess.updatesetting(vpos, vcustomers, vsuppliers, vproducts, vorders, vexpense, vreports, vposS, vcustomersS, vsuppliersS, vproductsS, vordersS, vexpenseS, vreportsS);
                // The toast appears only when updatesetting returns true. A false result shows
                // nothing, and the connection is closed in both cases.
                if(check){
                    Toasty.success(getApplicationContext(), "Settings Updated", Toast.LENGTH_LONG).show();
                }

                databaseAccess.close();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled: it finishes the activity and returns true to mark
        // the event consumed. Any other item goes to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
