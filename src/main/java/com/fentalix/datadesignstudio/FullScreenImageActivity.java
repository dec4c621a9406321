/*
 * Shows one image full screen: the URL comes from the urlImage intent extra, and Picasso loads it
 * into the fullImage view, showing a progress animation while loading and a fallback icon on
 * failure.
 */
package com.fentalix.datadesignstudio;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.fentalix.DvvnlVTS.R;
import com.squareup.picasso.Picasso;

public class FullScreenImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fullscreenimage);
        String imgUrl = getIntent().getStringExtra("urlImage");
        ImageView image=findViewById(R.id.fullImage);
        Picasso.with(this).load(imgUrl)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.ic_error_fallback_icon)
                .into(image);
    }
}
