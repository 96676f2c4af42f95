/*
 * A frame layout holding a grid of emotion images that lets the user pick one. The emotion keys
 * come from EmotionUtil's shared map, and each cell shows the bitmap named by its key from the
 * smileys asset folder. The adapter copies the map's keys once when it is built, and each cell
 * looks up its file name again from the map. A tap hands the cell's key string to the registered
 * PickListener.
 */
package com.sz.china.mycityweather.widget.emotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.sz.china.mycityweather.util.AssetsUtil;
import com.sz.china.mycityweather.util.PxUtil;

import java.io.File;
import java.util.Map;

public class EmotionPickView extends FrameLayout{

	private GridView mGradView;
	private PickListener pickListener;
	
	/**
	 * The cell edge length is used for the grid cell size, for the decoded bitmap size and for
	 * working out how many columns fit.
	 */
	private int itemSize = PxUtil.dip2px(50);
	

	public EmotionPickView(Context context) {
		super(context);
		initView(context);
	}
	public EmotionPickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context) {
		mGradView = new GridView(context);
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParam.gravity = Gravity.CENTER;
		// Integer division truncates, so a 1080 px wide screen with 150 px cells gives 7 columns.
		mGradView.setNumColumns(context.getResources().getDisplayMetrics().widthPixels/itemSize);
		addView(mGradView);
		mGradView.setAdapter(new ImageAdapter(context));
		mGradView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item is the emotion key, so the listener receives the key string,
				// not the image file name.
				String key = (String) parent.getItemAtPosition(position);
				// Empty keys, and taps made before a listener is set, are dropped without notice.
				if (!TextUtils.isEmpty(key) && pickListener != null) {
					pickListener.picked(key);
				}
			}
		});
		
	}
	public void setPickListener(PickListener pickListener) {
		this.pickListener = pickListener;
	}
	
	public interface PickListener{
		public void picked(String emotion);
	}

	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		
		private String[] thumbArray;
		
		private int itemPadding = PxUtil.dip2px(6);

		public ImageAdapter(Context c) {
			mContext = c;
			Map<String, String> emotionMap = EmotionUtil.getEmotionMap(c);
			// The keys are copied once, so the grid order follows HashMap iteration rather than
			// the order of the description file, and later changes to the map are not shown.
			thumbArray = emotionMap.keySet().toArray(new String[]{});
		}

		public int getCount() {
			return thumbArray.length;
		}

		public Object getItem(int position) {
			return thumbArray[position];
		}

		public long getItemId(int position) {
			return position;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) { // if it's not recycled, initialize some
										// attributes
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new GridView.LayoutParams(itemSize, itemSize));
				imageView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
			} else {
				imageView = (ImageView) convertView;
			}
			// The bitmap is decoded on every getView call, including for recycled views, at the
			// cell's full size.
			String fileName = EmotionUtil.getEmotionMap(getContext()).get(thumbArray[position]);
			Bitmap bitmap = AssetsUtil.loadBitmap(mContext, "smileys" + File.separator + fileName, itemSize, itemSize);
			// If loading fails, a recycled view keeps the image and tag of the item it showed
			// before.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				imageView.setTag(thumbArray[position]);
			}
			return imageView;
		}
	}

}
