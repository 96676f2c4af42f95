/*
 * Builds a row of time labels from a list, shows playback progress by highlighting the current
 * label and the dots of a progress line that comes from the inflated layout, and swaps the
 * play/pause image. init must run before updateProgress, because updateProgress indexes the labels
 * it creates and the layout's dot views as parallel lists. Calling updateProgress(0) clears every
 * earlier highlight before marking the first step.
 */
package com.sz.china.mycityweather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.china.mycityweather.R;

import java.util.List;

public class SeekPlayControlView extends FrameLayout {

    ImageView ivCtrl;
    LinearLayout lyProTextContainer;
    LinearLayout lyProline;
    /**
     * Number of entries from the last non-empty init call.
     */
    private int totolTimes = 0;


    public SeekPlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root attaches the layout's children directly to it, so the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_seek_play_control,this);
        ivCtrl = (ImageView) findViewById(R.id.ivCtrl);
        lyProTextContainer = (LinearLayout) findViewById(R.id.lyProTextContainer);
        lyProline = (LinearLayout) findViewById(R.id.lyProline);

    }
    public void init(List<String> data,View.OnClickListener onClickListener){
        // A null or empty list returns early and keeps the previous labels and click listener.
        if(data==null||data.isEmpty()){
            return;
        }
        totolTimes = data.size();
        lyProTextContainer.removeAllViews();
        for(String text:data){
            //时间显示文字
            TextView textView1 = new TextView(getContext());
            // Zero width with weight 1 gives every label an equal share of the row, so four labels
            // get a quarter each.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            textView1.setLayoutParams(params);
            textView1.setGravity(Gravity.CENTER);
            textView1.setTextColor(0xff828282);
            textView1.setText(text);
            lyProTextContainer.addView(textView1);
            //空间点之间的连线
            View v = new View(getContext());
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));
            v.setBackgroundColor(0xff828282);
        }
        // The first step is highlighted only when there are at least two labels. Child 0 of
        // lyProline must be a RelativeLayout whose own first child takes the circle background.
        if(lyProTextContainer.getChildCount()>1){
            ((TextView)lyProTextContainer.getChildAt(0)).setTextColor(0xff1091ea);
            RelativeLayout ll= (RelativeLayout) lyProline.getChildAt(0);
            ll.setBackgroundResource(R.mipmap.dot_selected);
            ll.getChildAt(0).setBackgroundResource(R.mipmap.dot_selected_circle);
        }
        ivCtrl.setOnClickListener(onClickListener);
    }

    /**
     * Picks the control image from the flag; no other state changes.
     */
    public void updateCtrlStatus(boolean isPlaying){
        if(isPlaying){
            ivCtrl.setBackgroundResource(R.mipmap.slider_play);
        }else{
            ivCtrl.setBackgroundResource(R.mipmap.slider_pause);
        }
    }

    public void updateProgress(int position) {
        if(lyProTextContainer!=null) {
            // Position 0 resets every label to gray and every dot to normal with a transparent
            // inner child, so a replay starts clean. This expects lyProline to have at least as
            // many RelativeLayout children as there are labels.
            if(position==0){
                int count = lyProTextContainer.getChildCount();
                for(int i=0;i<count;i++){
                    ((TextView)lyProTextContainer.getChildAt(i)).setTextColor(0xff828282);
                    RelativeLayout ll= (RelativeLayout) lyProline.getChildAt(i);
                    ll.setBackgroundResource(R.mipmap.dot_normal);
                    ll.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
            // getChildAt returns null for an index outside the children, so a position past the
            // last label changes nothing.
            TextView currentText = (TextView) lyProTextContainer.getChildAt(position);
            if (currentText != null) {
                currentText.setTextColor(0xff1091ea);
                // Dots before the current position get the selected background without the circle,
                // and the current dot also gets the circle. For example, position 2 gives dots 0
                // and 1 plain selected and dot 2 circled.
                for(int i=0;i<position;i++){
                    RelativeLayout ll= (RelativeLayout) lyProline.getChildAt(i);
                    ll.setBackgroundResource(R.mipmap.dot_selected);
                    ll.getChildAt(0).setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                RelativeLayout ll= (RelativeLayout) lyProline.getChildAt(position);
                ll.setBackgroundResource(R.mipmap.dot_selected);
                ll.getChildAt(0).setBackgroundResource(R.mipmap.dot_selected_circle);
            }
        }
    }
}
