/*
 * Displays one image by decoding, on the main thread, the file whose path arrives in the "path"
 * extra.
 */
package com.sellelia.Acivitys;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.sellelia.R;

/**
 * Shows the image file named by the "path" extra.
 */
public class Image_Activity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ImageView md_image = findViewById(R.id.image_view);
        // decodeFile returns null for a file it cannot decode, which leaves the view empty.
        md_image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
    }
}
