/*
 * Draws a four-band heart-rate scale. It shows boundary labels on top, four coloured rows of short
 * rounded bars, zone captions at the bottom and, when setHearRateValue gives a value inside a
 * band, a taller marker bar with a dot in that band's colour. Band limits come from LineValue.
 * Each band gets mPerLineCount bars on a 22 px pitch, which initSize computes from the measured
 * width. onDraw depends on those sizes, so it needs a measure pass first.
 */
package com.meizu.smart.wristband.meizuUI.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.meizu.smart.wristband.meizuUI.widget.scaleview.utils.DrawUtil;

public class HeartrateScaleView extends View {
    private Context mContext;
    private int mStartX;
    private int mPerLineWidth;
    private int mPerLineCount;
    private int mWidth;
    private final int mlineSpace = 13;
    /**
     * Bar width in px, drawn inside the 22 px pitch.
     */
    private final int mLineWidth = 9;
    private int mLineHeight = DrawUtil.sp2px(50);
    private int[] LineColor = new int[]{0xffffda6b,
            0xffffb05b,
            0xffff815f,
            0xffff5858,
    };                        //运动心率颜色
    /**
     * Five limits for four bands; band n covers [LineValue[n], LineValue[n+1]), so 255 and above
     * match no band.
     */
    private int[] LineValue = new int[]{0, 97, 135, 164, 255};        //心率线段的数值
    private String[] LineTip = new String[]{"未运动","轻微运动","中度运动","激烈运动"};        //心率线段的提示文字
    private Paint mLinePaint;
    private Paint mValuePaint;
    private Paint mTipPaint;
    private Context context;
    /**
     * -1 lies in no band, so no marker is drawn until a value is set.
     */
    private int mValue = -1;

    public void setHearRateValue(int value){
        mValue = value;
        // Requests a redraw so the marker moves to the new value.
        invalidate();
    }

    public HeartrateScaleView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public HeartrateScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public HeartrateScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setStrokeWidth(mLineWidth);
        mLinePaint.setColor(0xffffda6b);

        mValuePaint = new Paint();
        mValuePaint.setAntiAlias(true);
        mValuePaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextSize(DrawUtil.dip2px(30));
        mValuePaint.setColor(0xff666666);

        mTipPaint = new Paint();
        mTipPaint.setAntiAlias(true);
        mTipPaint.setStyle(Paint.Style.STROKE);
        mTipPaint.setTextSize(DrawUtil.dip2px(30));
        mTipPaint.setColor(0xff666666);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

            // Both dimensions take the spec size whatever its mode.
            width = widthSize;
            height = heightSize;

        setMeasuredDimension(width, height);
        // Must follow setMeasuredDimension because initSize reads getMeasuredWidth.
        initSize();
    }

    private void initSize(){
        DrawUtil.resetDensity(context);
        mWidth = getMeasuredWidth();
        // For example, a width of 1080 gives 1080/4/22 = 12 bars per band, and mStartX = (1080 -
        // 1056) / 2 = 12 to centre the rows.
        mPerLineCount = mWidth / 4 / 22;
        mPerLineWidth = 22;
        mStartX = (mWidth - mPerLineWidth * mPerLineCount*4) / 2;
        mLineHeight = DrawUtil.dip2px(30);
        mValuePaint.setTextSize(DrawUtil.dip2px(10));
        mTipPaint.setTextSize(DrawUtil.dip2px(10));
    }

    /**
     * EXACTLY takes the spec size; otherwise 400, capped by the spec under AT_MOST.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 400;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = 100;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int nStartX;
        int nStartY = DrawUtil.dip2px(10);
        int n;

        // Labels the inner limits 97, 135 and 164 at x = n times the band width, for example 264
        // for n=1 with 12 bars.
        for(n = 1;n<4;++n){
            nStartX = mPerLineCount * mPerLineWidth*n;
            canvas.drawText("" + LineValue[n], nStartX, nStartY, mValuePaint);
        }
        // The bar rows start 20 dp down, below the label baseline.
        nStartY = nStartY+DrawUtil.dip2px(10);
        for (n = 0; n < 4; ++n) {
            nStartX = this.mStartX + mPerLineCount * mPerLineWidth * n;
            mLinePaint.setColor(LineColor[n]);
            // Bar i of band n starts at mStartX + n*bandWidth + 22*i and is 9 px wide.
            for (int i = 0; i < mPerLineCount; i++) {
                RectF r1 = new RectF();
                r1.left = mPerLineWidth * i + nStartX;
                r1.top = nStartY;
                r1.right = mPerLineWidth * i + nStartX + mLineWidth;
                r1.bottom = mLineHeight + nStartY;
                canvas.drawRoundRect(r1, 5, 5, mLinePaint);
            }
        }

        // Captions sit 10 dp above the bottom; the last one is right-aligned 20 dp from the right
        // edge.
        nStartY = getHeight() - DrawUtil.dip2px(10);
        for (n = 0; n < 4; ++n) {
            nStartX = mPerLineCount * mPerLineWidth*n;
            if(n ==3){
                float nTextWidth =  mTipPaint.measureText(LineTip[n]);
                canvas.drawText(LineTip[n], getWidth()-nTextWidth-DrawUtil.dip2px(20), nStartY, mTipPaint);
            }else{
                canvas.drawText(LineTip[n], DrawUtil.dip2px(10)+nStartX, nStartY, mTipPaint);
            }
        }

        for (n = 0; n < 4; ++n) {
            // Picks the band whose half-open range holds mValue; for example, 120 falls in band 1
            // (97 to 135).
            if (mValue >= LineValue[n] && mValue < LineValue[n + 1]) {
                mLinePaint.setColor(LineColor[n]);
                // Rounded-up bpm per bar: (38 + 11) / 12 = 4 with 12 bars; then mPerCount =
                // ceil((120 - 97) / 4) = 6, so the marker sits on bar 6.
                int perValue = (LineValue[n + 1] - LineValue[n] + mPerLineCount -1) / mPerLineCount;
                int mPerCount = (mValue - LineValue[n] + perValue -1) / perValue;
                nStartX = this.mStartX + mPerLineCount * mPerLineWidth * n ;
                // The marker starts 5 dp above the rows and ends 5 dp below them.
                nStartY = DrawUtil.dip2px(15);
                RectF r1 = new RectF();
                r1.left = mPerLineWidth * mPerCount + nStartX;
                r1.top = nStartY ;
                r1.right = mPerLineWidth * mPerCount + nStartX +mLineWidth;
                r1.bottom = mLineHeight + nStartY+DrawUtil.dip2px(10);
                canvas.drawRoundRect(r1, 5, 5, mLinePaint);
                // A 5 dp dot centred on the marker's bottom edge, shifted 4 px to the middle of
                // the 9 px bar.
                canvas.drawCircle(mPerLineWidth * mPerCount + nStartX+4,mLineHeight + nStartY+DrawUtil.dip2px(10), DrawUtil.dip2px(5),
                        mLinePaint);
                // Only the first matching band gets a marker.
                break;
            }
        }
    }
}
