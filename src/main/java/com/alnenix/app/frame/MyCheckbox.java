/*
 * A tappable checkbox built from the my_checkbox layout that shows its state only by switching
 * imageView1 between the s7 drawable (checked) and the s8 drawable (unchecked). Only the text
 * constructor sets the label, wires the click toggle and gives the view weight-1 LinearLayout
 * params. The XML constructors only inflate the layout, so callers set the state through
 * setChecked.
 */
package com.alnenix.app.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenix.app.R;

public class MyCheckbox extends RelativeLayout {
	private boolean isChecked = false;
	private Context context = null;
	private View view = null;
	private ImageView imageView;
	private String text;
	private int color;

	public MyCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.my_checkbox, this, true);
		imageView = (ImageView) view.findViewById(R.id.imageView1);
	}

	public MyCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.my_checkbox, this, true);
		imageView = (ImageView) view.findViewById(R.id.imageView1);
	}

	public MyCheckbox(Context context, String text) {
		super(context);
		this.context = context;
		this.view = LayoutInflater.from(context).inflate(R.layout.my_checkbox, this, true);
		TextView tv = (TextView) view.findViewById(R.id.textView1);
		tv.setText(text);
		this.imageView = (ImageView) view.findViewById(R.id.imageView1);
		this.view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isChecked) {
					isChecked = false;
				} else {
					isChecked = true;
				}
				// Flipping the field alone would not change the picture; setChecked keeps the
				// field and the image in step.
				setChecked(isChecked);
			}
		});

		// Weight-1 LinearLayout params assume the parent is a LinearLayout, where several boxes
		// then share the free width equally.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		this.setLayoutParams(params);
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * The image is set only here, so a new box shows whatever the layout defines until this is
	 * first called.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		if (isChecked) {
			this.imageView.setImageResource(R.drawable.s7);
		} else {
			this.imageView.setImageResource(R.drawable.s8);
		}
	}
}
