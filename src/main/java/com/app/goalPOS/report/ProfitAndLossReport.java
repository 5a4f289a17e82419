/*
 * Shows a profit-and-loss summary and a list of sales items for a date range, pulling every figure
 * from the shared DatabaseAccess instance. onCreate binds the views, puts today's date in both
 * date fields and computes the figures once. The reload button recomputes them from whatever dates
 * the fields hold at click time. The date pickers only write into the fields and never trigger a
 * recompute. The fields total_pricesales, total_priceexpens and tax carry values between these
 * stages, and the export menu item leads through a folder chooser to onExport.
 */
package com.app.goalPOS.report;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajts.androidmads.library.SQLiteToExcel;
import com.app.goalPOS.R;
import com.app.goalPOS.adapter.ProfitReportAdapter;
import com.app.goalPOS.database.DatabaseAccess;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obsez.android.lib.filechooser.ChooserDialog;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ProfitAndLossReport extends AppCompatActivity {
    /**
     * tax holds the VAT percentage last read from the database and stays at its default 0 until
     * getTax first succeeds; total_price receives the all-orders total at the end of onCreate.
     */
    double total_price, tax;

    /**
     * mYear, mMonth and mDay are reset to today's date each time a picker opens, so every picker
     * dialog starts on today.
     */
    int mYear, mMonth, mDay, mHour, mMinute;
    private RecyclerView recyclerView;
    private ProfitReportAdapter orderDetailsAdapter;
    List<HashMap<String, String>> orderDetailsList;
    TextView txtNoProducts, txtTotalPrice,txtTotalSales,txtMainTotalSales,txtTax,txtTotalCost,totalproductprofit;
    TextView txtTotalExpens;
    TextView profit;
    TextView loss;
    EditText endEditText;
    public static String endingDate="";
    public static String startingDate="";
    TextView ReportText;
    Button Relod;
    /**
     * Both pickers write into this one field, so it always holds the last date built by either
     * picker.
     */
    String date_time = "";
    EditText startEditText;
    double total_priceexpens;
    double total_pricesales;
    /**
     * Created in the export listener's onStart and dismissed in onCompleted or onError, so those
     * callbacks depend on onStart having run first.
     */
    ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_and_loss_report);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_gradient));
        getSupportActionBar().setTitle(R.string.Profit_sales_graph);



        startEditText=findViewById(R.id.startET);
        endEditText=findViewById(R.id.endET);
        txtTotalSales=findViewById(R.id.totalrevenues);
        txtMainTotalSales=findViewById(R.id.txtTotalMainPrice);
        txtTax=findViewById(R.id.totalTax);
        // Despite the view id, this label is filled with the total product cost for the range.
        txtTotalCost=findViewById(R.id.txttotalDiscount);
        ReportText=findViewById(R.id.foryear);
        recyclerView = findViewById(R.id.recycler);
        Relod=findViewById(R.id.Relod);
        txtTotalPrice = findViewById(R.id.txt_total_price);

        totalproductprofit= findViewById(R.id.totalproductprofit);

        AdView mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        txtTotalExpens=findViewById(R.id.totalExpenses);
        profit=findViewById(R.id.totalprofit);
        loss=findViewById(R.id.totalLoss);

        // Locale.ENGLISH keeps the digits ASCII, so the default matches the yyyy-MM-dd strings the
        // pickers build and the queries receive.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        startEditText.setText(currentDate);
        startEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker();
            }
        });
        endEditText.setText(currentDate);
        endEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker2();
            }
        });
        // Reads both fields at click time, so a date chosen in a picker only takes effect when
        // this button is pressed.
        Relod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String startdate=startEditText.getText().toString();
                String enddate=endEditText.getText().toString();

                DatabaseAccess databaseAccess = DatabaseAccess.getInstance(ProfitAndLossReport.this);
                databaseAccess.open();
                String currency = databaseAccess.getCurrency();

                databaseAccess.open();
                total_pricesales=databaseAccess.getTotalOrderPricedate(startdate,enddate);
                // Here sales are shown net, whereas the first load in onCreate adds tax/100 of
                // sales to the same label.
                txtTotalSales.setText(currency+total_pricesales);

                databaseAccess.open();

                total_priceexpens = databaseAccess.getTotalExpensewithdate(startdate,enddate);
                txtTotalExpens.setText(currency+total_priceexpens);

                databaseAccess.open();
                double profitd=databaseAccess.totalProductProfitdate(startdate,enddate);
                totalproductprofit.setText(currency+profitd);


                databaseAccess.open();
                double totalCost=databaseAccess.totalProductCostdate(startdate,enddate);
                txtTotalCost.setText(currency+totalCost);

                try {
                    databaseAccess.open();
                    tax=databaseAccess.getTax();
                    // Gross total is sales plus tax percent of sales; with tax 15 and sales 200,
                    // the VAT is 30 and the label shows 230.0.
                    txtMainTotalSales.setText(currency+((tax/100)*total_pricesales+total_pricesales));
                    txtTax.setText("VAT ("+tax+"% of "+currency+total_pricesales+"): "+ currency+((tax/100)*total_pricesales));
                }catch (Exception e){
                    // If reading the tax throws, only the gross total falls back to 0.00, and the
                    // VAT label keeps its previous text.
                    txtMainTotalSales.setText(currency+"0.00");
                }

                // Profit is product profit minus expenses; product cost and VAT are not subtracted
                // again. With product profit 500 and expenses 650 the result is -150, so the
                // profit label reads No Profit and the loss label shows 150.0.
                double profitamount = profitd - total_priceexpens;

                if (profitamount < 0) {
                    profit.setText("No Profit");
                    loss.setText(currency+ Math.abs(profitamount));
                } else {
                    loss.setText("No Losses");
                    profit.setText(currency+ profitamount);
                }

                // A new layout manager is set on every reload, replacing the one set in onCreate.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ProfitAndLossReport.this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setHasFixedSize(true);

                DatabaseAccess orderDatabaseAccess = DatabaseAccess.getInstance(ProfitAndLossReport.this);
                orderDatabaseAccess.open();
                orderDetailsList = orderDatabaseAccess.getAllSalesItemsdate(startdate,enddate);

               // The empty branch hides the list, and the other branch makes it visible again,
               // since an earlier empty result may have hidden it.
               if (orderDetailsList.size() <= 0) {
                        Toasty.info(ProfitAndLossReport.this, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        orderDetailsAdapter = new ProfitReportAdapter(ProfitAndLossReport.this, orderDetailsList);
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setAdapter(orderDetailsAdapter);
                    }
            }
        });

        // On first creation both values are today's date, set into the fields just above, so the
        // initial figures cover a single day.
        String strFrom=startEditText.getText().toString();
        String strEnd=endEditText.getText().toString();

        Date date = Calendar.getInstance().getTime();
        // Date.toString uses the default format and time zone, so this heading is not in the
        // yyyy-MM-dd form used by the fields.
        String today = date.toString();
        ReportText.setText(today);


        DatabaseAccess databaseAccess3 = DatabaseAccess.getInstance(ProfitAndLossReport.this);
        databaseAccess3.open();
        String currency = databaseAccess3.getCurrency();


        databaseAccess3.open();
        total_pricesales=databaseAccess3.getTotalOrderPricedate(strFrom,strEnd);
        // On a fresh activity tax is still 0 here, because getTax only runs further down, so this
        // label shows net sales.
        txtTotalSales.setText(currency+(total_pricesales+((tax/100)*total_pricesales)));


        databaseAccess3.open();
        double profitd=databaseAccess3.totalProductProfitdate(strFrom,strEnd);
        totalproductprofit.setText(currency+profitd);


        databaseAccess3.open();
        double totalCost=databaseAccess3.totalProductCostdate(strFrom,strEnd);
        txtTotalCost.setText(currency+totalCost);

        // Any exception in this block is swallowed, leaving the remaining labels in the block with
        // their earlier text.
        try {
            databaseAccess3.open();
            tax=databaseAccess3.getTax();

            databaseAccess3.open();
            // Runs the same range query as total_pricesales above, so it gives the same net figure
            // the gross total is built from.
            double totalOrderPricedate = databaseAccess3.getTotalOrderPricedate(strFrom, strEnd);
            txtMainTotalSales.setText(currency+((tax/100)*totalOrderPricedate+totalOrderPricedate));

            databaseAccess3.open();
            tax=databaseAccess3.getTax();
            // The VAT text is built from total_pricesales; with tax 15 and sales 200 it shows the
            // percentage, the base 200.0 and the amount 30.0.
            txtTax.setText("VAT ("+tax+"% of "+currency+total_pricesales+"): "+currency+((tax/100)*total_pricesales));


            // cost
            databaseAccess3.open();
            // Repeats the cost query made before this block and overwrites the same label with its
            // result.
            double totalCost2=databaseAccess3.totalProductCostdate(strFrom,strEnd);
            txtTotalCost.setText(currency+totalCost2);


        }catch (Exception e){
        }


        databaseAccess3.open();
       // Expenses are loaded after the try block, so the profit and loss lines below still run
       // when reading the tax fails.
       total_priceexpens = databaseAccess3.getTotalExpensewithdate(strFrom,strEnd);
        txtTotalExpens.setText(currency+total_priceexpens);


        double profitamount = profitd - total_priceexpens;

        if (profitamount < 0) {
            profit.setText("No Profit");
            loss.setText(currency + Math.abs(profitamount));
        } else {
            loss.setText("No Losses");
            profit.setText(currency + profitamount);
        }



        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        DatabaseAccess orderDatabaseAccess = DatabaseAccess.getInstance(ProfitAndLossReport.this);
        orderDatabaseAccess.open();
        // The initial list comes from the unfiltered getAllSalesItems rather than the date-range
        // query, so it shows every sales item until the first reload.
        orderDetailsList = orderDatabaseAccess.getAllSalesItems();

        if (orderDetailsList.size() <= 0) {
            Toasty.info(ProfitAndLossReport.this, R.string.no_data_found, Toast.LENGTH_SHORT).show();
            recyclerView.setVisibility(View.GONE);
        } else {
            orderDetailsAdapter = new ProfitReportAdapter(this, orderDetailsList);
            recyclerView.setAdapter(orderDetailsAdapter);
        }

        orderDatabaseAccess.open();
        // Each query in this activity is preceded by its own open() call, and this one follows
        // that pattern.
        total_price = orderDatabaseAccess.getTotalOrderPrice("all");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profitreport, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu ids come from the profitreport menu; any id not handled here goes to the
        // superclass.
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_export_data:
              // Export goes through the folder chooser first; onExport only runs once a path is
              // chosen.
              folderChooser();
                return true;
            case android.R.id.home:
                // Finishing the activity handles the action bar's up arrow enabled in onCreate.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Re-inflates the report layout as the content view; the view fields bound in onCreate are not
     * re-bound here.
     */
    public void cancelDatePick(View view) {
        setContentView(R.layout.activity_profit_and_loss_report);
    }

    /**
     * Parses a yyyy-MM-dd string, moves it by i days and formats the result month-first with
     * dashes. On a parse failure the calendar keeps the current time, so the result is now plus i
     * days.
     */
    public static String addDay(String date,int i){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        c.add(Calendar.DAY_OF_YEAR, i);
        Date resultdate = new Date(c.getTimeInMillis());
        return new SimpleDateFormat("MM-dd-YYYY").format(resultdate);
    }
    /**
     * Reads the stored startdate from the reportcheck preferences, adds 30 days and compares that
     * with today. Returns true while today is not after the end of that span, and also returns
     * true when parsing throws.
     */
    private boolean Timeup() {

        boolean falg;
        try {
            SimpleDateFormat simpleformat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = new Date();
            // Formatting and then parsing again strips the time of day, so the comparison is made
            // on whole days.
            Date currentdate = simpleformat.parse(simpleformat.format(date));

            SharedPreferences tal= getSharedPreferences("reportcheck",MODE_PRIVATE);
            tal.edit();
            String date2nd= addDay(tal.getString("startdate",null),30);

            Date katchtup = simpleformat.parse(date2nd);
            falg = currentdate.after(katchtup);


        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }

        return !falg;
    }

    public void folderChooser() {
        // The filter is set to folders only, without hidden entries, so the chosen path is a
        // directory for the exported file.
        ChooserDialog chooserDialog = new ChooserDialog(this).displayPath(true)
                .withFilter(true, false, new String[]{})
                .withChosenListener(new ChooserDialog.Result() {
                    @Override
                    public void onChoosePath(String path, File pathFile) {
                        // The chosen path becomes the export folder, and the path is also logged
                        // under the tag path.
                        onExport(path);
                        Log.d("path", path);
                    }
                })
                .build();
        chooserDialog.show();
    }


    private void datePicker2() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based, so the month is incremented and both
                        // parts are zero-padded. Month index 2 and day 5 become 03 and 05, giving
                        // year-03-05.
                        int nowmon = monthOfYear + 1;
                        String month = "" + nowmon;
                        String day = "" + dayOfMonth;
                        if (nowmon < 10) {

                            month = "0" + nowmon;
                        }
                        if (dayOfMonth < 10) {

                            day = "0" + dayOfMonth;
                        }
                        date_time = year + "-" + month + "-" + day;
                       // Only the field is updated; the figures and list stay as they were until
                       // the reload button is pressed.
                       endEditText.setText(date_time);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }


    private void datePicker() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // Same zero-based month correction and zero padding as the end-date
                        // picker, so both fields share the yyyy-MM-dd form the queries receive.
                        int nowmon = monthOfYear + 1;
                        String month = "" + nowmon;
                        String day = "" + dayOfMonth;
                        if (nowmon < 10) {

                            month = "0" + nowmon;
                        }
                        if (dayOfMonth < 10) {

                            day = "0" + dayOfMonth;
                        }
                        date_time = year + "-" + month + "-" + day;
                        // Only the start field changes; the report is recomputed when the reload
                        // button is pressed.
                        startEditText.setText(date_time);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    public void onExport(String path) {
        File direct = new File(path);
        // Creates the chosen folder and any missing parents before the exporter writes into it.
        if (!direct.exists()) {
            direct.mkdirs();
        }
        // The exporter reads the app's smart_pos.db database and writes into the chosen folder.
        SQLiteToExcel sqliteToExcel = new SQLiteToExcel(getApplicationContext(), "smart_pos.db", path);
        // Only the expense table is written to profitloss.xls; the sales figures shown on screen
        // are not part of this file.
        sqliteToExcel.exportSingleTable("expense", "profitloss.xls", new SQLiteToExcel.ExportListener() {
            @Override
            public void onStart() {
                loading = new ProgressDialog(ProfitAndLossReport.this);
                loading.setMessage(getString(R.string.data_exporting_please_wait));
                // Not cancelable, so the dialog stays up until a listener callback dismisses it.
                loading.setCancelable(false);
                loading.show();
            }

            @Override
            public void onCompleted(String filePath) {

                // A Handler built with no arguments posts to the current thread's looper, and the
                // dismissal and success toast run after a delay of 5000 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        loading.dismiss();
                        Toasty.success(ProfitAndLossReport.this, R.string.data_successfully_exported, Toast.LENGTH_SHORT).show();
                    }
                }, 5000);
            }

            @Override
            public void onError(Exception e) {
                // Dismisses the dialog right away, with no delay, before showing the failure
                // toast.
                loading.dismiss();
                Toasty.error(ProfitAndLossReport.this, R.string.data_export_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
