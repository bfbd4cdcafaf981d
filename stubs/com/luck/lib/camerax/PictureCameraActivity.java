// Stand-in for PictureSelector's camera screen (com.luck.lib.camerax), which no registry serves: a
// full-screen camera preview with a shutter button; each picture goes to the gallery. The field
// name b is the one the callers use.
package com.luck.lib.camerax;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

public class PictureCameraActivity extends AppCompatActivity {

    /** The preview; b.p0() takes a picture. */
    protected CameraPreviewView b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        b = new CameraPreviewView(this);
        root.addView(b, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageButton shutter = new ImageButton(this);
        shutter.setImageResource(android.R.drawable.ic_menu_camera);
        shutter.setOnClickListener(v -> b.p0());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = Math.round(32 * getResources().getDisplayMetrics().density);
        root.addView(shutter, params);
        setContentView(root);
    }
}
