/*
 * Shows products on the point-of-sale screen, one row per map, where the cashier sets a discount
 * and a quantity and adds the item to the cart. Each bind reads the currency and sale type from
 * DatabaseAccess and picks the retail or wholesale price from the row's map. Two text watchers
 * keep the per-unit cost and the total in step with the discount and quantity fields. The plus and
 * minus buttons only rewrite the quantity text, which fires the quantity watcher. Adding
 * recomputes the price from the fields, writes the cart row, then updates the static cart badge
 * and search field of PosActivity.
 */
package com.app.goalPOS.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.goalPOS.R;
import com.app.goalPOS.database.DatabaseAccess;
import com.app.goalPOS.pos.PosActivity;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;

public class PosProductAdapter extends RecyclerView.Adapter<PosProductAdapter.MyViewHolder> {

    private Context context;
    private List<HashMap<String, String>> productData;
    /**
     * All rows share this field, and each bind overwrites it. When the sale type is neither retail
     * nor wholesale, a bind keeps the price left by the previous bind, or "0.0" before any bind.
     */
    String product_price = "0.0";
    /**
     * Created once per adapter and started after each successful add to the cart.
     */
    MediaPlayer player;
    /**
     * Every holder constructor sets this from the database. "value" means a fixed amount in the
     * currency, and any other value means a percentage. It must be non-null by the first bind,
     * since binds and watchers call equals on it.
     */
    String discountType;
    /**
     * Holds the last per-unit cost written by the discount watcher, which both sets and reads it.
     */
    String realCost;


    public PosProductAdapter(Context context, List<HashMap<String, String>> productData) {
        this.context = context;
        this.productData = productData;
        player = MediaPlayer.create(this.context, R.raw.delete_sound);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated without attaching, because RecyclerView adds the row to the parent itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pos_product_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // The database is opened on every bind, and the currency is read afresh each time.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
        databaseAccess.open();
        String currency = databaseAccess.getCurrency();

        final String product_id = productData.get(position).get("product_id");

        String product_name = productData.get(position).get("product_name");

        // saletype on the shared DatabaseAccess chooses the map key for the price shown in this
        // row.
        if (databaseAccess.saletype.equals("retail")) {
            product_price = productData.get(position).get("product_sell_price");
        } else if (databaseAccess.saletype.equals("wholesale")) {
            product_price = productData.get(position).get("wholeSale_price");
        }
        // Kept as text and parsed as an integer by the plus button, so a non-integer stock value
        // throws there.
        final String qty_stock = productData.get(position).get("product_stock");
        final String product_image = productData.get(position).get("product_image");

        databaseAccess.open();

        // The unit label beside the discount field follows the discount type: the currency for a
        // fixed amount, and % otherwise.
        if (discountType.equals("value")) {
            holder.txtDiscountType.setText(currency);
        } else {
            holder.txtDiscountType.setText("%");
        }

        holder.txtProductName.setText(product_name);
        if (databaseAccess.saletype.equals("retail")) {
            holder.txtCurrency.setText("Retail Price: " + currency);
            // Double.valueOf normalises the text, for example "150" becomes "150.0". A null or
            // non-numeric price throws here.
            holder.txtPrice.setText(Double.valueOf(product_price).toString());

            holder.txtWholesalePrice.setVisibility(View.GONE);
        } else if (databaseAccess.saletype.equals("wholesale")) {
            holder.txtCurrency.setText("Whole Price: " + currency);
            holder.txtPrice.setText(String.valueOf(Double.valueOf(product_price)));
            holder.txtWholesalePrice.setVisibility(View.GONE);
        }

        // Until an edit, the per-unit cost, discounted price and total all show one unit at the
        // list price, whatever the quantity field holds.
        holder.txtrealcost.setText(String.valueOf(Double.valueOf(product_price)));
        holder.txtDiscountedPrice.setText(String.valueOf(Double.valueOf(product_price)));
        holder.txtTotalPrice.setText(roundoff(String.valueOf(Double.valueOf(product_price))));
        if (product_image != null) {
            // Strings shorter than 6 characters count as no image and get the placeholder, as
            // does a null.
            if (product_image.length() < 6) {
                Log.d("64base", product_image);
                holder.product_image.setImageResource(R.drawable.image_placeholder);
            } else {
                // Android's Base64.decode throws IllegalArgumentException on malformed input.
                // decodeByteArray returns null for bytes that are not an image, which leaves the
                // view empty.
                byte[] decodedString = Base64.decode(product_image, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.product_image.setImageBitmap(bitmap);
            }
        } else {
            holder.product_image.setImageResource(R.drawable.image_placeholder);
        }

        // Recomputes the per-unit cost and total on every edit of the discount, reading the list
        // price back from txtPrice rather than from the map.
        holder.txtDiscount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (discountType.equals("value")) {

                    if (!holder.txtDiscount.getText().toString().isEmpty() && holder.txtDiscount.getText() != null && holder.edtxtQuantity.getText() != null && !holder.edtxtQuantity.getText().toString().isEmpty()) {
                        // A fixed discount applies only below the list price. Example: price 100,
                        // discount 15 and quantity 4 give a cost of 85.0 and a total of 340.0. A
                        // discount equal to or above the price leaves every field as the last edit
                        // left it.
                        if (Double.valueOf(holder.txtDiscount.getText().toString()) < Double.valueOf(holder.txtPrice.getText().toString())) {

                            String price = String.valueOf(Double.valueOf(holder.txtPrice.getText().toString()) - Double.valueOf(holder.txtDiscount.getText().toString()));
                            holder.txtrealcost.setText(price);
                            holder.txtDiscountedPrice.setText(price);
                            realCost = price;
                            String totalPrice = String.valueOf(Double.valueOf(price) * Double.valueOf(holder.edtxtQuantity.getText().toString()));
                            // roundoff passes the product through unchanged, so the total shows
                            // full double precision; for example 3 × 33.3 shows 99.89999999999999.
                            holder.txtTotalPrice.setText(roundoff(totalPrice));
                        }

                    } else {
                        // An empty discount or an empty quantity resets the per-unit cost to the
                        // list price; the total is recomputed only for a quantity.
                        holder.txtrealcost.setText(holder.txtPrice.getText().toString());
                        holder.txtDiscountedPrice.setText(holder.txtPrice.getText().toString());
                        realCost = holder.txtPrice.getText().toString();

                        if (!holder.edtxtQuantity.getText().toString().isEmpty()) {
                            String totalPrice = String.valueOf(Double.valueOf(realCost) * Double.valueOf(holder.edtxtQuantity.getText().toString()));
                            holder.txtTotalPrice.setText(roundoff(totalPrice));
                        }
                    }
                } else {
                    // Unlike the fixed-amount branch, an empty discount or quantity here changes
                    // nothing.
                    if (!holder.txtDiscount.getText().toString().isEmpty() && holder.txtDiscount.getText() != null && holder.edtxtQuantity.getText() != null && !holder.edtxtQuantity.getText().toString().isEmpty()) {

                        // The entered percentage becomes a rate. Example: price 200 and discount
                        // 10 give rate 0.1 and cost 200 − 20 = 180.0, and quantity 3 gives 540.0.
                        // The check holds for rates below 1 on a positive price. A rate of 100% or
                        // more, or a zero price, falls back to the list price.
                        Double discount = Double.valueOf(holder.txtDiscount.getText().toString()) / 100;
                        if (Double.valueOf(holder.txtPrice.getText().toString()) * discount < Double.valueOf(holder.txtPrice.getText().toString())) {

                            String price = String.valueOf(Double.valueOf(holder.txtPrice.getText().toString()) - (Double.valueOf(holder.txtPrice.getText().toString()) * discount));
                            holder.txtrealcost.setText(price);
                            holder.txtDiscountedPrice.setText(price);
                            realCost = price;
                            String totalPrice = String.valueOf(Double.valueOf(price) * Double.valueOf(holder.edtxtQuantity.getText().toString()));
                            holder.txtTotalPrice.setText(roundoff(totalPrice));
                        } else {
                            holder.txtrealcost.setText(holder.txtPrice.getText().toString());
                            holder.txtDiscountedPrice.setText(holder.txtPrice.getText().toString());
                            realCost = holder.txtPrice.getText().toString();

                            String totalPrice = String.valueOf(Double.valueOf(realCost) * Double.valueOf(holder.edtxtQuantity.getText().toString()));
                            holder.txtTotalPrice.setText(roundoff(totalPrice));
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recomputes the total whenever the quantity text changes, including changes made by the
        // plus, minus and add-to-cart handlers.
        holder.edtxtQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (holder.edtxtQuantity.getText() == null) {
                    holder.edtxtQuantity.setText(0);
                }
                // The total is recomputed only for a non-empty quantity other than "0". With a
                // discount it multiplies by the per-unit cost that the discount watcher last wrote
                // (example: 4 × 85.0 = 340.0); without one, by the list price.
                if (!holder.edtxtQuantity.getText().toString().isEmpty() && !holder.edtxtQuantity.getText().toString().equals("0") && holder.edtxtQuantity.getText() != null) {
                    if (!holder.txtDiscount.getText().toString().isEmpty() && holder.txtDiscount.getText() != null) {
                        Double total = Double.parseDouble(holder.edtxtQuantity.getText().toString()) * Double.parseDouble(holder.txtDiscountedPrice.getText().toString());
                        holder.txtTotalPrice.setText(roundoff(String.valueOf(total)));
                    } else {
                        Double total = Double.parseDouble(holder.edtxtQuantity.getText().toString()) * Double.parseDouble(holder.txtPrice.getText().toString());
                        holder.txtTotalPrice.setText(roundoff(String.valueOf(total)));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Empty fields are filled with "0" first, which fires both watchers. Integer.valueOf then
        // throws if the quantity holds a decimal.
        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.txtDiscount.getText().toString().isEmpty()) {
                    holder.txtDiscount.setText("0");
                }
                // An empty quantity counts as 0, and the stepper never goes below 0.
                if (holder.edtxtQuantity.getText().toString().isEmpty()) {
                    holder.edtxtQuantity.setText("0");
                }
                if (Integer.valueOf(holder.edtxtQuantity.getText().toString()) > 0) {
                    int count = Integer.valueOf(holder.edtxtQuantity.getText().toString()) - 1;
                    holder.edtxtQuantity.setText(String.valueOf(count));
                }
            }
        });

        // Increments only while the quantity is below the stock. Example: with stock 5, quantity 5
        // stays at 5 and quantity 4 becomes 5.
        holder.btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.txtDiscount.getText().toString().isEmpty()) {
                    holder.txtDiscount.setText("0");
                }
                if (holder.edtxtQuantity.getText().toString().isEmpty()) {
                    holder.edtxtQuantity.setText("0");
                }
                if (Integer.valueOf(qty_stock) > Integer.valueOf(holder.edtxtQuantity.getText().toString())) {
                    int count = Integer.valueOf(holder.edtxtQuantity.getText().toString()) + 1;
                    holder.edtxtQuantity.setText(String.valueOf(count));
                }
            }
        });

        holder.btnAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field or the exact text "0" is rejected, and any other text goes
                // on to be parsed.
                if (holder.edtxtQuantity.getText().toString().isEmpty()) {
                    holder.edtxtQuantity.setError("Quantity can not be empty");
                    holder.edtxtQuantity.requestFocus();
                } else if (holder.edtxtQuantity.getText().toString().equals("0")) {
                    holder.edtxtQuantity.setError("Quantity can not be zero");
                    holder.edtxtQuantity.requestFocus();
                } else {

                    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
                    databaseAccess.open();

                    int result;
                    String realcost;
                    String discount;

                    // The price is recomputed from the entered fields at add time instead of read
                    // from the displayed totals. For a percentage, the stored discount is the
                    // amount, not the rate. Example: price 200 at 10% stores discount "20.0" and
                    // realcost "180.0". A discount that the row rejects (a fixed amount not below the
                    // price, or 100% or more) adds the product at the full price, as the row shows.
                    if (discountType.equals("value")) {
                        if (!holder.txtDiscount.getText().toString().isEmpty() && Double.valueOf(holder.txtDiscount.getText().toString()) < Double.valueOf(holder.txtPrice.getText().toString())) {
                            realcost = String.valueOf(Double.parseDouble(holder.txtPrice.getText().toString()) - Double.valueOf(holder.txtDiscount.getText().toString()));
                            discount = holder.txtDiscount.getText().toString();
                        } else {
                            realcost = holder.txtPrice.getText().toString();
                            discount = "0";
                        }
                    } else {
                        if (!holder.txtDiscount.getText().toString().isEmpty() && Double.valueOf(holder.txtDiscount.getText().toString()) < 100) {
                            Double dis = Double.valueOf(holder.txtDiscount.getText().toString()) / 100;
                            realcost = String.valueOf(Double.valueOf(holder.txtPrice.getText().toString()) - (Double.valueOf(holder.txtPrice.getText().toString()) * dis));

                            // Computed from the same rate as realcost, so discount plus realcost
                            // equals the list price up to double rounding.
                            discount = String.valueOf(Double.valueOf(holder.txtPrice.getText().toString()) * dis);
                        } else {
                            realcost = holder.txtPrice.getText().toString();
                            discount = "0";
                        }
                    }

                    // Stores the list price together with the recomputed cost and discount. The
                    // result is read as 1 for added, 2 for already in the cart, and anything else
                    // as a failure. Integer.valueOf throws on a quantity that is not a whole
                    // number.
                    result = databaseAccess.addToCart(product_id, discount, holder.txtPrice.getText().toString(), realcost, "", Integer.valueOf(holder.edtxtQuantity.getText().toString()));

                    databaseAccess.open();
                    // The cart badge in PosActivity is refreshed after every attempt, whatever the
                    // result. It is hidden at zero items and otherwise shows the count.
                    int cartCount = databaseAccess.getCartItemCount();
                    if (cartCount == 0) {
                        PosActivity.txtCount.setVisibility(View.INVISIBLE);
                    } else {
                        PosActivity.txtCount.setVisibility(View.VISIBLE);
                        PosActivity.txtCount.setText(String.valueOf(cartCount));
                    }
                    if (result == 1) {
                        Toasty.success(context, R.string.product_added_to_cart, Toast.LENGTH_SHORT).show();
                        player.start();
                        // Resetting the fields fires both watchers, so the row returns to one unit
                        // at the list price before the next product is picked. Only a successful
                        // add clears the search text in PosActivity.
                        holder.edtxtQuantity.setText("1");
                        holder.txtDiscount.setText("0");
                        PosActivity.etxtSearch.setText("");
                    } else if (result == 2) {
                        // When the product is already in the cart, the fields keep their values
                        // and the search text stays.
                        Toasty.info(context, R.string.product_already_added_to_cart, Toast.LENGTH_SHORT).show();
                    } else {
                        Toasty.error(context, R.string.product_added_to_cart_failed_try_again, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor.
        return productData.size();
    }


    /**
     * Looks up the row's views and, on each construction, re-reads the discount type into the
     * adapter field. Every row therefore uses the value read by the latest holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView btnPlus, btnMinus;
        TextView txtProductName, txtWeight;
        TextView txtPrice, txtCurrency, txtDiscountedPrice, txtwholeprice;
        ImageView product_image;
        Button btnAddToCart;

        TextView txtDiscount, txtrealcost, edtxtQuantity, txtTotalPrice, txtWholesalePrice, txtDiscountType;

        public MyViewHolder(View itemView) {
            super(itemView);

            btnPlus = itemView.findViewById(R.id.btnPlus);
            btnMinus = itemView.findViewById(R.id.btnMinus);
            txtProductName = itemView.findViewById(R.id.txt_product_name);
            txtWeight = itemView.findViewById(R.id.txt_weight);
            txtPrice = itemView.findViewById(R.id.txt_price);
            txtCurrency = itemView.findViewById(R.id.txtcurrency);
            txtwholeprice = itemView.findViewById(R.id.txt_wholeprice);
            product_image = itemView.findViewById(R.id.img_product);
            btnAddToCart = itemView.findViewById(R.id.btn_add_cart);

            txtDiscount = itemView.findViewById(R.id.txtDiscount);
            // Every path shown writes the same text to both, and the quantity watcher reads the
            // per-unit cost back from txtDiscountedPrice.
            txtrealcost = itemView.findViewById(R.id.txtrealcost);
            txtDiscountedPrice = itemView.findViewById(R.id.txtDiscountedPrice);
            // Uses the same view id as txtwholeprice, so both fields refer to one view.
            txtWholesalePrice = itemView.findViewById(R.id.txt_wholeprice);
            edtxtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtTotalPrice = itemView.findViewById(R.id.txtTotalPrice);
            txtDiscountType = itemView.findViewById(R.id.txtDiscountType);


            // The database is opened again for each holder built.
            DatabaseAccess databaseAccess = DatabaseAccess.getInstance(context);
            databaseAccess.open();

            discountType = databaseAccess.getDiscountType();
        }
    }

    // No rounding is applied; the value is returned unchanged.
    public String roundoff(String rs) {
        return rs;
    }

}
