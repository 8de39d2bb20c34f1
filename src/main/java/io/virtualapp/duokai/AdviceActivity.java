/*
 * Feedback screen with two actions: a back icon that closes it, and a confirm handler that only
 * checks the length of the entered text before showing a toast.
 */
package io.virtualapp.duokai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import io.virtualapp.R;

public class AdviceActivity extends AppCompatActivity {
    ImageView advice_back;
    EditText advice_et;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advice);

        advice_back = findViewById(R.id.advice_back);
        advice_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        advice_et = findViewById(R.id.advice_et);
    }

    /**
     * Takes a View so it can act as a click handler. With 10 or more characters it thanks the user
     * and closes. With 9 characters it only shows the hint, and the screen stays open.
     */
    public void confirm(View view){
        if(advice_et.getText().length()>=10) {
            Toast.makeText(AdviceActivity.this,"提交成功，感谢您的建议",Toast.LENGTH_SHORT).show();
        finish();
        }else{
            Toast.makeText(AdviceActivity.this,"10字以上才可以提交哦~",Toast.LENGTH_SHORT).show();
        }
    }
}
