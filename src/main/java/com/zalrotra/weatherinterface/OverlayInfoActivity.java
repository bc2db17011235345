/*
 * Shows a full-screen layout picked by the launching intent and closes when its OK button is
 * tapped, with the activity as its own click listener.
 */
package com.zalrotra.weatherinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.zalrotra.d3flipclockweather.R;

public class OverlayInfoActivity extends Activity implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.btnOk) {
            finish();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int layoutId = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // Callers pick the layout through the "layoutId" extra; without that extra the toolbar
            // overlay is shown.
            layoutId = intent.getIntExtra("layoutId", R.layout.overlay_toolbar);
        }
        setContentView(layoutId);

        Button btn = (Button) this.findViewById(R.id.btnOk);
        // Not every layout passed in need contain btnOk, so the listener is attached only when it
        // exists.
        if (btn != null)
            btn.setOnClickListener(this);
    }

    @Override
    protected final void onPause() {
        super.onPause();
    }

}
