/*
 * Collects a weather report and submits it: the user picks one of 18 weather types, may attach up
 * to four photos from the camera or an album, may pick an address, and may tick one of two share
 * boxes. On commit, picPathList acts as a queue: sendSceneryUtil uploads its head, and each
 * success removes the head, appends the returned wid to mWid and posts UPLOAD_WEATHER_THREE to the
 * handler. The handler repeats the upload until the queue is empty, then goCommitReport posts the
 * report with the joined wids. The static picPathShareList keeps every photo path so the photos
 * can be stitched into one image for sharing. onDestroy deletes the camera slot files and resets
 * the lists.
 */
package com.sz.china.mycityweather.luncher.weathermessage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.sz.china.mycityweather.Configer;
import com.sz.china.mycityweather.R;
import com.sz.china.mycityweather.baidumap.BaiduMapManager;
import com.sz.china.mycityweather.constant.GlobalConstant;
import com.sz.china.mycityweather.luncher.application.WeatherApplication;
import com.sz.china.mycityweather.luncher.dialog.UploadWeatherDialog;
import com.sz.china.mycityweather.luncher.logical.databases.access.CityDB;
import com.sz.china.mycityweather.luncher.logical.databases.model.City;
import com.sz.china.mycityweather.luncher.logical.sharepreference.SharedPreferenceUtils;
import com.sz.china.mycityweather.luncher.products.PoiAddressActivity;
import com.sz.china.mycityweather.netdata.RequestManager;
import com.sz.china.mycityweather.netdata.requests.FastJsonRequests2;
import com.sz.china.mycityweather.netdata.requests.HttpUtils;
import com.sz.china.mycityweather.netdata.requests.NewRequestManager;
import com.sz.china.mycityweather.netdata.requests.UrlGenerator;
import com.sz.china.mycityweather.netdata.requests.callback.ResultCallback;
import com.sz.china.mycityweather.util.Base64Helper;
import com.sz.china.mycityweather.util.BitmapUtils;
import com.sz.china.mycityweather.util.DeviceInfo;
import com.sz.china.mycityweather.util.FileUtil;
import com.sz.china.mycityweather.util.ImageHelper;
import com.sz.china.mycityweather.util.LogUtil;
import com.sz.china.mycityweather.util.PhotoPickUtil;
import com.sz.china.mycityweather.util.PxUtil;
import com.sz.china.mycityweather.util.SoftInputUtils;
import com.sz.china.mycityweather.util.ToastHelper;
import com.sz.china.mycityweather.util.Util;
import com.sz.china.mycityweather.util.threading.Executable;
import com.sz.china.mycityweather.util.threading.ThreadHelper;
import com.sz.china.mycityweather.util.threading.UINotifyListener;
import com.sz.china.mycityweather.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the type tiles, photo button, address row, commit button and
 * share boxes, and as the checked-change listener for the two share boxes.
 */
public class UploadWeatherActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Handler code that continues the upload chain: upload the next queued photo, or commit the
     * report once the queue is empty.
     */
    public static final int UPLOAD_WEATHER_THREE = 19;
    public static final int UPLOAD_WEATHER_TWO = 18;
    /**
     * Handler code that builds the thumbnail for the picPathList entry at index msg.arg1.
     */
    public static final int UPLOAD_WEATHER_ONE = 17;
    private LinearLayout content_upload_rl;
    private EditText addPicTxt;
    private ImageView add_pic_img;
    /**
     * Static, so it outlives any one instance; onCreate clears it before adding a new launch
     * photo. Paths are added alongside picPathList but are not removed by the upload chain, so
     * after all uploads it still holds every photo for addBitmap.
     */
    private static List<String> picPathShareList = new ArrayList<String>();
    private LinearLayout addPicLy;
    private TextView report_address_location_txt;
    private BitmapDrawable uploadWeatherDrawable;
    private Drawable drawableTemp;
    private RelativeLayout report_ll_address;
    /**
     * Request code for the address picker; the result sets mInfo and the address text.
     */
    public static final int POI_ADDRESS_REQUESTCODE = 49;
    /**
     * Request code for CameraCustomActivity; the result adds a camera or album photo.
     */
    public static final int REQUSET = 7;
    /**
     * Place chosen in the address picker, or null. When set, its city, address and coordinates
     * replace the located values in both the photo uploads and the report.
     */
    private PoiInfo mInfo;

    /**
     * The three arrays below are parallel: index i is weather type i, from report_normal_01 at 0
     * to report_normal_18 at 17.
     */
    private TextView[] arrayReportTxt;
    private Drawable[] arrayReportDrawable;
    private ImageView[] arrayReportImg;
    /**
     * Path of the stitched share image, written by addBitmap as result.png in the folder of the
     * first shared photo.
     */
    private static String resultStr = "";

    private Context context;
    /**
     * View id of the highlighted type tile, or -1. visibUi compares it with the tapped view, so a
     * second tap on the same tile clears the selection.
     */
    private int pressedTemp = -1;

    /**
     * Index 0 to 17 of the chosen weather type, or -1 for none. It is sent as recordId + 1, so the
     * server receives 1 to 18.
     */
    private int recordId = -1;
    private CheckBox update_wx;
    private CheckBox update_wb;
    private TextView mReport_commit;
    protected TitleBar titleBar;

    /**
     * One shared 33 by 33 px params object, reused by every delete icon. Its gravity is set again
     * each time a thumbnail is built.
     */
    private FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(33, 33);

    /**
     * Photo paths in the order they were added, at most four. The upload chain removes entries
     * from the front as each photo is accepted.
     */
    private List<String> picPathList = new ArrayList<String>();
    private LinearLayout upload_bj;
    private Random mRandom;
    /**
     * Random value in 100 to 1099 (nextInt(1000) gives 0 to 999). The same value goes into every
     * photo upload and into the report of this screen.
     */
    private int mOnlyflag = 0;
    /**
     * Comma-joined wid values from the accepted uploads, e.g. "a" after one photo and "a,b" after
     * two. It stays null when there are no photos.
     */
    private String mWid = null;
    private ProgressDialog loadingDialog;
    /**
     * 0 or 1 flags copied from update_wb and update_wx in goCommitReport. The submit callback and
     * doPickPhoto2 read them later.
     */
    private int weibo, wechat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.upload_weather);
        this.initView();
        this.initEditText();
        mRandom = new Random();
        // Fixed for the life of this screen, so a retried commit sends the same flag.
        mOnlyflag = mRandom.nextInt(1000) + 100;
        context = this;
        // The launching screen may pass a first photo. The type extra "1" marks an album path or
        // Uri; otherwise the photo is in the temp1.jpg slot.
        String mFileName = getIntent().getStringExtra("mFileName");
        String type = getIntent().getStringExtra("type");
        if (mFileName != null && !TextUtils.isEmpty(mFileName)) {
            File tempPhotoFile = PhotoPickUtil.getTempPhotoFile("temp1.jpg");
            // Even for an album photo, nothing is added unless temp1.jpg exists.
            if (tempPhotoFile.exists()) {
                picPathList.clear();
                // The static share list may still hold paths from an earlier instance, so both
                // lists are emptied before the first photo goes in.
                picPathShareList.clear();
                if ("1".equals(type)) {
                    manageAlbum(mFileName);
                } else {
                    Message msg = new Message();
                    picPathList.add(tempPhotoFile.getAbsolutePath());
                    picPathShareList.add(tempPhotoFile.getAbsolutePath());
                    msg.what = UPLOAD_WEATHER_ONE;
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
            }
        }
        // A caller can preselect a weather type. The value must be -1 or 0 to 17, because it
        // indexes the 18-entry arrays.
        int id = getIntent().getIntExtra("recordId", -1);
        this.recordId = id;
        if (id > -1)
            visibUi(arrayReportTxt[id], id);
    }

    private void initView() {
        upload_bj = (LinearLayout) this.findViewById(R.id.upload_bj);
        content_upload_rl = (LinearLayout) this.findViewById(R.id.content_upload_rl);
        this.addPicTxt = (EditText) this.findViewById(R.id.addPicTxt);

        // On API 19 and above the root layout pads for the system bars.
        if (Build.VERSION.SDK_INT >= 19) {
            upload_bj.setFitsSystemWindows(true);
        }
        mReport_commit = (TextView) this.findViewById(R.id.report_commit);
        update_wx = (CheckBox) this.findViewById(R.id.update_wx);
        update_wb = (CheckBox) this.findViewById(R.id.update_wb);
        mReport_commit.setOnClickListener(this);
        update_wx.setOnClickListener(this);
        update_wb.setOnClickListener(this);
        update_wx.setOnCheckedChangeListener(this);
        update_wb.setOnCheckedChangeListener(this);
        titleBar = TitleBar.initTitleBar(this);
        addPicLy = (LinearLayout) this.findViewById(R.id.addPicLy);
        this.add_pic_img = (ImageView) this.findViewById(R.id.add_pic_img);
        this.add_pic_img.setOnClickListener(this);
        report_ll_address = (RelativeLayout) this.findViewById(R.id.report_ll_address);
        report_ll_address.setOnClickListener(this);
        report_address_location_txt = (TextView) this.findViewById(R.id.report_address_location_txt);
        // The tiles are wired by hand in fixed order. Index i must match report_normal_(i+1),
        // because onClick and hideAllui index these arrays by recordId.
        arrayReportImg = new ImageView[18];
        arrayReportImg[0] = (ImageView) findViewById(R.id.report_img_01);
        arrayReportImg[1] = (ImageView) findViewById(R.id.report_img_02);
        arrayReportImg[2] = (ImageView) findViewById(R.id.report_img_03);
        arrayReportImg[3] = (ImageView) findViewById(R.id.report_img_04);
        arrayReportImg[4] = (ImageView) findViewById(R.id.report_img_05);
        arrayReportImg[5] = (ImageView) findViewById(R.id.report_img_06);
        arrayReportImg[6] = (ImageView) findViewById(R.id.report_img_07);
        arrayReportImg[7] = (ImageView) findViewById(R.id.report_img_08);
        arrayReportImg[8] = (ImageView) findViewById(R.id.report_img_09);
        arrayReportImg[9] = (ImageView) findViewById(R.id.report_img_10);
        arrayReportImg[10] = (ImageView) findViewById(R.id.report_img_11);
        arrayReportImg[11] = (ImageView) findViewById(R.id.report_img_12);
        arrayReportImg[12] = (ImageView) findViewById(R.id.report_img_13);
        arrayReportImg[13] = (ImageView) findViewById(R.id.report_img_14);
        arrayReportImg[14] = (ImageView) findViewById(R.id.report_img_15);
        arrayReportImg[15] = (ImageView) findViewById(R.id.report_img_16);
        arrayReportImg[16] = (ImageView) findViewById(R.id.report_img_17);
        arrayReportImg[17] = (ImageView) findViewById(R.id.report_img_18);
        arrayReportTxt = new TextView[18];
        arrayReportTxt[0] = (TextView) findViewById(R.id.report_normal_01);
        arrayReportTxt[1] = (TextView) findViewById(R.id.report_normal_02);
        arrayReportTxt[2] = (TextView) findViewById(R.id.report_normal_03);
        arrayReportTxt[3] = (TextView) findViewById(R.id.report_normal_04);
        arrayReportTxt[4] = (TextView) findViewById(R.id.report_normal_05);
        arrayReportTxt[5] = (TextView) findViewById(R.id.report_normal_06);
        arrayReportTxt[6] = (TextView) findViewById(R.id.report_normal_07);
        arrayReportTxt[7] = (TextView) findViewById(R.id.report_normal_08);
        arrayReportTxt[8] = (TextView) findViewById(R.id.report_normal_09);
        arrayReportTxt[9] = (TextView) findViewById(R.id.report_normal_10);
        arrayReportTxt[10] = (TextView) findViewById(R.id.report_normal_11);
        arrayReportTxt[11] = (TextView) findViewById(R.id.report_normal_12);
        arrayReportTxt[12] = (TextView) findViewById(R.id.report_normal_13);
        arrayReportTxt[13] = (TextView) findViewById(R.id.report_normal_14);
        arrayReportTxt[14] = (TextView) findViewById(R.id.report_normal_15);
        arrayReportTxt[15] = (TextView) findViewById(R.id.report_normal_16);
        arrayReportTxt[16] = (TextView) findViewById(R.id.report_normal_17);
        arrayReportTxt[17] = (TextView) findViewById(R.id.report_normal_18);

        // Prefills the address with the last known location. If there is none, the text stays as
        // the layout sets it until the address picker returns.
        BDLocation location = BaiduMapManager.getInstance().getRecentLocation();
        if (location != null) {
            report_address_location_txt.setText(location.getAddrStr());
        }

        arrayReportDrawable = new Drawable[18];
        arrayReportDrawable[0] = getResources().getDrawable(R.mipmap.report_normal_01);
        arrayReportDrawable[1] = getResources().getDrawable(R.mipmap.report_normal_02);
        arrayReportDrawable[2] = getResources().getDrawable(R.mipmap.report_normal_03);
        arrayReportDrawable[3] = getResources().getDrawable(R.mipmap.report_normal_04);
        arrayReportDrawable[4] = getResources().getDrawable(R.mipmap.report_normal_05);
        arrayReportDrawable[5] = getResources().getDrawable(R.mipmap.report_normal_06);
        arrayReportDrawable[6] = getResources().getDrawable(R.mipmap.report_normal_07);
        arrayReportDrawable[7] = getResources().getDrawable(R.mipmap.report_normal_08);
        arrayReportDrawable[8] = getResources().getDrawable(R.mipmap.report_normal_09);
        arrayReportDrawable[9] = getResources().getDrawable(R.mipmap.report_normal_10);
        arrayReportDrawable[10] = getResources().getDrawable(R.mipmap.report_normal_11);
        arrayReportDrawable[11] = getResources().getDrawable(R.mipmap.report_normal_12);
        arrayReportDrawable[12] = getResources().getDrawable(R.mipmap.report_normal_13);
        arrayReportDrawable[13] = getResources().getDrawable(R.mipmap.report_normal_14);
        arrayReportDrawable[14] = getResources().getDrawable(R.mipmap.report_normal_15);
        arrayReportDrawable[15] = getResources().getDrawable(R.mipmap.report_normal_16);
        arrayReportDrawable[16] = getResources().getDrawable(R.mipmap.report_normal_17);
        arrayReportDrawable[17] = getResources().getDrawable(R.mipmap.report_normal_18);

        // Every tile gets this activity as its click listener and its normal icon, shrunk by 1.2,
        // as the top drawable.
        for (int i = 0; i < arrayReportTxt.length; i++) {
            arrayReportTxt[i].setOnClickListener(this);
            setAutoBackground(arrayReportDrawable[i], arrayReportTxt[i], 1.2f);
        }
        //设置titlebar部分
        setupTitleBar();
    }

    /**
     * Sets the drawable's bounds to its minimum size divided by volum, then places it above the
     * text. A 60 by 60 icon with volum 1.2 becomes 50 by 50. Bounds must be set first, because
     * setCompoundDrawables uses the bounds already on the drawable.
     */
    private void setAutoBackground(Drawable top_drawable, TextView text, float volum) {
        top_drawable.setBounds(0, 0, (int) (top_drawable.getMinimumWidth() / volum), (int) (top_drawable.getMinimumHeight() / volum));
        text.setCompoundDrawables(null, top_drawable, null, null);
    }

    @Override
    public void onClick(final View view) {
        // Any click other than these five controls is a type tile. hideAllui first reverts the
        // tile chosen before, so only one tile is ever highlighted. Example: with tile 3 chosen,
        // tapping tile 5 reverts 3, then sets recordId 4 and highlights 5.
        if (view.getId() != R.id.add_pic_img && view.getId() != R.id.report_ll_address
                && view.getId() != R.id.report_commit
                && view.getId() != R.id.update_wx
                && view.getId() != R.id.update_wb) {//点击图片的时候不隐藏元素

            hideAllui();
        }
        switch (view.getId()) {
            case R.id.add_pic_img: {
                // The camera permission is requested first. Once it is granted,
                // CameraCustomActivity opens with the file name of the first free slot, and its
                // result comes back under REQUSET.
                Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA).build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                Intent intent = new Intent(UploadWeatherActivity.this, CameraCustomActivity.class);
                                // The first slot file not in picPathList, temp1 to temp4, is used.
                                // With four photos already, no camera screen is started.
                                int position = picPathList.size();
                                switch (position) {
                                    case 0:
                                        intent.putExtra("fileEndName", freeSlotName());
                                        startActivityForResult(intent, REQUSET);
                                        break;
                                    case 1:
                                        intent.putExtra("fileEndName", freeSlotName());
                                        startActivityForResult(intent, REQUSET);
                                        break;
                                    case 2:
                                        intent.putExtra("fileEndName", freeSlotName());
                                        startActivityForResult(intent, REQUSET);
                                        break;
                                    case 3:
                                        intent.putExtra("fileEndName", freeSlotName());
                                        startActivityForResult(intent, REQUSET);
                                        break;
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions) {
                                // A denial is only logged; no screen opens and no message is
                                // shown.
                                Log.e("qqqqq", permissions.toString());
                            }
                        });

            }
            break;
            // Opens the address picker with a slide-in animation. Its result arrives in
            // onActivityResult under POI_ADDRESS_REQUESTCODE.
            case R.id.report_ll_address: {
                startActivityForResult(new Intent(this,
                        PoiAddressActivity.class), POI_ADDRESS_REQUESTCODE);
                overridePendingTransition(R.anim.push_button_in,
                        R.anim.not_anim);
            }
            break;
            // Tapping the highlighted tile again also passes through hideAllui, which reverts it.
            // visibUi then sees the same view id and sets recordId back to -1, so the tile is
            // deselected.
            case R.id.report_normal_01:
                recordId = 0;
                visibUi(view, 0);
                break;
            case R.id.report_normal_02:
                recordId = 1;
                visibUi(view, 1);
                break;
            case R.id.report_normal_03:
                recordId = 2;
                visibUi(view, 2);
                break;
            case R.id.report_normal_04:
                recordId = 3;
                visibUi(view, 3);
                break;
            case R.id.report_normal_05:
                recordId = 4;
                visibUi(view, 4);
                break;
            case R.id.report_normal_06:
                recordId = 5;
                visibUi(view, 5);
                break;
            case R.id.report_normal_07:
                recordId = 6;
                visibUi(view, 6);
                break;
            case R.id.report_normal_08:
                recordId = 7;
                visibUi(view, 7);
                break;
            case R.id.report_normal_09:
                recordId = 8;
                visibUi(view, 8);
                break;
            case R.id.report_normal_10:
                recordId = 9;
                visibUi(view, 9);
                break;
            case R.id.report_normal_11:
                recordId = 10;
                visibUi(view, 10);
                break;
            case R.id.report_normal_12:
                recordId = 11;
                visibUi(view, 11);
                break;
            case R.id.report_normal_13:
                recordId = 12;
                visibUi(view, 12);
                break;
            case R.id.report_normal_14:
                recordId = 13;
                visibUi(view, 13);
                break;
            case R.id.report_normal_15:
                recordId = 14;
                visibUi(view, 14);
                break;
            case R.id.report_normal_16:
                recordId = 15;
                visibUi(view, 15);
                break;
            case R.id.report_normal_17:
                recordId = 16;
                visibUi(view, 16);
                break;
            case R.id.report_normal_18:
                recordId = 17;
                visibUi(view, 17);
                break;
            // Sharing needs at least one photo. Without one, both boxes are unchecked and the
            // click ends here.
            case R.id.update_wx:
                if (picPathList == null || picPathList.size() <= 0) {
                    ToastHelper.showInfo("没有选择图片", false);
                    update_wx.setChecked(false);
                    update_wb.setChecked(false);
                    return;
                }
                break;
            case R.id.update_wb:
                if (picPathList == null || picPathList.size() <= 0) {
                    ToastHelper.showInfo("没有选择图片", false);
                    update_wx.setChecked(false);
                    update_wb.setChecked(false);
                    return;
                }
                break;
            // Without a weather type the user gets a prompt and nothing is sent. With one, the
            // progress dialog opens and the upload chain starts.
            case R.id.report_commit:
                if (recordId == -1) {
                    dialog2();
                } else {
                    showLoadingShare("正在提交...");
                    loadUploadWeather();
                }
                break;
        }
    }

    /**
     * Toggles the highlight for the tile at index. A new view id shows its marker image and its
     * pressed icon from Util.getPressedDrawable, using the 1-based number. The same id clears
     * pressedTemp and recordId. The else branch does not restore the icon; onClick has already
     * called hideAllui for that.
     */
    private void visibUi(View view, int index) {
        if (pressedTemp != view.getId()) {
            pressedTemp = view.getId();
            arrayReportImg[index].setVisibility(View.VISIBLE);
            setAutoBackground(Util.getPressedDrawable(index + 1, this), (TextView) view, 1.2f);
        } else {
            pressedTemp = -1;
            recordId = -1;
        }
    }

    /**
     * Hides the marker and restores the normal icon of the current type. It leaves recordId
     * unchanged, so callers that switch types set recordId afterwards.
     */
    private void hideAllui() {
        if (recordId != -1) {
            arrayReportImg[recordId].setVisibility(View.GONE);
            arrayReportImg[recordId].setVisibility(View.GONE);
            setAutoBackground(arrayReportDrawable[recordId], arrayReportTxt[recordId], 1.2f);
        }
    }

    /**
     * Shows only the back button. Pressing it finishes this screen with a slide-out animation.
     */
    protected void setupTitleBar() {
        titleBar.setLeftButtonVisible(View.VISIBLE);
        titleBar.setRightButtonVisible(View.GONE);
        titleBar.setLeftButtonImageResource(R.drawable.ic_city_back);
        titleBar.setTitle("我报天气");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
                overridePendingTransition(R.anim.not_anim,R.anim.push_left_out);
            }

            @Override
            public void onRightButtonClick() {
            }
        });

    }

    /**
     * Tells the user to pick a weather type first. The only button closes the dialog.
     */
    private void dialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择你当前的天气状况");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * messages run on the main thread where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_WEATHER_ONE:
                    // Does nothing if the photo at arg1 was removed before the message ran.
                    if (picPathList.size() > msg.arg1) {
                        File mFile = new File(picPathList.get(msg.arg1));
                        Bitmap mBitmap = null;
                        // Four thumbnails with their margins fill the row. Example: on a 1080 px
                        // screen where 32 dp and 30 dp come to 96 and 90 px, each side is (1080 -
                        // 186) / 4 = 223 px.
                        int theWidth = (PxUtil.screenWith(UploadWeatherActivity.this) - PxUtil.dip2px(32) - PxUtil.dip2px(30)) / 4;
                        if (mFile.exists()) {
                            mBitmap = Util.getBitmapFromFile(mFile, theWidth, theWidth);
                        }
                        if (mBitmap != null) {
                            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(theWidth, theWidth);
                            params.gravity = Gravity.CENTER_VERTICAL;
                            params.setMargins(0, 0, PxUtil.dip2px(10), 0);

                            final FrameLayout boderLayout = new FrameLayout(UploadWeatherActivity.this);
                            // The tag is the photo's path string. The delete icon uses it to
                            // remove the equal entry from both lists.
                            boderLayout.setTag(mFile.toString());
                            boderLayout.setLayoutParams(params);
                            boderLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), mBitmap));
                            ImageView mImageView_delete = new ImageView(UploadWeatherActivity.this);
                            imageParams.gravity = Gravity.TOP | Gravity.RIGHT;
                            mImageView_delete.setLayoutParams(imageParams);
                            mImageView_delete.setImageDrawable(getResources().getDrawable(R.mipmap.city_delete));
                            mImageView_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        addPicLy.removeView(boderLayout);
                                        picPathList.remove(boderLayout.getTag());
                                        picPathShareList.remove(boderLayout.getTag());
                                        // With the last photo gone, both share boxes are
                                        // unchecked, keeping the rule that sharing needs a photo.
                                        if (picPathList == null || picPathList.size() <= 0) {
                                            update_wx.setChecked(false);
                                            update_wb.setChecked(false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            boderLayout.addView(mImageView_delete);
                            // arg1 is the list size before the add, so the new thumbnail goes
                            // after the ones already shown.
                            addPicLy.addView(boderLayout, msg.arg1, params);
                        } else {
                            // If the file is missing or cannot be decoded, the last added path is
                            // dropped from both lists, so no path is left without a thumbnail.
                            if (picPathList.size() > 0) {
                                ToastHelper.showInfo("拍照图片获取失败", false);
                                picPathList.remove(picPathList.size() - 1);
                                if (picPathShareList.size() > 0) {
                                    picPathShareList.remove(picPathShareList.size() - 1);
                                }
                            }
                        }
                    }
                    break;
                case UPLOAD_WEATHER_THREE:
                    if (picPathShareList != null && picPathList.size() > 0) {
                        // The count shown is the number of photos still queued; it drops by one
                        // after each accepted upload.
                        showLoadingShare("上传图片 还剩 " + picPathList.size());
                        sendSceneryUtil(picPathList.get(0));
                    } else {
                        goCommitReport();
                    }
                    break;
                // Any message with code 54 finishes the screen with the same slide-out animation
                // as the back button.
                case 54:
                    finish();
                    overridePendingTransition(R.anim.not_anim,R.anim.push_left_out);
                    break;
            }
        }
    };

    /**
     * Stacks the shared photos top to bottom into one image and saves it at resultStr. Each photo
     * is decoded within DeviceInfo width and height; the canvas is as wide as the widest and as
     * tall as the sum of heights. Example: 1080x1440 over 1080x810 gives 1080x2250, with the
     * second drawn at y 1440. An empty list throws on get(0); the exception is only logged and
     * resultStr keeps its old value.
     */
    private static void addBitmap() {
        try {
            resultStr = picPathShareList.get(0).substring(0, picPathShareList.get(0).lastIndexOf("/") + 1) + "result.png";
            Bitmap canvasBitmap, bm1, bm2, bm3, bm4;
            Canvas canvas;
            // With more than four paths resultStr is still updated, but no image is written.
            switch (picPathShareList.size()) {
                case 1: {
                    bm1 = Util.getBitmapFromFile(new File(picPathShareList.get(0)), DeviceInfo.width, DeviceInfo.height);
                    canvasBitmap = Bitmap.createBitmap(bm1.getWidth(), bm1.getHeight(), Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(canvasBitmap);
                    canvas.drawBitmap(bm1, 0, 0, null);
                    Util.savePicture(canvasBitmap, resultStr);
                }
                break;
                case 2: {
                    bm1 = Util.getBitmapFromFile(new File(picPathShareList.get(0)), DeviceInfo.width, DeviceInfo.height);
                    bm2 = Util.getBitmapFromFile(new File(picPathShareList.get(1)), DeviceInfo.width, DeviceInfo.height);
                    canvasBitmap = Bitmap.createBitmap(Math.max(bm1.getWidth(), bm2.getWidth()), bm1.getHeight() + bm2.getHeight(), Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(canvasBitmap);
                    canvas.drawBitmap(bm1, 0, 0, null);
                    canvas.drawBitmap(bm2, 0, bm1.getHeight(), null);
                    Util.savePicture(canvasBitmap, resultStr);
                }
                break;
                case 3: {
                    bm1 = Util.getBitmapFromFile(new File(picPathShareList.get(0)), DeviceInfo.width, DeviceInfo.height);
                    bm2 = Util.getBitmapFromFile(new File(picPathShareList.get(1)), DeviceInfo.width, DeviceInfo.height);
                    bm3 = Util.getBitmapFromFile(new File(picPathShareList.get(2)), DeviceInfo.width, DeviceInfo.height);
                    canvasBitmap = Bitmap.createBitmap(Math.max(Math.max(bm1.getWidth(),
                            bm2.getWidth()), bm3.getWidth()), bm1.getHeight() + bm2.getHeight() + bm3.getHeight(), Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(canvasBitmap);
                    canvas.drawBitmap(bm1, 0, 0, null);
                    canvas.drawBitmap(bm2, 0, bm1.getHeight(), null);
                    canvas.drawBitmap(bm3, 0, bm1.getHeight() + bm2.getHeight(),
                            null);
                    Util.savePicture(canvasBitmap, resultStr);
                }
                break;
                case 4: {
                    bm1 = Util.getBitmapFromFile(new File(picPathShareList.get(0)), DeviceInfo.width, DeviceInfo.height);
                    bm2 = Util.getBitmapFromFile(new File(picPathShareList.get(1)), DeviceInfo.width, DeviceInfo.height);
                    bm3 = Util.getBitmapFromFile(new File(picPathShareList.get(2)), DeviceInfo.width, DeviceInfo.height);
                    bm4 = Util.getBitmapFromFile(new File(picPathShareList.get(3)), DeviceInfo.width, DeviceInfo.height);
                    canvasBitmap = Bitmap.createBitmap(Math.max(Math.max(bm1.getWidth(),
                            bm2.getWidth()), Math.max(bm3.getWidth(), bm4.getWidth())), bm1.getHeight() + bm2.getHeight()
                            + bm3.getHeight() + bm4.getHeight(), Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(canvasBitmap);
                    canvas.drawBitmap(bm1, 0, 0, null);
                    canvas.drawBitmap(bm2, 0, bm1.getHeight(), null);
                    canvas.drawBitmap(bm3, 0, bm1.getHeight() + bm2.getHeight(),
                            null);
                    canvas.drawBitmap(bm4, 0, bm1.getHeight() + bm2.getHeight()
                            + bm3.getHeight(), null);
                    Util.savePicture(canvasBitmap, resultStr);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeNum counts resumes, so the share text is fetched only on the first one, not after
        // returning from the camera or address screens.
        if (++resumeNum == 1) {
            loadWeather();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends a broadcast with the action UPLOAD_WEATHER_DESTORY to any receiver registered for
        // it.
        sendBroadcast(new Intent("UPLOAD_WEATHER_DESTORY"));
        // The four camera slot files are removed so a later screen starts with no old photos.
        // clearAll then empties the static share list as well.
        File phone1 = new File(GlobalConstant.TACK_PICTURE_PATH + "/temp1.jpg");
        File phone2 = new File(GlobalConstant.TACK_PICTURE_PATH + "/temp2.jpg");
        File phone3 = new File(GlobalConstant.TACK_PICTURE_PATH + "/temp3.jpg");
        File phone4 = new File(GlobalConstant.TACK_PICTURE_PATH + "/temp4.jpg");
        if (phone1.exists())
            phone1.delete();
        if (phone2.exists())
            phone2.delete();
        if (phone3.exists())
            phone3.delete();
        if (phone4.exists())
            phone4.delete();
        clearAll();
        Util.isClearScenery = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a cancelled camera adds no photo.
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else if (requestCode == REQUSET) {
            if (data != null) {
                String mFileName = data.getStringExtra("mFileName");
                String type = data.getStringExtra("type");
                // Type "1" carries an album path or content Uri. Otherwise the photo is in the
                // first free slot file, which matches the name passed in onClick.
                if ("1".equals(type)) {
                    manageAlbum(mFileName);
                } else {
                    Message msg = new Message();
                    // With four photos already queued no case matches, and the result is dropped.
                    int position = picPathList.size();
                    switch (position) {
                        case 0:
                            File temp1File = PhotoPickUtil.getTempPhotoFile(freeSlotName());
                            picPathList.add(temp1File.getAbsolutePath());
                            picPathShareList.add(temp1File.getAbsolutePath());
                            msg.what = UPLOAD_WEATHER_ONE;
                            msg.arg1 = 0;
                            handler.sendMessage(msg);
                            break;
                        case 1:
                            File temp2File = PhotoPickUtil.getTempPhotoFile(freeSlotName());
                            picPathList.add(temp2File.getAbsolutePath());
                            picPathShareList.add(temp2File.getAbsolutePath());
                            msg.what = UPLOAD_WEATHER_ONE;
                            msg.arg1 = 1;
                            handler.sendMessage(msg);
                            break;
                        case 2:
                            File temp3File = PhotoPickUtil.getTempPhotoFile(freeSlotName());
                            picPathList.add(temp3File.getAbsolutePath());
                            picPathShareList.add(temp3File.getAbsolutePath());
                            msg.what = UPLOAD_WEATHER_ONE;
                            msg.arg1 = 2;
                            handler.sendMessage(msg);
                            break;
                        case 3:
                            File temp4File = PhotoPickUtil.getTempPhotoFile(freeSlotName());
                            picPathList.add(temp4File.getAbsolutePath());
                            picPathShareList.add(temp4File.getAbsolutePath());
                            msg.what = UPLOAD_WEATHER_ONE;
                            msg.arg1 = 3;
                            handler.sendMessage(msg);
                            break;
                    }
                }
            }
            return;
        } else if (requestCode == POI_ADDRESS_REQUESTCODE) {
            // data is read without a null check here, so the address picker must return an Intent
            // with an OK result.
            mInfo = data.getParcelableExtra("returnAddress");
            if (mInfo != null) {
                String address = mInfo.address;
                report_address_location_txt.setText(address);
            }
            return;
        }
    }

    /**
     * Adds an album photo. A path that exists on disk is used directly. Otherwise the string is
     * parsed as a Uri and resolved by FileUtil.getPathFromUri, and the path it reports is added.
     * At most four photos are kept; a fifth is ignored. Any exception is only logged.
     */
    private void manageAlbum(String mFileName) {
        try {
            File mFile = new File(mFileName);
            if (mFile.exists()) {
                Message msg = new Message();
                int position = picPathList.size();
                switch (position) {
                    case 0:
                        picPathList.add(mFile.getAbsolutePath());
                        picPathShareList.add(mFile.getAbsolutePath());
                        msg.what = UPLOAD_WEATHER_ONE;
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                        break;
                    case 1:
                        picPathList.add(mFile.getAbsolutePath());
                        picPathShareList.add(mFile.getAbsolutePath());
                        msg.what = UPLOAD_WEATHER_ONE;
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                        break;
                    case 2:
                        picPathList.add(mFile.getAbsolutePath());
                        picPathShareList.add(mFile.getAbsolutePath());
                        msg.what = UPLOAD_WEATHER_ONE;
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                        break;
                    case 3:
                        picPathList.add(mFile.getAbsolutePath());
                        picPathShareList.add(mFile.getAbsolutePath());
                        msg.what = UPLOAD_WEATHER_ONE;
                        msg.arg1 = 3;
                        handler.sendMessage(msg);
                        break;
                }
            } else {
                // In this branch the photo is added only once the callback reports a non-empty
                // path, and only if fewer than four photos exist at that moment.
                FileUtil.getPathFromUri(this, Uri.parse(mFileName), new UINotifyListener<String>() {
                    @Override
                    public void onSucceed(String result) {
                        super.onSucceed(result);
                        if (!TextUtils.isEmpty(result)) {
                            Message msg = new Message();
                            int position = picPathList.size();
                            switch (position) {
                                case 0:
                                    picPathList.add(result);
                                    picPathShareList.add(result);
                                    msg.what = UPLOAD_WEATHER_ONE;
                                    msg.arg1 = 0;
                                    handler.sendMessage(msg);
                                    break;
                                case 1:
                                    picPathList.add(result);
                                    picPathShareList.add(result);
                                    msg.what = UPLOAD_WEATHER_ONE;
                                    msg.arg1 = 1;
                                    handler.sendMessage(msg);
                                    break;
                                case 2:
                                    picPathList.add(result);
                                    picPathShareList.add(result);
                                    msg.what = UPLOAD_WEATHER_ONE;
                                    msg.arg1 = 2;
                                    handler.sendMessage(msg);
                                    break;
                                case 3:
                                    picPathList.add(result);
                                    picPathShareList.add(result);
                                    msg.what = UPLOAD_WEATHER_ONE;
                                    msg.arg1 = 3;
                                    handler.sendMessage(msg);
                                    break;
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e("", "" + e.toString());
        }
    }

    /**
     * Saves the bitmap as a JPEG at quality 100 under a time-based name in the picture folder,
     * then uploads it through gotPicture. A null bitmap or a failed save does nothing.
     */
    private void gotPicBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        String nPath = GlobalConstant.TACK_PICTURE_PATH +
                "/" + System.currentTimeMillis() + ".jpg";
        boolean result = BitmapUtils.saveImag(nPath, bitmap,
                Bitmap.CompressFormat.JPEG, 100);

        if (result) {
            gotPicture(nPath);
        }
    }

    /**
     * Uploads a single photo path outside the queue. If the path is empty or missing, the user is
     * asked to choose again and nothing is sent.
     */
    private void gotPicture(String picPath) {
        if (TextUtils.isEmpty(picPath) || !new File(picPath).exists()) {
            ToastHelper.showInfo("选择照片为空，请重新选择", false);
            return;
        }

        if (!TextUtils.isEmpty(picPath) && new File(picPath).exists()) {
            showLoadingShare("正在提交...");
            sendSceneryUtil(picPath);
        } else {
            ToastHelper.showInfo("选择照片为空，请重新选择", false);
        }
    }

    /**
     * Last photo decoded and compressed by sendSceneryUtil, and the path of its saved copy; both
     * are replaced on each upload.
     */
    private Bitmap bmSharePic = null;
    private String newPicPath = "";

    /**
     * Uploads one photo. It decodes and compresses the file through ImageHelper, saves a copy,
     * Base64-encodes that copy and posts it as "data=" plus JSON. On success the chain continues
     * through the handler; on any failure it shows a toast, closes the progress dialog and stops.
     * Failed photos stay at the head of picPathList, so pressing commit again resumes from that
     * photo, and the wids already gathered are kept.
     */
    public void sendSceneryUtil(final String picPath) {
        if (TextUtils.isEmpty(picPath)) {
            Toast.makeText(this, "图片选择失败！", Toast.LENGTH_SHORT).show();
            dismissLoadingShare();
            return;
        }

        if (!TextUtils.isEmpty(picPath)) {
            bmSharePic = ImageHelper.decodeFile(picPath, 700,
                    480000);
            if (bmSharePic != null) {
                bmSharePic = ImageHelper.compressBitmap(bmSharePic,
                        200, 35);
            }
        }
        if (bmSharePic == null) {
            ToastHelper.showInfo("图片选择失败", false);
            dismissLoadingShare();
            return;
        }

        newPicPath = ImageHelper.saveBitmapForPicPath(
                picPath, bmSharePic);
        if (TextUtils.isEmpty(newPicPath)
                || !new File(newPicPath).exists()) {
            Toast.makeText(this, "图片选择失败！", Toast.LENGTH_SHORT).show();
            dismissLoadingShare();
            return;
        }

        String imageBase64 = Base64Helper.GetImageStr(
                newPicPath);
        // The width and height sent are those of the compressed bitmap, not of the original file.
        int width = 0;
        int height = 0;
        if (bmSharePic != null) {
            width = bmSharePic.getWidth();
            height = bmSharePic.getHeight();
        }
        String cityId = "";
        String cityName = "";
        String detailPlace = "";
        String geoAddress = "";
        detailPlace = report_address_location_txt.getText().toString();
        // With a picked place, the city name comes from the place, but the id still comes from the
        // first auto-located city, or stays empty. Without a place, both come from that city when
        // one is stored.
        if (mInfo != null) {
            cityName = mInfo.city;
            List<City> cities = CityDB.getInstance().getAutoCitys();
            if (!cities.isEmpty())
                cityId = cities.get(0).cityId;
        } else {
            boolean haveAutoCity = CityDB.getInstance().haveGotAutoCity();
            if (haveAutoCity) {
                List<City> car = CityDB.getInstance().getAutoCitys();
                if (!car.isEmpty()) {
                    City city = car.get(0);
                    cityId = city.cityId;
                    cityName = city.cityName;
                }
            }
        }


        if (mInfo != null) {
            geoAddress = mInfo.address;
        } else {
            // Without a picked place, the geo address is the located city's pcity and parea joined
            // with no separator, or "" if nothing was located.
            geoAddress = WeatherApplication.instance.locateCityAddress != null ? WeatherApplication.instance.locateCityAddress.pcity + WeatherApplication.instance.locateCityAddress.parea : "";
        }

        String body = null;
        try {
            // The common parameters form the outer object, and this request's fields go under
            // "Param". A JSON error or a null common object leaves body null, which ends in the
            // failure branch below.
            JSONObject jsonObject = NewRequestManager.getInstance().setCommParameter();
            if (jsonObject != null) {
                JSONObject param = new JSONObject();
                param.put("height", "" + height);
                param.put("width", "" + width);
                // 1-based weather type, e.g. recordId 4 is sent as "5".
                param.put("wcontent", "" + (recordId + 1));
                param.put("figureurl", SharedPreferenceUtils.getUserAvatarUrl());
                param.put("onlyflag", "" + mOnlyflag);
                param.put("cityName", cityName);
                param.put("cityId", cityId);
                param.put("geoAdress", geoAddress);
                param.put("detailPlace", detailPlace);
                param.put("eventId", "");//留空
                param.put("imageFile", imageBase64.toString());
                jsonObject.put("Param", param);
                body = "data=" + jsonObject.toString();
                LogUtil.d(NewRequestManager.class, "请求参数：" + jsonObject.toString());
            }

        } catch (Exception e) {
        }
        LogUtil.d(UploadWeatherActivity.class, "sendSceneryUtil : " + body);
        if (body != null && !body.isEmpty()) {
            final String finalBody = body;
            // The POST runs in the background through ThreadHelper; the listener then receives the
            // server reply.
            ThreadHelper.executeWithCallback(
                    new Executable<String>() {
                        @Override
                        public String execute() throws Exception {
                            return HttpUtils.submitPostData(
                                    Configer.URL_PUSH_IAMGE,
                                    finalBody.getBytes(), "utf-8");
                        }
                    },
                    new UINotifyListener<String>() {
                        @Override
                        public void onSucceed(String result) {
                            super.onSucceed(result);
                            if (result == null || result.isEmpty()) {
                                ToastHelper.showInfo("图片发布失败", false);
                                dismissLoadingShare();
                                return;
                            }
                            try {
                                JSONObject resultJson = new JSONObject(result);
                                JSONObject jsonObject = resultJson.getJSONObject("returnData");
                                // Only ret 1 counts as accepted. Any other value, a missing
                                // "returnData" or an unparsable reply ends the chain with a toast.
                                int ret = jsonObject.optInt("ret");
                                if (result != null) {
                                    if (ret == 1) {
                                        if (picPathList != null
                                                && picPathList.size() > 0) {
                                            // Removes the photo just accepted, so the next
                                            // UPLOAD_WEATHER_THREE uploads the following one, or
                                            // commits once none are left.
                                            picPathList.remove(0);
                                        }
                                        if (mWid != null && !TextUtils.isEmpty(mWid)) {
                                            // Joins each new wid onto the list so the report can
                                            // refer to every accepted photo.
                                            mWid = mWid + "," + jsonObject.getString("wid");
                                        } else {
                                            mWid = jsonObject.getString("wid");
                                        }
                                        handler.sendEmptyMessage(UPLOAD_WEATHER_THREE);
                                    } else {
                                        ToastHelper.showInfo("图片发布失败", false);
                                        dismissLoadingShare();
                                    }
                                } else {
                                    ToastHelper.showInfo("图片发布失败", false);
                                    dismissLoadingShare();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastHelper.showInfo("图片发布失败", false);
                                dismissLoadingShare();
                            }
                        }

                        @Override
                        public void onError(Object result) {
                            super.onError(result);
                            dismissLoadingShare();
                            ToastHelper.showInfo("图片发布失败", false);
                        }
                    }
            );
        } else {
            LogUtil.d(UploadWeatherActivity.class, "上传图片body为空");
            dismissLoadingShare();
            ToastHelper.showInfo("图片发布失败", false);
        }
    }

    /**
     * Setting the field to null makes the next showLoadingShare build a new dialog. Errors from
     * dismiss are ignored.
     */
    public void dismissLoadingShare() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reuses an open dialog and only changes its text, so the count of remaining photos updates in
     * place. The dialog cannot be dismissed by touching outside it.
     */
    public void showLoadingShare(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /**
     * 先逐张上传图片，图片传完后提交报告。
     */
    private void loadUploadWeather() {
        // With no photos the report is sent at once and mWid stays null.
        if (picPathList != null && picPathList.size() > 0) {
            sendSceneryUtil(picPathList.get(0));
        } else {
            goCommitReport();
        }
    }

    /**
     * Sends the report after all photos are uploaded. It reads the share boxes, chooses
     * coordinates and sends the type, flag, address, description and wid list. On ret 1 it
     * stitches the share image if sharing was chosen, then shows the finish dialog. Every path
     * through the callback closes the progress dialog.
     */
    private void goCommitReport() {
        if (update_wb.isChecked()) {
            weibo = 1;// 1:分享到微博
        } else {
            weibo = 0;
        }
        if (update_wx.isChecked()) {
            wechat = 1;// 1:分享到微信
        } else {
            wechat = 0;
        }
        String longitude, latitude;
        // Coordinates come from the picked place, else from the current GPS fix, else are sent as
        // empty strings.
        if (mInfo != null) {
            latitude = mInfo.location.latitude + "";
            longitude = mInfo.location.longitude + "";
        } else {
            BDLocation location = BaiduMapManager.getInstance().getCurrentGpsLocation();
            if (location != null) {
                latitude = location.getLatitude() + "";
                longitude = location.getLongitude() + "";
            } else {
                latitude = "";
                longitude = "";
            }
        }
        String address = report_address_location_txt.getText().toString();
        // The description is trimmed, so a blank entry is sent as "".
        String event = addPicTxt.getText().toString().trim();//事件描述
        if (event == null) {
            event = "";
        }

        NewRequestManager.getInstance().toCommitMyReport("" + latitude, longitude + "", "" + (recordId + 1), mOnlyflag + "", "", event, address, wechat + "", weibo + "", mWid, new ResultCallback<String>() {
            @Override
            public void onError(int code, String message) {
                ToastHelper.showInfo("提交失败", false);
                dismissLoadingShare();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject resultJson = new JSONObject(response);
                    JSONObject jsonObject = resultJson.getJSONObject("returnData");
                    int ret = jsonObject.optInt("ret");
                    if (ret == 1) {
                        // The share image is built only when a share box was ticked and photos
                        // remain in the static share list. The finish dialog is shown either way.
                        if (wechat == 1 || weibo == 1) {
                            try {
                                //分享的逻辑在这里
                                if (picPathShareList.size() > 0) {
                                    showLoadingShare("请稍等...");
                                    addBitmap();
                                    doPickPhoto2();
                                } else {
                                    ToastHelper.showInfo("分享失败", false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        alert_dialog();
                    } else {
                        ToastHelper.showInfo("提交失败", false);
                    }
                    dismissLoadingShare();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showInfo("提交失败", false);
                    dismissLoadingShare();
                }
            }
        });
    }


    /**
     * The dialog receives this screen's handler, so it can post messages such as code 54, which
     * closes the screen.
     */
    private void alert_dialog() {
        new UploadWeatherDialog(this, handler).show();
        dismissLoadingShare();
    }

    /**
     * When either share flag is set and the stitched path check passes, clearAll empties the photo
     * lists and unchecks both boxes.
     */
    public void doPickPhoto2() {
        if (weibo == 1) {
            if (TextUtils.isEmpty(resultStr) && !new File(resultStr).exists()) {
                Toast.makeText(this, "图片选择失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            clearAll();
        } else if (wechat == 1) {
            if (TextUtils.isEmpty(resultStr) && !new File(resultStr).exists()) {
                Toast.makeText(this, "图片选择失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            clearAll();
        }
    }

    /**
     * Resets the photo area: both lists are emptied, the strip holds only the add button, the type
     * highlight is reverted and both share boxes are unchecked. recordId itself is left as it was.
     */
    private void clearAll() {
        picPathList.clear();
        picPathShareList.clear();
        addPicLy.removeAllViews();
        addPicLy.addView(add_pic_img);
        hideAllui();
        addPicLy.invalidate();
        update_wx.setChecked(false);
        update_wb.setChecked(false);

    }

    /**
     * Returns the first camera slot file name, temp1.jpg to temp4.jpg, whose path is not in
     * picPathList.
     */
    private String freeSlotName() {
        // Example: with temp1 and temp3 in the list after temp2 was deleted, this returns
        // temp2.jpg, so the new photo does not overwrite a queued file.
        for (int i = 1; i <= 4; i++) {
            String name = "temp" + i + ".jpg";
            if (!picPathList.contains(PhotoPickUtil.getTempPhotoFile(name).getAbsolutePath())) {
                return name;
            }
        }
        // Reached only when all four slots are used; callers never start the camera or add a photo
        // in that case.
        return "temp1.jpg";
    }

    /**
     * Holds the "weather" text from loadWeather's reply; it is only stored here.
     */
    private String shareMessage = "";
    private int resumeNum = 0;

    /**
     * Fetches weather text for the current GPS position and the first auto-located city, or an
     * empty city id. Without a GPS fix it does nothing. The request is not cached; errors are
     * ignored, and a reply that fails to parse leaves shareMessage unchanged.
     */
    private void loadWeather() {
        BDLocation location = BaiduMapManager.getInstance().getCurrentGpsLocation();
        if (location == null) {
            return;
        }
        String url = "";
        String cityId = "";

        boolean haveAutoCity = CityDB.getInstance().haveGotAutoCity();
        if (haveAutoCity) {
            List<City> car = CityDB.getInstance().getAutoCitys();
            if (!car.isEmpty()) {
                City city = car.get(0);
                cityId = city.cityId;
            }
        }

        url = UrlGenerator.generateSceneryWeatherUrl(location.getLatitude(), location.getLongitude(), cityId);

        FastJsonRequests2<String> request = new FastJsonRequests2<>(
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (json != null) {
                            shareMessage = json.optString("weather");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }
        );
        request.setShouldCache(false);
        RequestManager.getInstace().addToRequestQueue(request);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps at most one share box checked: checking one unchecks the other. The nested
        // callback that follows sees the other box unchecked, so it does not loop.
        switch (buttonView.getId()) {
            case R.id.update_wx:
                if (update_wx.isChecked() && update_wb.isChecked()) {
                    update_wb.setChecked(false);
                }
                break;
            case R.id.update_wb:
                if (update_wb.isChecked() && update_wx.isChecked()) {
                    update_wx.setChecked(false);
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch down, the keyboard is hidden and the description cursor turned off when
        // SoftInputUtils decides the touch calls for it; the event is then dispatched as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SoftInputUtils.isShouldHideInput(v, event)) {
                SoftInputUtils.hideSoftInput(this, v);
                addPicTxt.setCursorVisible(false);
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        // Events the window does not consume fall back to the activity's own onTouchEvent.
        return onTouchEvent(event);
    }

    private void initEditText() {
        addPicTxt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The cursor, hidden when the keyboard is dismissed, returns when the field is
                // touched. Returning false lets the field still handle the touch and take focus.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    addPicTxt.setCursorVisible(true);
                }
                return false;
            }
        });
        addPicTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Moves the caret to the end after every change, so text typed in the middle
                // leaves the caret at the end. setSelection does not change the text, so this does
                // not trigger itself again.
                addPicTxt.setSelection(editable.toString().length());
            }
        });
    }

    /**
     * Maps a 0-based type index to an icon asset path: 0 gives 01.png and 17 gives 18.png. Index 2
     * and any value outside 0 to 17 fall to the default 03.png.
     */
    private String getWtypeIcon(int position) {
        position = position + 1;
        String wtypFileName = "woBaoWeatherIcon/03.png";
        switch (position) {
            case 1:
                wtypFileName = "woBaoWeatherIcon/01.png";
                break;
            case 2:
                wtypFileName = "woBaoWeatherIcon/02.png";
                break;
            case 4:
                wtypFileName = "woBaoWeatherIcon/04.png";
                break;
            case 5:
                wtypFileName = "woBaoWeatherIcon/05.png";
                break;
            case 6:
                wtypFileName = "woBaoWeatherIcon/06.png";
                break;
            case 7:
                wtypFileName = "woBaoWeatherIcon/07.png";
                break;
            case 8:
                wtypFileName = "woBaoWeatherIcon/08.png";
                break;
            case 9:
                wtypFileName = "woBaoWeatherIcon/09.png";
                break;
            case 10:
                wtypFileName = "woBaoWeatherIcon/10.png";
                break;
            case 11:
                wtypFileName = "woBaoWeatherIcon/11.png";
                break;
            case 12:
                wtypFileName = "woBaoWeatherIcon/12.png";
                break;
            case 13:
                wtypFileName = "woBaoWeatherIcon/13.png";
                break;
            case 14:
                wtypFileName = "woBaoWeatherIcon/14.png";
                break;
            case 15:
                wtypFileName = "woBaoWeatherIcon/15.png";
                break;
            case 16:
                wtypFileName = "woBaoWeatherIcon/16.png";
                break;
            case 17:
                wtypFileName = "woBaoWeatherIcon/17.png";
                break;
            case 18:
                wtypFileName = "woBaoWeatherIcon/18.png";
                break;
            default:
                wtypFileName = "woBaoWeatherIcon/03.png";
                break;
        }
        return wtypFileName;
    }

}
