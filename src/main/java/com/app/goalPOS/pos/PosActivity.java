/*
 * Sets up the POS screen. It shows the cart count once on start, rebuilds the product list from a
 * fresh query on every change of the search text, and switches the list between retail and
 * wholesale prices. The sale type lives in the DatabaseAccess singleton. The badge and the search
 * field are static so that the list's adapter can update them after an add.
 */
package com.app.goalPOS.pos;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.goalPOS.R;
import com.app.goalPOS.adapter.PosProductAdapter;
import com.app.goalPOS.database.DatabaseAccess;

/**
 * The POS screen: the products to sell, found by name, with the cart count badge. The adapter
 * reads the badge and the search field from the static fields.
 */
public class PosActivity extends AppCompatActivity {

    public static TextView txtCount;
    public static EditText etxtSearch;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos);

        txtCount = findViewById(R.id.txt_count);
        etxtSearch = findViewById(R.id.etxt_search);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        // open() is needed here because getCartItemCount closes the database after counting.
        databaseAccess.open();
        int cartCount = databaseAccess.getCartItemCount();
        // The same badge rule as the adapter's after an add.
        if (cartCount == 0) {
            txtCount.setVisibility(View.INVISIBLE);
        } else {
            txtCount.setVisibility(View.VISIBLE);
            txtCount.setText(String.valueOf(cartCount));
        }
        // An empty search lists every product with a name.
        showProducts("");

        etxtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke builds a new adapter from a new query; clearing the field, as
                // happens after an add, brings back the full list.
                showProducts(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        RadioGroup saleType = findViewById(R.id.sale_type);
        // Restores the radio from the singleton, so a choice made earlier in the process shows
        // again when the screen is recreated.
        saleType.check(databaseAccess.saletype.equals("wholesale") ? R.id.radio_wholesale : R.id.radio_retail);
        saleType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                databaseAccess.saletype = checkedId == R.id.radio_wholesale ? "wholesale" : "retail";
                // Rebinds the current rows without a new query, so they redraw with the newly
                // chosen price.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    private void showProducts(String search) {
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        // Opened each time because getProducts closes the database after reading.
        databaseAccess.open();
        recyclerView.setAdapter(new PosProductAdapter(this, databaseAccess.getProducts(search)));
    }
}
