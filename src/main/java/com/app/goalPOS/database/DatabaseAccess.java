/*
 * Wraps the app's SQLite file behind one shared instance. An SQLiteOpenHelper builds the tables
 * from SCHEMA the first time the file is opened, and every public method runs on the handle that
 * the last open() left. Queries go through rows() or sum(), which turn a cursor into string maps
 * or one number and then close the handle, so callers must call open() again before each method.
 * The instance also carries saletype, which the POS screen writes and its list reads for as long
 * as the singleton lives.
 */
package com.app.goalPOS.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's one door to its database, smart_pos.db. Callers open() before each query, and every
 * query method closes the database when it is done. Dates are stored as yyyy-MM-dd text, and a
 * date range includes both of its ends.
 */
public class DatabaseAccess {

    /**
     * Run in order by onCreate only when the file is first made; with the version fixed at 1 and
     * an empty onUpgrade, changes here reach new databases only. The shop and user_privileges
     * tables each get one seeded row, which shop() reads as row 0 and updatesetting rewrites.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE shop (shop_currency TEXT, tax REAL, discount_type TEXT)",
            "INSERT INTO shop VALUES ('$', 0, 'percent')",
            "CREATE TABLE suppliers (supplier_id INTEGER PRIMARY KEY AUTOINCREMENT, supplier_name TEXT)",
            "CREATE TABLE products (product_id INTEGER PRIMARY KEY AUTOINCREMENT, product_name TEXT,"
                    + " product_supplier TEXT DEFAULT '', product_buy_price REAL, product_sell_price REAL,"
                    + " wholeSale_price REAL, product_stock INTEGER, product_image TEXT)",
            "CREATE TABLE product_cart (cart_id INTEGER PRIMARY KEY AUTOINCREMENT, product_id TEXT,"
                    + " product_discount TEXT, product_price TEXT, product_realcost TEXT, product_weight TEXT,"
                    + " product_qty INTEGER)",
            "CREATE TABLE order_details (order_details_id INTEGER PRIMARY KEY AUTOINCREMENT, product_name TEXT,"
                    + " product_qty INTEGER, product_price REAL, product_buy_price REAL, order_date TEXT)",
            "CREATE TABLE expense (expense_id INTEGER PRIMARY KEY AUTOINCREMENT, expense_name TEXT,"
                    + " expense_amount REAL, expense_date TEXT)",
            "CREATE TABLE user_privileges (POS INTEGER, Customers INTEGER, Suppliers INTEGER, Products INTEGER,"
                    + " Orders INTEGER, Expense INTEGER, Report INTEGER, POSSales INTEGER, CustomersSales INTEGER,"
                    + " SuppliersSales INTEGER, ProductsSales INTEGER, OrdersSales INTEGER, ExpenseSales INTEGER,"
                    + " ReportSales INTEGER)",
            "INSERT INTO user_privileges VALUES (1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0)"
    };
    // In the order that updatesetting takes them.
    private static final String[] PRIVILEGES = {"POS", "Customers", "Suppliers", "Products", "Orders",
            "Expense", "Report", "POSSales", "CustomersSales", "SuppliersSales", "ProductsSales",
            "OrdersSales", "ExpenseSales", "ReportSales"};
    /**
     * SELECT * keeps every column and adds a profit value to each row, so the row maps gain a
     * profit key; for price 100, buy price 60 and quantity 2 it is (100 - 60) * 2 = 80.
     */
    private static final String SALES_ITEMS = "SELECT *, (product_price - product_buy_price) * product_qty AS profit";
    /**
     * BETWEEN includes both ends, and zero-padded yyyy-MM-dd text sorts in date order: 2024-01-31
     * falls in 2024-01-01 to 2024-01-31, while 2024-02-01 does not.
     */
    private static final String SALES_IN_RANGE = " FROM order_details WHERE order_date BETWEEN ? AND ?";

    private static DatabaseAccess instance;
    private final SQLiteOpenHelper openHelper;
    private SQLiteDatabase database;
    /** "retail" or "wholesale": which of a product's prices the POS list shows. */
    public String saletype = "retail";

    private DatabaseAccess(Context context) {
        openHelper = new SQLiteOpenHelper(context, "smart_pos.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the long-lived instance holds no activity;
            // later calls ignore their context and return the first instance.
            instance = new DatabaseAccess(context.getApplicationContext());
        }
        return instance;
    }

    public void open() {
        // The first call creates the file and runs SCHEMA; after a close() it opens the file
        // again.
        database = openHelper.getWritableDatabase();
    }

    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    /**
     * Reads every column as a string keyed by its column name, so numbers arrive as text and SQL
     * NULL as a null value; no matching rows give an empty list. The cursor and the database are
     * both closed before returning.
     */
    private List<HashMap<String, String>> rows(String sql, String... args) {
        List<HashMap<String, String>> rows = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        close();
        return rows;
    }

    private double sum(String sql, String... args) {
        Cursor cursor = database.rawQuery(sql, args);
        // Takes the first column of the first row; a SUM over no rows yields NULL, which the
        // cursor reads as 0, so an empty range totals 0.
        double total = cursor.moveToFirst() ? cursor.getDouble(0) : 0;
        cursor.close();
        close();
        return total;
    }

    private String shop(String column) {
        return rows("SELECT * FROM shop").get(0).get(column);
    }

    public String getCurrency() {
        return shop("shop_currency");
    }

    /** "value" means a fixed amount off; anything else a percentage. */
    public String getDiscountType() {
        return shop("discount_type");
    }

    /** A percentage: 15 means 15 %. */
    public double getTax() {
        // Stored as REAL, handed back as text by rows() and then parsed, so the seeded 0 comes
        // back as 0.0.
        return Double.parseDouble(shop("tax"));
    }

    /** The products whose names hold the given text; an empty text gives them all. */
    public List<HashMap<String, String>> getProducts(String search) {
        // The search text sits inside % wildcards, so an empty search becomes %% and matches every
        // non-null name; ordering by id keeps list positions stable between searches.
        return rows("SELECT * FROM products WHERE product_name LIKE ? ORDER BY product_id", "%" + search + "%");
    }

    public String getSupplierName(String supplier_id) {
        List<HashMap<String, String>> supplier = rows("SELECT supplier_name FROM suppliers WHERE supplier_id = ?", supplier_id);
        return supplier.isEmpty() ? null : supplier.get(0).get("supplier_name");
    }

    public boolean deleteProduct(String product_id) {
        // Uses the handle from open() directly rather than going through rows(), then closes it in
        // the same way.
        int deleted = database.delete("products", "product_id = ?", new String[]{product_id});
        close();
        return deleted > 0;
    }

    /** Returns 1 when added, 2 when the product is already in the cart, and -1 when the insert fails. */
    public int addToCart(String product_id, String discount, String price, String realcost, String weight, int qty) {
        // Stays at 2 unless no cart row already has this product_id; the count and the insert
        // share the open handle, and close() runs on both paths.
        int result = 2;
        if (DatabaseUtils.queryNumEntries(database, "product_cart", "product_id = ?", new String[]{product_id}) == 0) {
            ContentValues values = new ContentValues();
            values.put("product_id", product_id);
            values.put("product_discount", discount);
            values.put("product_price", price);
            values.put("product_realcost", realcost);
            values.put("product_weight", weight);
            values.put("product_qty", qty);
            result = database.insert("product_cart", null, values) == -1 ? -1 : 1;
        }
        close();
        return result;
    }

    public int getCartItemCount() {
        int count = (int) DatabaseUtils.queryNumEntries(database, "product_cart");
        close();
        return count;
    }

    public List<HashMap<String, String>> getUserprevMang() {
        return rows("SELECT * FROM user_privileges");
    }

    public boolean updatesetting(int pos, int customers, int suppliers, int products, int orders, int expense, int report,
                                 int posS, int customersS, int suppliersS, int productsS, int ordersS, int expenseS, int reportS) {
        // Packs the arguments in PRIVILEGES order so that index i pairs each flag with its column;
        // with no where clause the update rewrites every row, which here is the single seeded one.
        int[] flags = {pos, customers, suppliers, products, orders, expense, report,
                posS, customersS, suppliersS, productsS, ordersS, expenseS, reportS};
        ContentValues values = new ContentValues();
        for (int i = 0; i < flags.length; i++) {
            values.put(PRIVILEGES[i], flags[i]);
        }
        int updated = database.update("user_privileges", values, null, null);
        close();
        return updated > 0;
    }

    /** Sales of every date; "all" is the only type that the app asks for. */
    public double getTotalOrderPrice(String type) {
        // The type argument is not read; the sum covers all of order_details.
        return sum("SELECT SUM(product_price * product_qty) FROM order_details");
    }

    public double getTotalOrderPricedate(String start, String end) {
        return sum("SELECT SUM(product_price * product_qty)" + SALES_IN_RANGE, start, end);
    }

    public double totalProductProfitdate(String start, String end) {
        return sum("SELECT SUM((product_price - product_buy_price) * product_qty)" + SALES_IN_RANGE, start, end);
    }

    public double totalProductCostdate(String start, String end) {
        return sum("SELECT SUM(product_buy_price * product_qty)" + SALES_IN_RANGE, start, end);
    }

    public double getTotalExpensewithdate(String start, String end) {
        return sum("SELECT SUM(expense_amount) FROM expense WHERE expense_date BETWEEN ? AND ?", start, end);
    }

    public List<HashMap<String, String>> getAllSalesItems() {
        return rows(SALES_ITEMS + " FROM order_details");
    }

    public List<HashMap<String, String>> getAllSalesItemsdate(String start, String end) {
        return rows(SALES_ITEMS + SALES_IN_RANGE, start, end);
    }
}
