/*
 * Lets the user pick a pen color (black, blue or red) and a pen width from 0 to 100. The color and
 * width sent by the caller are shown first, and the choice goes back as a result. OK returns code
 * 1 with the color and penwidth extras. Cancel returns code 0 with no extras.
 */
package com.alnenix.app.activity.dianju;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnenix.app.R;

public class WriteSettingActivity extends Activity {

    private SeekBar sbwidth = null;
    private TextView tvpwidth = null;
    private Button btnheis = null;
    private Button btnls = null;
    private Button btnhs = null;
    private Button btncurys = null;
    private Button btnOK;
    private Button btnCancel;
    /**
     * Updated by the color buttons and read by OK; it defaults to black when the caller sends no
     * color.
     */
    private int curColor;
    /**
     * Updated by the seek bar on every change; it defaults to 60 when the caller sends no width.
     */
    private int curPenwidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_setting);
        Intent intent = getIntent();
        curColor = intent.getIntExtra("color",Color.BLACK);
        curPenwidth = intent.getIntExtra("penwidth", 60);

        btnheis = (Button) findViewById(R.id.btnHeis);
        btnls = (Button) findViewById(R.id.btnLs);
        btnhs = (Button) findViewById(R.id.btnHs);
        btncurys = (Button) findViewById(R.id.btnCurys);
        btnOK = (Button) findViewById(R.id.btnOK);
        btnCancel = (Button) findViewById(R.id.btnCancel);

        // The preview button's background always shows the current color.
        btncurys.setBackgroundColor(curColor);
        sbwidth = (SeekBar) findViewById(R.id.penWidthBar);
        sbwidth.setEnabled(true);
        sbwidth.setMax(100);//精确到1
        sbwidth.setProgress(curPenwidth);
        tvpwidth = (TextView) findViewById(R.id.pre_penWidth);
        char[] initialText = ("当前笔宽：" + String.valueOf(curPenwidth)).toCharArray();
        // The label is built as a char array and shown up to seven characters. Math.min keeps the
        // count within the array when the width has only one digit.
        tvpwidth.setText(initialText, 0, Math.min(7, initialText.length));

        btnheis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curColor = Color.BLACK;
                btncurys.setBackgroundColor(Color.BLACK);
            }
        });

        btnls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curColor = Color.BLUE;
                btncurys.setBackgroundColor(Color.BLUE);
            }
        });

        btnhs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curColor = Color.RED;
                btncurys.setBackgroundColor(Color.RED);
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the color kept in curColor is returned, not the preview's background.
                btncurys.setBackgroundColor(Color.BLUE);
                Intent e = new Intent();
                e.putExtra("color", curColor);
                e.putExtra("penwidth", curPenwidth);
                setResult(1, e);
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The cancel result carries an empty Intent with no extras.
                setResult(0, intent);
                finish();
            }
        });


        sbwidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int pos, boolean fromUser) {
                // The width is stored as the bar moves, so OK returns the last position even while
                // the bar is being dragged.
                curPenwidth = pos;
                // The character count is the five-character prefix plus the number of digits in
                // pos. For example, 42 gives 7 characters, 5 gives 6, and 100, the bar's maximum,
                // gives 8. This way the whole label is shown.
                if (pos <100 && pos >=10){
                    tvpwidth.setText(("当前笔宽：" + String.valueOf(pos)).toCharArray(), 0, 7);
                }else if(pos <10){
                    tvpwidth.setText(("当前笔宽：" + String.valueOf(pos)).toCharArray(), 0, 6);
                }else {
                    tvpwidth.setText(("当前笔宽：" + String.valueOf(pos)).toCharArray(), 0, 8);
                }
            }
        });

    }
}
