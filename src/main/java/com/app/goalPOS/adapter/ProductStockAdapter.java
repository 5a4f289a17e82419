/*
 * Lists products for stock management, each row showing the name, stock, buy and sell prices with
 * the shop currency, and a Base64 image or a placeholder. A delete icon opens a confirmation
 * dialog. On yes the product is deleted through DatabaseAccess and, only if that succeeds, removed
 * from the list and from the screen. The list given to the constructor is the one that is both
 * displayed and shrunk on delete.
 */
package com.app.goalPOS.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.goalPOS.R;
import com.app.goalPOS.database.DatabaseAccess;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

public class ProductStockAdapter extends RecyclerView.Adapter<ProductStockAdapter.MyViewHolder> {

    private Context context;
    /**
     * This is the same list object the caller passed in. Deletes remove entries from it directly,
     * so the caller sees them too.
     */
    private List<HashMap<String, String>> productData;


    public ProductStockAdapter(Context context, List<HashMap<String, String>> productData) {
        this.context = context;
        this.productData = productData;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated unattached, because RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_stock_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // Declared final so the dialog listener below can reuse it. It is opened again before the
        // delete.
        final DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);

        final String product_id = productData.get(position).get("product_id");
        String product_name = productData.get(position).get("product_name");
        String product_supplier = productData.get(position).get("product_supplier");
        String product_buy_price = productData.get(position).get("product_buy_price");
        String product_stock = productData.get(position).get("product_stock");
        String product_sell_price = productData.get(position).get("product_sell_price");
        String product_image = productData.get(position).get("product_image");

        databaseAccess.open();
        // The currency is read on every bind.
        String currency = databaseAccess.getCurrency();


        databaseAccess.open();
        databaseAccess.getSupplierName(product_supplier);

        holder.txtProductName.setText(product_name);
        holder.txtProductStock.setText(context.getString(R.string.product_stock) + " " + product_stock);
        // The labels are joined to currency and price with no space added, unlike the stock line.
        holder.txtBuyPrice.setText(context.getString(R.string.buy_price) + currency + product_buy_price);
        holder.txtSellPrice.setText(context.getString(R.string.sell_price) + currency + product_sell_price);
        if(product_image != null) {
            // Same image rule as the POS list: under 6 characters shows the placeholder, and so
            // does null.
            if(product_image.length() < 6){
                Log.d("64base", product_image);
                holder.product_image.setImageResource(R.drawable.image_placeholder);
            }else {
                // Decoded the same way as in the POS list. A malformed Base64 string throws, and
                // bytes that are not an image leave the view empty.
                byte[] decodedString = Base64.decode(product_image, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.product_image.setImageBitmap(bitmap);
            }
        }else {
            holder.product_image.setImageResource(R.drawable.image_placeholder);
        }
        // The dialog cannot be dismissed with back or an outside tap, so only yes or no closes it.
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.want_to_delete_product)
                        .setCancelable(false)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                databaseAccess.open();
                                // Nothing on the screen changes unless deleteProduct returns true.
                                boolean result = databaseAccess.deleteProduct(product_id);

                                if (result) {
                                    Toasty.error(context, R.string.product_deleted, Toast.LENGTH_SHORT).show();
                                    // The position is read when the dialog is answered, not at
                                    // bind time, so it still matches after earlier rows were
                                    // removed. The list entry goes first, so the adapter's size is
                                    // already one smaller when RecyclerView is notified.
                                    productData.remove(holder.getAdapterPosition());
                                    notifyItemRemoved(holder.getAdapterPosition());
                                } else {
                                    Toast.makeText(context, R.string.failed, Toast.LENGTH_SHORT).show();
                                }
                                // Closes the dialog on both outcomes.
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        // Tracks the shared list, so the count drops by one after each successful delete.
        return productData.size();
    }


    /**
     * Registers itself for taps on the whole row, but onClick does nothing, so those taps have no
     * effect.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView product_image;
        TextView txtProductName, txtProductStock;
        TextView txtBuyPrice;
        TextView txtSellPrice;
        ImageView imgDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtProductName = itemView.findViewById(R.id.txt_product_name);
            txtProductStock = itemView.findViewById(R.id.txt_product_stock);
            txtBuyPrice = itemView.findViewById(R.id.txt_product_buy_price);
            txtSellPrice = itemView.findViewById(R.id.txt_product_sell_price);
            imgDelete = itemView.findViewById(R.id.img_delete);
            product_image = itemView.findViewById(R.id.product_image);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }
}
