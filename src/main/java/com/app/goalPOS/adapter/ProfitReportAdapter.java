/*
 * Binds each map of a sales list to one report row, and reads the currency symbol from the
 * database as each row is bound. The maps are expected to carry the column names of the sales-item
 * queries: product_name, product_qty, product_price and the computed profit. The adapter only
 * formats these strings and does no arithmetic of its own.
 */
package com.app.goalPOS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.goalPOS.R;
import com.app.goalPOS.database.DatabaseAccess;

import java.util.HashMap;
import java.util.List;

/**
 * Lists the sold items of the profit and loss report: name, quantity, price and profit.
 */
public class ProfitReportAdapter extends RecyclerView.Adapter<ProfitReportAdapter.MyViewHolder> {

    private Context context;
    /**
     * Held as given, so the row count always follows the size of this list.
     */
    private List<HashMap<String, String>> orderData;


    public ProfitReportAdapter(Context context, List<HashMap<String, String>> orderData) {
        this.context = context;
        this.orderData = orderData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.profit_report_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
        // Opened on every bind because getCurrency reads through rows(), which closes the database
        // after its query.
        databaseAccess.open();
        String currency = databaseAccess.getCurrency();

        holder.txtProductName.setText(orderData.get(position).get("product_name"));
        holder.txtQuantity.setText("Quantity: " + orderData.get(position).get("product_qty"));
        // The symbol goes straight before the number, so a price of 100 with the seeded $ reads
        // "Price: $100.0", since a REAL column comes back from the cursor as text such as 100.0.
        holder.txtPrice.setText("Price: " + currency + orderData.get(position).get("product_price"));
        holder.txtProfit.setText("Profit: " + currency + orderData.get(position).get("profit"));
    }

    @Override
    public int getItemCount() {
        return orderData.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtProductName, txtQuantity, txtPrice, txtProfit;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtProductName = itemView.findViewById(R.id.txt_product_name);
            txtQuantity = itemView.findViewById(R.id.txt_quantity);
            txtPrice = itemView.findViewById(R.id.txt_price);
            txtProfit = itemView.findViewById(R.id.txt_profit);
        }
    }
}
