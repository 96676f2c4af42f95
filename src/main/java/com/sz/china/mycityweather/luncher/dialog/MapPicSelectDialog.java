/*
 * Full-screen dialog that shows a list of MapPic items in a gallery view, each with its place name
 * and middle-size picture. The adapter reads the list handed to the constructor. Each item view
 * tags its ImageView with the picture URL, then either uses a bitmap cached by the shared Volley
 * ImageLoader or shows a placeholder and starts a load. The shared listener later finds the view
 * by that URL tag and fills it in. Tapping an item opens its scenery detail page and closes the
 * dialog, and tapping the background just closes it.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.products.scenery.WeatherSceneryDetailActivity;
import com.sz.china.mycityweather.model.MapPic;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.util.PxUtil;

import java.util.List;

import us.feras.ecogallery.EcoGallery;
import us.feras.ecogallery.EcoGalleryAdapterView;

public class MapPicSelectDialog extends Dialog {

    /**
     * Both bounds go to the cache lookup and to the load alike, so the two use the same size in
     * Volley's cache key; dip2px turns dp into pixels.
     */
    private final int ImageMaxWidth = PxUtil.dip2px(200);
    private final int ImageMaxHeight = PxUtil.dip2px(360);

    private EcoGallery gallery;
    private ImageAdapter adapter;
    private List<MapPic> cluster;

    /**
     * Shared by every item load. It finds the target view by request URL instead of holding a view
     * reference, so a recycled view now tagged with another URL is not found and gets no stale
     * bitmap. A null bitmap, as in Volley's immediate callback before a download finishes, is
     * ignored; errors leave the placeholder.
     */
    private ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
        @Override
        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
            Bitmap bitmap = imageContainer.getBitmap();
            View view = gallery.findViewWithTag(imageContainer.getRequestUrl());
            if (view != null && bitmap != null) {
                ((ImageView) view).setImageBitmap(bitmap);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }
    };

    public MapPicSelectDialog(Context context, List<MapPic> c) {
        super(context, R.style.DIALOG_FULLSCREEN);
        View mRootView = getLayoutInflater().inflate(R.layout.dialog_map_pic_select, null);
        setContentView(mRootView);
        setCanceledOnTouchOutside(true);
        // The top of the window's visible frame becomes the window's y offset for the full-size
        // layout.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.y = rect.top;
        // Kept by reference and read live by the adapter; a null list shows an empty gallery.
        cluster = c;
        gallery = (EcoGallery) mRootView.findViewById(R.id.gallery);
        adapter = new ImageAdapter(context);
        gallery.setAdapter(adapter);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        gallery.setOnItemClickListener(new EcoGalleryAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the adapter's getItem, so position indexes the
                // cluster list.
                MapPic mapPic = (MapPic) parent.getItemAtPosition(position);
                if (mapPic != null) {
                    WeatherSceneryDetailActivity.launchActivity(getContext(), mapPic.getWid());
                }
                dismiss();
            }
        });
    }

    private class ImageAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ImageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null cluster gives zero items, so getItem and getView are never called on it.
            return cluster != null ? cluster.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return cluster.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view keeps its holder in its tag, and a fresh view is inflated and given
            // a new holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.itemview_map_pic_select, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.updateView((MapPic) getItem(position));
            return convertView;
        }
    }

    private class ViewHolder {
        private ImageView ivImage;
        private TextView tvName;

        private ViewHolder(View mRootView) {
            ivImage = (ImageView) mRootView.findViewById(R.id.ivImage);
            tvName = (TextView) mRootView.findViewById(R.id.tvName);
        }

        /**
         * The ImageView must be tagged before the load starts, since the listener finds the view
         * by this tag.
         */
        public void updateView(MapPic mapPic) {
            tvName.setText(mapPic.getGeo());
            ivImage.setTag(mapPic.getBmiddlepic());
            // On a cache hit the bitmap is set at once; on a miss the default picture shows and
            // the image arrives later through imageListener.
            Bitmap b = RequestManager.getInstace().getImageLoader().getCachedBitmap(mapPic.getBmiddlepic(), ImageMaxWidth, ImageMaxHeight);
            if (b != null) {
                ivImage.setImageBitmap(b);
            } else {
                ivImage.setImageResource(R.drawable.pic_default);
                RequestManager.getInstace().getImageLoader().get(mapPic.getBmiddlepic(), imageListener, ImageMaxWidth, ImageMaxHeight);
            }
        }
    }


}
