/*
 * Custom title bar that binds its child views after inflation, offers setters for the left button,
 * the title, the right-side buttons and texts, and handles taps on the left, right and center
 * containers. Left and right taps go to an OnTitleBarClickListener. Both share one debounce: no
 * fade animation may be running (isAnimating, toggled by the fade listener) and at least 1200 ms
 * must have passed since lastClickTime. Center taps send message 83 to a Handler supplied through
 * setHandler. Child views are looked up in onFinishInflate, so the setters work only after
 * inflation has finished.
 */
package com.sz.china.mycityweather.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;

/**
 * 程序标题栏控件
 * 
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    /** 标题栏左边按钮 */
    private ImageView btnLeft = null;
    /** 标题栏中间文本 */
    private AutofitTextView txtContentTitle = null;
    //右上角文本
    private AutofitTextView txt_submit = null;
    /** 标题栏右边按钮 */
    private ImageView btnRight = null;
    public ImageView btnRightLeft = null;
    public TextView btnRightLeftText = null;
    /**
     * Set true when the fade starts and false when it ends, by the listener built in the
     * constructor. Every button shares it, so one running fade blocks taps on all of them.
     */
    private volatile boolean isAnimating = false;
    private TextView text_right_left = null;
    /** 按钮点击动画 */
    private Animation animBtn = null;
    /**
     * Time in ms of the last accepted tap, shared by the left, right, right-left and title
     * animations. For example, a left tap at 1000 followed by a right tap at 2000 is dropped,
     * because 2000 - 1000 < 1200.
     */
    private long lastClickTime = 0;
    private RelativeLayout lLayoutRightLeft;
    private LinearLayout lLayoutLeft;
    private RelativeLayout lLayoutRight;
    private LinearLayout llayout_menu_centent;

    /** 标题栏的事件处理回调句柄 */
    private OnTitleBarClickListener onTitleBarClickListener = null;

    /**
     * 处理标题栏的点击事件接口
     */
    public interface OnTitleBarClickListener {
        /** 左边按钮按下时调用 */
        public void onLeftButtonClick();

        /** 右边按钮按下时调用 */
        public void onRightButtonClick() throws JSONException;
    }

    /**
     * On API 19 and above the context is cast to Activity to make the status bar translucent, so
     * on those versions this view must be inflated with an Activity context.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    	//>= 4.4时
    	if (Build.VERSION.SDK_INT >= 19) {
    		((Activity) context).getWindow().addFlags(
    				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    	}
            animBtn = AnimationUtils.loadAnimation(context, R.anim.fade);
            // This listener drives isAnimating, which onClick and the listener setters check
            // before they accept a tap.
            animBtn.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    isAnimating = true;
                    
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimating = false;
                    
                }
            });
        
        
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each lookup expects the inflated layout to contain these ids; the setters below use the
        // fields directly.
        btnLeft = (ImageView) findViewById(R.id.img_menu_left);
        txtContentTitle = (AutofitTextView) findViewById(R.id.txt_title);
        txt_submit = (AutofitTextView) findViewById(R.id.txt_submit);
        btnRight = (ImageView) findViewById(R.id.img_menu_right);
        btnRightLeft = (ImageView) findViewById(R.id.img_menu_right_left);
        btnRightLeftText = (TextView) findViewById(R.id.text_menu_right_left);
        text_right_left = (TextView) findViewById(R.id.tex_menu_right_left);
        lLayoutLeft = (LinearLayout) findViewById(R.id.llayout_menu_left);
        // Clicks on the container with id llayout_menu_right reach onClick's right-button case.
        // The container with id llayout_menu_right_left, held in lLayoutRight, gets no listener
        // here.
        lLayoutRightLeft = (RelativeLayout) findViewById(R.id.llayout_menu_right);
        lLayoutRight = (RelativeLayout) findViewById(R.id.llayout_menu_right_left);
      llayout_menu_centent = (LinearLayout) findViewById(R.id.llayout_menu_centent);
        lLayoutLeft.setOnClickListener(this);
        lLayoutRightLeft.setOnClickListener(this);
        llayout_menu_centent.setOnClickListener(this);
        // Shrinks the height set by the layout to 88 percent, e.g. 100 px becomes 88 px; the int
        // cast truncates toward zero.
        ViewGroup.LayoutParams params = getLayoutParams();
    	params.height = (int) (params.height * 0.88);
        
    }

    @Override
    public void onClick(View v ) {

        switch (v.getId()) {
            case R.id.llayout_menu_left:

            // The animation and the lastClickTime update happen even when the left button is
            // hidden; only the listener call is skipped in that case.
            if(!isAnimating){
                long curClickTime = System.currentTimeMillis();
                if (curClickTime - lastClickTime >= 1200) {
            if(btnLeft.getVisibility()==View.VISIBLE){
                if (onTitleBarClickListener != null) {
                    onTitleBarClickListener.onLeftButtonClick();
                }
            }  		    	           
    		btnLeft.startAnimation(animBtn);
    		lastClickTime = curClickTime;
    		 }

                     }
               
                break;
               
            case R.id.llayout_menu_right:
            	if(!isAnimating){
                long curClickTime = System.currentTimeMillis();
                if (curClickTime - lastClickTime >= 1200) {
                if (onTitleBarClickListener != null) {
                    try {
                        // A JSONException from the listener is printed and swallowed, and the
                        // button still animates.
                        onTitleBarClickListener.onRightButtonClick();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                btnRight.startAnimation(animBtn);
                lastClickTime  = curClickTime;
                }
                }else{
                    // Returning here has the same effect as break, since no code follows the
                    // switch.
                    return;
                }
               
                
                break;
                
            case R.id.llayout_menu_centent:

                // The center tap has no debounce; each tap sends message 83 if a handler has been
                // set.
                Handler setting = TitleBar.this.handler;
                if(setting != null){
                	setting.sendEmptyMessage(83);
                }
               
                break;
        }
    }
    
    public void setRightLeftText(String text){
        // Null or empty text hides the label with GONE, so it takes no space; any other text shows
        // the label with that text.
        if(text!=null&&!TextUtils.isEmpty(text)){
            text_right_left.setVisibility(View.VISIBLE);
            text_right_left.setText(text+"");
        }else{
            text_right_left.setVisibility(View.GONE);
        }
     
    }

    /**
     * Returns null if the activity has no view with id titleBar.
     */
    public static TitleBar initTitleBar( Activity act) {
        return (TitleBar) act.findViewById(R.id.titleBar);
    }

    /**
     * 初始化标题栏组件
     * @param view:布局view
     * @return 统一标题栏控件
     */
    public static TitleBar initTitleBar(View view) {

        return  (TitleBar)view.findViewById(R.id.titleBar);
    }

    /**
     * 设置标题栏文本 <br/>
     * 设置[显示模式]标题栏文本
     * 
     * @param text：文本内容
     */
    public void setTitle(String text) {
        // Null or empty text is ignored and the previous title stays.
        if (!TextUtils.isEmpty(text)) {
            txtContentTitle.setText(text);
        }
    }
    public void setTitleAddDrawable(String text,Drawable d){
        if (!TextUtils.isEmpty(text)) {
            // A leading space separates the text from the left drawable. Android draws a compound
            // drawable set this way only if its bounds were set beforehand.
            txtContentTitle.setText(" "+text);
            txtContentTitle.setCompoundDrawables(d, null, null, null);
        }
    }

    /**
     * 获取标题栏文本框
     */
    public TextView getTitle() {
        return txtContentTitle;
    }

    public void setMidRightImageVisible(int visibility){
		
	}
    /**
     * 设置标题栏左边按钮可见 <br/>
     * 
     * @param visibility:是否可见
     */
    public void setLeftButtonVisible(int visibility) {
    	btnLeft.setVisibility(visibility);
    }
    
    public void getState(int state){
    	// Only states 1 and 0 are handled, and any other value changes nothing. State 1 leaves the
    	// right-left button's description as it was.
    	switch(state)
		{
		case 1:
			btnLeft.setContentDescription("返回");
			btnRight.setContentDescription("刷新页面");
			break;
		case 0:
			btnLeft.setContentDescription("个人中心");
			btnRight.setContentDescription("分享");
			btnRightLeft.setContentDescription("语言切换");
			break;
		}
    }
   
    
    /**
     * 设置标题栏左边按钮不可见 <br/>
     * 
     */
    public void setLeftVisible() {
    	btnLeft.setVisibility(View.INVISIBLE);
    }
    /**
     * 设置标题栏右边按钮可视属性 <br/>
     * 
     * @param visibility:是否可见
     */
    public void setRightButtonVisible(int visibility) {
        btnRight.setVisibility(visibility);
    }
    
    /**
     * 设置标题栏右边左按钮可视属性 <br/>
     * 
     * @param visibility:是否可见
     */
    public void setRightLeftButtonVisible(int visibility) {
    	btnRightLeft.setVisibility(visibility);
    }
    
    /**
     * 设置标题栏右边左文字可视属性 <br/>
     * 
     * @param visibility:是否可见
     */
    public void setRightLeftTextVisible(int visibility) {
    	btnRightLeftText.setVisibility(visibility);
    }
    
    /**
     * 设置标题栏左边按钮的图片 <br/>
     * 
     * @param resId:图片的资源ID
     */
    public void setLeftButtonImageResource(int resId) {
        btnLeft.setImageResource(resId);
    }
    
    /**
     * 设置标题栏左边按钮的背景 <br/>
     * 
     * @param resId:图片的资源ID
     */
    public void setLeftButtonBackgroundResource(int resId) {
        btnLeft.setBackgroundResource(resId);
    }
    
    public void setRightTxtVisible(int visibility) {
        txt_submit.setVisibility(visibility);
    }
    
    public void setLeftButtonLayoutParams(int width,int height){
    	// The new width and height are written into the button's existing layout params object,
    	// and a top padding of gap_medium is applied.
    	ViewGroup.LayoutParams lp = btnLeft.getLayoutParams();
        lp.width=width;
        lp.height=height;
        btnLeft.setPadding(0, (int)getResources().getDimension(R.dimen.gap_medium), 0, 0);
	
    }
    
    
    /**
     * 设置标题栏右边按钮的图片 <br/>
     * 
     * @param resId:图片的资源ID
     */
    public void setRightButtonImageResource(int resId) {
        btnRight.setImageResource(resId);
    }
    
    public void setLeftRelativeLayoutPadding(int left,int top,int right,int bottom){
	}
     //右上角文本
    public void setRightTxtResource(String txt,int resID){
    	txt_submit.setVisibility(View.VISIBLE);
    	txt_submit.setText(txt);
    	// resID is passed straight to setTextColor, so it is read as an ARGB color value, not as a
    	// resource ID.
    	txt_submit.setTextColor(resID);

    }
    
    /**
     * 设置标题栏右边按钮的图片 <br/>
     * 使图片的四角四边有空余
     * @param resId:图片的资源ID
     */
    public void setRightButtonBackgroundResource(int resId) {
    	 // This sets the image, not the background, after padding all four sides by
    	 // screen_small_3.
    	 int padding  = getResources().getDimensionPixelOffset(R.dimen.screen_small_3);
    	 btnRight.setPadding(padding, padding, padding, padding);
    	 btnRight.setImageResource(resId);
    }
    
    /**
     * 设置标题栏右边左按钮的图片 <br/>
     * 
     * @param resId:图片的资源ID
     */
    public void setRightLeftButtonImageResource(int resId) {
    	btnRightLeft.setImageResource(resId);
    }
    
    /**
     * 设置标题栏右边左文字的内容 <br/>
     * 
     * @param text:文本内容
     */
    public void setRightLeftTextResource(String text) {
    	btnRightLeftText.setText(text);
    }

    /**
     * 设置标题栏事件回调句柄 <br/>
     * 
     * @param listener:处理标题栏的点击事件接口
     */
    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        onTitleBarClickListener = listener;
    }
    /**
     * 设置标题栏右边左按钮点击事件 <br/>
     * 
     * @param listener:点击事件接口
     */
    public void setRightLeftButtonClickListener( View.OnClickListener listener) {
        // The listener is always installed. The button is animated only when no animation runs and
        // 1200 ms have passed since the last accepted tap.
        btnRightLeft.setOnClickListener(listener);
        // This runs once, when the listener is installed, not on each click. It also advances the
        // shared lastClickTime, so a title bar tap within the next 1200 ms is ignored.
        if(!isAnimating){
            long curClickTime = System.currentTimeMillis();
            if (curClickTime - lastClickTime >= 1200) {
        		btnRightLeft.startAnimation(animBtn);
        		lastClickTime = curClickTime;
        		 }
        		
        	
}else{
    return;
}

    }
    
    /**
     * 设置标题栏右边左边文字点击事件 <br/>
     * 
     * @param listener:点击事件接口
     */
    public void setRightLeftTextClickListener( View.OnClickListener listener) {
    	// This uses the same gating as setRightLeftButtonClickListener, so the animation may be
    	// skipped.
    	btnRightLeftText.setOnClickListener(listener);
    	// It advances the same shared lastClickTime as the left and right taps in onClick.
    	if(!isAnimating){
                long curClickTime = System.currentTimeMillis();
                if (curClickTime - lastClickTime >= 1200) {
        		btnRightLeftText.startAnimation(animBtn);
        		lastClickTime = curClickTime;
        		 }
        		 
                    }else{
                        return;
                    }

    }
    
    /**
     * 设置标题栏中间标题文字点击事件 <br/>
     * 
     * @param listener:点击事件接口
     */
    public void setTitleTextClickListener( View.OnClickListener listener) {
    	// This uses the same gating as setRightLeftButtonClickListener, so the animation may be
    	// skipped.
    	txtContentTitle.setOnClickListener(listener);
    	// It advances the same shared lastClickTime as the left and right taps in onClick.
    	if(!isAnimating){
                long curClickTime = System.currentTimeMillis();
                if (curClickTime - lastClickTime >= 1200) {
        		txtContentTitle.startAnimation(animBtn);
        		lastClickTime = curClickTime;
        		 }
        		 
                    }else{
                        return;
                    }

    }
    
    /**
	 * 要更新的消息handler
	 */
	Handler handler = null;

	/**
	 * 更新信息<br>
	 * 说明：
	 * @param handler:传入需要更新的处理句柄
	 */
	public void setHandler(Handler handler) {
		// Read by onClick's center case; a null handler stops message 83 from being sent.
		this.handler = handler;
	}
}
