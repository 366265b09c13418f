/*
 * Shows a countdown as hour, minute and second digit pairs plus a tenths digit, for the activity
 * attached to a material item. The remaining time comes from the activity's countDownDate, whose
 * getTime() is read as milliseconds left. setMaterialItem decides visibility and starts a
 * CountDownTimer that ticks every 100 ms. Each tick stores the remaining time and calls
 * updateDisplay, which splits it into digits across seven TextViews. The timer follows window
 * attachment: detaching cancels it and attaching restarts it.
 */
package com.template.list.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.template.edit.videoeditor.pojo.MaterialExtend;
import com.template.edit.videoeditor.pojo.MaterialItem;
import com.template.list.R;

import java.util.Date;

public class MaterialUsefulCountdown extends FrameLayout {


    protected ImageView iconView;
    protected TextView hourTensText;
    protected TextView hourOnesText;
    protected TextView minuteTensText;
    protected TextView minuteOnesText;
    protected TextView secondTensText;
    protected TextView secondOnesText;
    protected TextView tenthsText;
    protected View container;
    /**
     * At most one timer is kept; startCountDown cancels the previous one and stopCountDown nulls
     * it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holds milliseconds remaining wrapped in a Date, not a calendar time; only getTime() is read.
     */
    private Date remainingTime;

    protected MaterialItem materialItem;

    public MaterialUsefulCountdown(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialUsefulCountdown(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.material_useful_countdown_view,this,true);
        // Forces match-parent on both axes; a parent that adds this view with its own params
        // replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        iconView = this.findViewById(R.id.icon);
        hourTensText = findViewById(R.id.txt);
        hourOnesText = findViewById(R.id.txt1);
        minuteTensText = findViewById(R.id.txt2);
        minuteOnesText = findViewById(R.id.txt3);
        secondTensText = findViewById(R.id.txt4);
        secondOnesText = findViewById(R.id.txt5);
        tenthsText = findViewById(R.id.txt6);

        container = findViewById(R.id.container);

        if(attrs != null) {
            setupAttributes(attrs);
        }
    }

    private void setupAttributes(AttributeSet attrs) {
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.MaterialUsefulCountdown);
        // countdown_text only seeds the hour-tens digit, and the first updateDisplay overwrites
        // it.
        if(typedArray.hasValue(R.styleable.MaterialUsefulCountdown_countdown_icon)) {
            iconView.setImageDrawable(typedArray.getDrawable(R.styleable.MaterialUsefulCountdown_countdown_icon));
        }
        if(typedArray.hasValue(R.styleable.MaterialUsefulCountdown_countdown_text)) {
            hourTensText.setText(typedArray.getText(R.styleable.MaterialUsefulCountdown_countdown_text));
        }
        typedArray.recycle();
    }

    /**
     * Binding entry point: with a valid activity the container is shown and the timer restarted;
     * otherwise the timer is cancelled and the container hidden.
     */
    public void setMaterialItem(MaterialItem item)
    {
        this.materialItem = item;
        if(hasValidActivity())
        {
            container.setVisibility(VISIBLE);
            startCountDown();
        }else{
            stopCountDown();
            container.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Since detaching drops the timer, reattaching, such as when a list view is reused,
        // restarts from the activity's current countDownDate.
        if(this.materialItem!=null && hasValidActivity())
        {
            startCountDown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }

    private void stopCountDown()
    {
        if(this.countDownTimer!=null)
        {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
    }



    /**
     * Returns false when the extend model or its activity is missing; materialItem must already be
     * set.
     */
    public Boolean hasValidActivity()
    {
        MaterialExtend materialExtend = this.materialItem.getExtendModel();
        if(materialExtend!=null && materialExtend.activity!=null)
        {
            return materialExtend.activity.isValid();
        }

        return false;
    }


    private void startCountDown()
    {
        // cancel any potentially running count down
        if(this.countDownTimer!=null)
        {
            this.countDownTimer.cancel();
        }



        // Relies on the caller having checked hasValidActivity, so the extend model and activity
        // are non-null here.
        MaterialExtend materialExtend = this.materialItem.getExtendModel();

        this.remainingTime = materialExtend.activity.countDownDate();
        // A null or zero remaining time hides the container. updateDisplay then returns at once
        // for null and draws zeros for 0.
        if(remainingTime==null || remainingTime.getTime()<=0)
        {
            container.setVisibility(INVISIBLE);
            updateDisplay();
            return;
        }
        container.setVisibility(VISIBLE);



        // Replaces the icon on every start, overriding any countdown_icon attribute.
        iconView.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_no_watermark));

        // The 100 ms interval matches the tenths digit's resolution.
        this.countDownTimer = new CountDownTimer(remainingTime.getTime(),100) {
            @Override
            public void onTick(long millisUntilFinished) {
                MaterialUsefulCountdown.this.remainingTime = new Date(millisUntilFinished);
                MaterialUsefulCountdown.this.updateDisplay();
            }

            @Override
            public void onFinish() {

            }
        }.start();

        // Draws immediately so the digits show before the first tick arrives.
        this.updateDisplay();
    }

    private void updateDisplay()
    {
        if(this.remainingTime == null)
        {
            return;
        }

        long totalLeftMillsecondNums = this.remainingTime.getTime();
        if(totalLeftMillsecondNums<0)
        {
            return;
        }

        // Holds milliseconds, not seconds. Example: 3,725,456 ms gives 1 hour, leaving 125,456;
        // then 2 minutes, leaving 5,456; then 5 seconds. The result shows as 01 02 05 with tenths
        // 4.
        Float totalSeconds = Float.valueOf(totalLeftMillsecondNums);

        int hourInt = (int)Math.floor(totalSeconds/3600000F);
        String hourString = String.valueOf(hourInt);
        String hourTensString = "0";
        String hourOnesString = hourString;
        // A single digit gets a "0" tens digit (7 becomes "0","7"), and two digits are split by
        // character (42 becomes "4","2"). The same rule is applied to minutes and seconds.
        if(hourString.length()>1)
        {
           hourTensString = hourString.substring(0,1);
           hourOnesString =  hourString.substring(1,2);

        }

        float secondsLeftWithoutHour = totalSeconds - hourInt*3600000F;

        int minuteInt = (int) Math.floor(secondsLeftWithoutHour/60000F);
        String minuteString = String.valueOf(minuteInt);
        String minuteTensString = "0";
        String minuteOnesString = minuteString;
        if(minuteString.length()>1)
        {
            minuteTensString = minuteString.substring(0,1);
            minuteOnesString =  minuteString.substring(1,2);

        }



        float secondsLeftMinusMinute = secondsLeftWithoutHour - minuteInt*60000F;
        int secondInt = (int) Math.floor(secondsLeftMinusMinute/1000F);
        String secondString = String.valueOf(secondInt);
        String secondTensString = "0";
        String secondOnesString = secondString;
        if(secondString.length()>1)
        {
            secondTensString = secondString.substring(0,1);
            secondOnesString =  secondString.substring(1,2);

        }

        // The tenths digit is floor((ms % 1000) / 100). For 456.0 it is "4".
        float millsecondsLeftMinusSecond = totalSeconds%1000F;
        String millsecondsLeftMinusSecondString = String.valueOf((int) Math.floor(millsecondsLeftMinusSecond/100F));

        // The value is 0 to 9, so the string is always one character.
        String tenthsString = millsecondsLeftMinusSecondString.substring(0,1);


        hourTensText.setText(hourTensString);
        hourOnesText.setText(hourOnesString);

        minuteTensText.setText(minuteTensString);
        minuteOnesText.setText(minuteOnesString);

        secondTensText.setText(secondTensString);
        secondOnesText.setText(secondOnesString);

        tenthsText.setText(tenthsString);
    }
}
