/*
 * Shows one image from a URL in a full-screen dialog with touch zoom, loading it each time the
 * dialog is attached to its window. A bitmap already in the cache is shown at once. Otherwise a
 * progress bar stays up while Volley's ImageLoader fetches it. An empty result or an error closes
 * the dialog and shows a toast.
 */
package com.sz.china.mycityweather.luncher.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.dialog.base.BaseFullScreenDialog;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.widget.imagetouch.ImageViewTouch;

public class TouchImageDialog extends BaseFullScreenDialog {

    private ImageViewTouch ivTouch;
    private ProgressBar progressBar;
    private String url;

    public TouchImageDialog(Context context, String url) {
        super(context);

        this.url = url;

        setContentView(R.layout.view_touch_image);

        ivTouch = (ImageViewTouch) findViewById(R.id.ivTouch);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        loadUrl();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void loadUrl() {
        // The cache lookup and the request below pass the same size limits, 1.2 times the screen.
        // For example, a 1080 × 1920 screen gives 1296 × 2304 px.
        Bitmap cache = RequestManager.getInstace().getImageLoader().getCachedBitmap(url, (int)(WeatherApplication.instance.screenWidth * 1.2f),
                (int)(WeatherApplication.instance.screenHeight * 1.2f));
        if (cache != null) {
            progressBar.setVisibility(View.GONE);
            ivTouch.setImageBitmap(cache);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            RequestManager.getInstace().getImageLoader().get(url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley calls onResponse once right away during get, and with nothing cached
                    // that call carries a null bitmap. It is skipped here so it is not treated as
                    // a failure.
                    if (isImmediate) {
                        return;
                    }
                    progressBar.setVisibility(View.GONE);
                    Bitmap b = response.getBitmap();
                    if (b != null) {
                        ivTouch.setImageBitmap(b);
                    } else {
                        // A completed response without a bitmap is handled like an error: the
                        // dialog closes and a toast is shown.
                        dismiss();
                        ToastHelper.showInfo("图片加载失败", false);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    dismiss();
                    ToastHelper.showInfo("图片加载失败", false);
                }
            }, (int)(WeatherApplication.instance.screenWidth * 1.2f), (int)(WeatherApplication.instance.screenHeight * 1.2f));
        }
    }
}
