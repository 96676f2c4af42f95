/*
 * Caches the child views of a list item by id and offers chainable setters for text, image
 * resources and deferred image loading.
 */
package com.sz.china.mycityweather.luncher.product;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> mViews;//Holder内部的View集合

    public ViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<>();
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T getView(int viewId) {
        // The first lookup for an id searches itemView and stores the result, and later calls
        // return the cached view. A null result is also stored but reads as missing, so that id is
        // searched again on each call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so assigning the result to the wrong view type fails with
        // ClassCastException at the caller.
        return (T) view;
    }

    /**
     * 设置文本
     */
    public ViewHolder setText(int id, CharSequence text) {
        TextView tv = getView(id);
        // Null or empty text clears the view instead of passing null on.
        if (TextUtils.isEmpty(text)) {
            tv.setText("");
        } else {
            tv.setText(text);
        }
        return this;
    }

    /**
     * 设置图片资源
     */
    public ViewHolder setImageResource(int id, int resId) {
        ImageView imageview = getView(id);
        imageview.setImageResource(resId);
        return this;
    }

    /**
     * 开启图片加载任务
     */
    public ViewHolder setImage(int id, ImageLoader loader) {
        ImageView imageView = getView(id);
        // The loader carries the path fixed at its construction, and setImage hands that path back
        // to loadImage along with the view.
        loader.loadImage(imageView, loader.mPath);
        return this;
    }

    /**
     * 设置代理加载图片
     */
    public static abstract class ImageLoader {
        String mPath;

        public ImageLoader(String path) {
            mPath = path;
        }

        protected abstract void loadImage(ImageView imageView, final String path);
    }
}
