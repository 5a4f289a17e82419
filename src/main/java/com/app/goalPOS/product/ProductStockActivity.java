/*
 * Shows every product in a list built in code, from one query made when the screen is created; the
 * list is not refreshed while the screen stays open.
 */
package com.app.goalPOS.product;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.goalPOS.adapter.ProductStockAdapter;
import com.app.goalPOS.database.DatabaseAccess;

/**
 * Lists every product with its stock and prices.
 */
public class ProductStockActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(this);
        // Required before getProducts, which closes the database after reading.
        databaseAccess.open();
        recyclerView.setAdapter(new ProductStockAdapter(this, databaseAccess.getProducts("")));
    }
}
