package com.sellelia.Acivitys;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sellelia.R;

/**
 * Shown instead of MainActivity when there is no connection; retry goes back to MainActivity,
 * which checks the network again.
 */
public class NetActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net);
        findViewById(R.id.btn_retry).setOnClickListener(v -> {
            startActivity(new Intent(NetActivity.this, MainActivity.class));
            finish();
        });
    }
}
