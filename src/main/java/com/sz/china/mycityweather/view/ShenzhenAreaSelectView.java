/*
 * Shows a fixed grid of eleven labelled buttons and tracks the one last clicked as the current
 * area, which is that button's text. A click stores the label, recolours every button so only the
 * matching one is highlighted, then tells the listener. init registers the listener and clicks the
 * first button, so the listener hears the default area at once.
 */
package com.sz.china.mycityweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sz.china.mycityweather.R;

import java.util.ArrayList;
import java.util.List;

public class ShenzhenAreaSelectView extends FrameLayout {

	public static interface AreaSelectListener {
		public void areaSelected(String area);
	}
	
	/**
	 * Order matters: index 0 is the default area chosen by init.
	 */
	private List<Button> btns = new ArrayList<Button>();
	private AreaSelectListener areaListener = null;
	/**
	 * Stays empty until a button is clicked, so getCurArea returns "" before init.
	 */
	private String curArea = "";

	public ShenzhenAreaSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_shenzhen_area_select, this);
		
		btns.add((Button)findViewById(R.id.btnQS));
		btns.add((Button)findViewById(R.id.btnLHu));
		btns.add((Button)findViewById(R.id.btnFT));
		btns.add((Button)findViewById(R.id.btnNS));
		btns.add((Button)findViewById(R.id.btnYT));
		btns.add((Button)findViewById(R.id.btnLG));
		btns.add((Button)findViewById(R.id.btnBA));
		btns.add((Button)findViewById(R.id.btnGM));
		btns.add((Button)findViewById(R.id.btnPS));
		btns.add((Button)findViewById(R.id.btnLH));
		btns.add((Button)findViewById(R.id.btnDP));
		
		for(Button btn : btns) {
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label text identifies the area, so two buttons with equal text would
					// both be highlighted.
					curArea = ((Button)v).getText().toString();
					areaSelected();
					if(areaListener!=null) {
						areaListener.areaSelected(curArea);
					}
				}
			});
		}
	}

	/**
	 * Compares each label to curArea; the match gets the highlight colours, and every other button
	 * loses its background and gets white text.
	 */
	private void areaSelected() {
		for(Button btn : btns) {
			if(btn.getText().toString().equals(curArea)) {
				btn.setBackgroundColor(0xcc1d5ce8);
				btn.setTextColor(0xfff7ff00);
			} else {
				btn.setBackgroundDrawable(null);
				btn.setTextColor(0xffffffff);
			}
		}
	}
	
	public void init(AreaSelectListener areaListener) {
		this.areaListener = areaListener;
		// performClick runs the click listener above, so the listener must be assigned first to
		// receive the default area.
		btns.get(0).performClick();
	}

	public String getCurArea() {
		return curArea;
	}
	
}
