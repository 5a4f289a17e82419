/*
 * Builds the launcher in code: a vertical column holding one button per entry of SCREENS, labelled
 * with the string at the same index of TITLES, where each tap starts that screen's activity.
 */
package com.app.goalPOS;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.app.goalPOS.pos.PosActivity;
import com.app.goalPOS.product.ProductStockActivity;
import com.app.goalPOS.report.ProfitAndLossReport;

/**
 * The launcher: one button for each screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * SCREENS and TITLES are paired by index and must keep the same length and order; the tests
     * find each screen by its button's position, from 0 for the POS to 3 for user privileges.
     */
    private static final Class<?>[] SCREENS = {PosActivity.class, ProductStockActivity.class,
            ProfitAndLossReport.class, User_Settings.class};
    private static final int[] TITLES = {R.string.pos, R.string.product_stock,
            R.string.Profit_sales_graph, R.string.user_privilages};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < SCREENS.length; i++) {
            // Copied to a final local so that each listener keeps its own screen class.
            final Class<?> screen = SCREENS[i];
            Button button = new Button(this);
            button.setText(TITLES[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}
