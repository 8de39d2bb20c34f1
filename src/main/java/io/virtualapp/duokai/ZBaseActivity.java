/*
 * Base class for screens that share a top bar: onCreate inflates the layout id from initView,
 * makes the back icon call finish and shows the text returned by setTitle.
 */
package io.virtualapp.duokai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.virtualapp.R;

public abstract class ZBaseActivity extends AppCompatActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every subclass layout must contain activity_top_back and activity_top_title; otherwise
        // the lookups below return null and onCreate throws.
        setContentView(initView());
        ImageView activity_top_back = findViewById(R.id.activity_top_back);
        activity_top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView activity_top_title = findViewById(R.id.activity_top_title);
        activity_top_title.setText(setTitle());
    }

    public abstract int initView();

    public abstract String setTitle();
}
