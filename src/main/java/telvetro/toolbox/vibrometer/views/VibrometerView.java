/*
 * Draws a live three-axis acceleration display: a circular plot on the left traces X against Y and
 * colours each segment by Z, and a time plot on the right draws all three axes. Callers push
 * samples through setSensorValue into four parallel lists that form a sliding window of about
 * valueSize entries, and onDraw reads them on every frame. onMeasure derives the geometry (radius,
 * ring spacing unit, pixels per sample) from the view size. setGraphScale picks the vertical scale
 * from the largest absolute sample, either on every frame or once, depending on setAutoScale.
 * setTheme must be called before samples are drawn, because the circular plot reads mTheme.
 */
package telvetro.toolbox.vibrometer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.telvetro.vibrometer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class VibrometerView extends View {
    private final String TAG = this.getClass().getSimpleName();
    private Context ctx;
    private int mWidth;
    private int mHeight;
    private int unit;
    private int radius;
    /**
     * Window length in samples; setFrequency and setSecond keep it equal to frequency times
     * second.
     */
    private int valueSize = 300;    // 30samples per sec, maintain measurement for 10 sec
    private int frequency = 30;
    private int second = 10;
    private int mTouchPointX, mTouchPointY;
    private Paint linePaint, dashLinePaint, xPaint, yPaint, zPaint, textPaint, bgPaint, pointPaint;
    /**
     * Pixels per unit of acceleration, chosen by setGraphScale; zero means no scale has been
     * picked yet.
     */
    private float mScaleValue = 0;
    /**
     * Horizontal pixels per sample in the time plot, computed from valueSize only in onMeasure.
     */
    private float mScaleTime = 0;
    private float px = 0, py = 0;
    /**
     * Parallel sample lists: the same index in each holds one sample, so they must be grown and
     * trimmed together.
     */
    public ArrayList<Long> aT = new ArrayList<Long>();
    public ArrayList<Float> aX = new ArrayList<Float>();
    public ArrayList<Float> aY = new ArrayList<Float>();
    public ArrayList<Float> aZ = new ArrayList<Float>();
    private boolean mHold;
    private boolean isAutoScale;
    private int mTextHeight;
    private int graphWidth;
    private String mTheme;

    public VibrometerView(Context context) {
        super(context);
        ctx = context;
        initView();
    }

    public VibrometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initView();
    }

    public VibrometerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
        initView();
    }

    // 객체들 생성
    private void initView() {
        Log.d(TAG, "initView");
        setFocusable(true);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(ctx.getColor(R.color.gray_200));
        linePaint.setStyle(Paint.Style.STROKE);
        dashLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashLinePaint.setColor(ctx.getColor(R.color.gray_200));
        dashLinePaint.setStyle(Paint.Style.STROKE);
        xPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xPaint.setColor(ctx.getColor(R.color.red_500));
        xPaint.setStyle(Paint.Style.STROKE);
        yPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yPaint.setColor(ctx.getColor(R.color.green_500));
        yPaint.setStyle(Paint.Style.STROKE);
        zPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        zPaint.setColor(ctx.getColor(R.color.blue_500));
        zPaint.setStyle(Paint.Style.STROKE);
        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ctx.getColor(R.color.white));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        //Right side background
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mHeight = measureHeight(heightMeasureSpec);
        mWidth = measureWidth(widthMeasureSpec);

        // Text size follows the width, and mTextHeight is added to each tick label's baseline to
        // bring it roughly level with its grid line.
        textPaint.setTextSize(mWidth / 60f);
        mTextHeight = (int) (textPaint.getTextSize() / 2.5f);
        px = mWidth / 2f;
        py = mHeight / 2f;

        float lineWidth = mHeight * 0.005f;
        float pointWidth = mHeight * 0.008f;
        linePaint.setStrokeWidth(lineWidth);
        dashLinePaint.setStrokeWidth(lineWidth);
        xPaint.setStrokeWidth(pointWidth);
        yPaint.setStrokeWidth(pointWidth);
        zPaint.setStrokeWidth(pointWidth);
        pointPaint.setStrokeWidth(pointWidth);

        // For a 1920×1080 view: px 960 and py 540, radius 540, unit 98 (540 / 5.5 truncated),
        // graphWidth 1920 − 1080 − 98 = 742, and mScaleTime 742 / 300 ≈ 2.47 px per sample.
        radius = Math.round(Math.min(px, py));
        unit = (int) (radius / 5.5f);
        // The time plot starts to the right of the circle plus one unit of label space, so its
        // width is whatever remains of the view.
        graphWidth = (int) (mWidth - radius * 2f - unit);
        mScaleTime = graphWidth / (float) valueSize;

        Log.d(TAG, "graphWidth = " + graphWidth + "   mWidth = " + mWidth + "   mHeight = " + mHeight);

        setMeasuredDimension(mWidth, mHeight);
    }

    // 높이
    private int measureHeight(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    // view 너비
    private int measureWidth(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        autoScale();

        canvas.translate(radius, radius);

        drawGraphLeftBase(canvas);
        drawLeftValue(canvas);
        drawGraphRightBase(canvas);

        // Moves the origin to the left edge of the time plot. When height is the smaller side, py
        // equals radius, so the total shift is 2·radius + unit, the same start assumed by
        // graphWidth and setTouchPoint.
        canvas.translate(py + unit, 0);

        drawRightValue(canvas);
        drawTouchValue(canvas);
    }

    /**
     * With auto scale on, the scale follows the current window on every frame; otherwise it is
     * picked once from the samples present at the first draw and then kept.
     */
    public void autoScale() {
        if (isAutoScale) {
            setGraphScale();
        } else {
            if (mScaleValue == 0) {
                setGraphScale(); // 자동 scale 사용 안함
            }
        }
    }

    // 원형 그래프
    public void drawGraphLeftBase(Canvas c) {
        // 가로, 세로 축
        c.drawLine(-radius, 0, radius, 0, linePaint);
        c.drawLine(0, -radius, 0, radius, linePaint);

        DashPathEffect mDashEffect = new DashPathEffect(new float[]{5, 5}, 2);
        dashLinePaint.setPathEffect(mDashEffect);

        for (int i = 1; i < 6; i++) {
            c.drawCircle(0, 0, unit * i, dashLinePaint);
        }
    }

    // right side base
    public void drawGraphRightBase(Canvas c) {
        c.drawRect(new RectF(radius, -radius, mWidth - radius, radius), bgPaint);
        c.drawLine(radius, 0, mWidth - radius, 0, linePaint);
        c.drawLine(radius + unit, -radius, radius + unit, radius, linePaint);

        DashPathEffect mDashEffect = new DashPathEffect(new float[]{5, 5}, 2);
        dashLinePaint.setPathEffect(mDashEffect);

        // +줄 및 눈금 그리기
        for (int i = 1; i < 6; i++) {
            // The finest scale gives labels in twentieths (0.05 to 0.25), which need two decimals;
            // coarser scales print one decimal.
            DecimalFormat format;
            if (mScaleValue == unit * 20f)
                format = new DecimalFormat("#,##0.00");
            else
                format = new DecimalFormat("#,##0.0");

            // draw scale text
            String t1 = format.format(-i * unit / mScaleValue);
            // Each label is the value lying i·unit from the axis; with the scale at unit·10 the
            // labels read 0.1 to 0.5.
            c.drawText(t1, radius + unit * 4f / 5f, unit * i + mTextHeight, textPaint);
            String t2 = format.format(i * unit / mScaleValue);
            c.drawText(t2, radius + unit * 4f / 5f, unit * -i + mTextHeight, textPaint);

            // draw scale line dash line
            Path dashLinePlus = new Path();
            dashLinePlus.moveTo(radius + unit, unit * i);
            dashLinePlus.lineTo(mWidth - radius, unit * i);
            Path dashLineMinus = new Path();
            dashLinePlus.moveTo(radius + unit, unit * -i);
            dashLinePlus.lineTo(mWidth - radius, unit * -i);
            c.drawPath(dashLinePlus, dashLinePaint);
            c.drawPath(dashLineMinus, dashLinePaint);
        }

    }

    // 최대 측정값에 맞춰 그래프 스케일을 정한다.
    public void setGraphScale() {
        float x = 0, y = 0, z = 0;
        for (int i = 0; i < aX.size(); i++) {
            x = Math.max(x, Math.abs(aX.get(i)));
            y = Math.max(y, Math.abs(aY.get(i)));
            z = Math.max(z, Math.abs(aZ.get(i)));
        }
        // peak is the largest absolute value on any axis in the window; with no samples it is 0,
        // which selects the finest scale.
        float peak = Math.max(Math.max(x, y), z);

        // Every band except the last picks a scale at which the fifth ring stands above peak. For
        // example, peak 0.3 gives unit·10, so ring 5 means 0.5, and peak 3 gives unit·1, so ring 5
        // means 5.
        if (peak < 0.25f) {
            mScaleValue = unit * 20;
        } else if (peak < 0.5f) {
            mScaleValue = unit * 10;
        } else if (peak < 1) {
            mScaleValue = unit * 5;
        } else if (peak < 2.5f) {
            mScaleValue = unit * 2;
        } else if (peak < 5) {
            mScaleValue = unit * 1;
        } else if (peak < 10) {
            mScaleValue = unit * 0.5f;
        } else if (peak < 20) {
            mScaleValue = unit * 0.25f;
        } else if (peak < 40) {
            mScaleValue = unit * 0.125f;
        } else {
            mScaleValue = unit * 0.0625f;
        }
    }

    // 기존 저장 된 데이터 삭제해서 초기화 시킨다.
    public void graphClear() {
        // Clears all four lists together so their indexes stay aligned.
        aT.clear();
        aX.clear();
        aY.clear();
        aZ.clear();
    }

    // 그래프에 값이 표현 되는 부분
    public void drawRightValue(Canvas c) {
        // x is the sample index times mScaleTime and y is the value times mScaleValue, joining
        // consecutive samples; Z is drawn first and X last, so X sits on top.
        for (int i = 1; i < aX.size(); i++) {
            c.drawLine((i - 1) * mScaleTime, mScaleValue * aZ.get(i - 1), i * mScaleTime, mScaleValue * aZ.get(i), zPaint);
            c.drawLine((i - 1) * mScaleTime, mScaleValue * aY.get(i - 1), i * mScaleTime, mScaleValue * aY.get(i), yPaint);
            c.drawLine((i - 1) * mScaleTime, mScaleValue * aX.get(i - 1), i * mScaleTime, mScaleValue * aX.get(i), xPaint);
        }
    }

    // 원형 그래프 칠하는 부분 및 스케일 에 따른 색 변환
    public void drawLeftValue(Canvas c) {
        // Each segment joins two consecutive (X, Y) points, coloured by the Z value at the later
        // point: a red tint for Z ≥ 0 and a green tint below zero.
        for (int i = 1; i < aZ.size(); i++) {
            int k = 0;
            if (mTheme.equals("dark")) {
                // Dark theme: a larger Z gives a smaller k and a stronger tint, floored at 64.
                // With scale 980 and Z 0.05, k = 244 − 98 = 146, giving the colour (244, 146,
                // 146).
                k = (int) Math.abs(aZ.get(i) * 2 * mScaleValue);
                k = 244 - k;
                if (k < 64) {
                    k = 64;
                }
                if (aZ.get(i) >= 0) {
                    pointPaint.setColor(Color.argb(255, 244, k, k));
                } else {
                    pointPaint.setColor(Color.argb(255, k, 175, k));
                }
            } else {
                // Light theme: k grows with Z and is capped at 244, so Z 0.05 at scale 980 gives
                // the colour (98, 66, 66).
                k = (int) Math.abs(aZ.get(i) * 2 * mScaleValue);
                if (k > 244) {
                    k = 244;
                }
                if (aZ.get(i) >= 0) {
                    pointPaint.setColor(Color.argb(255, k, 66, 66));
                } else {
                    pointPaint.setColor(Color.argb(255, 66, k, 66));
                }
            }

            c.drawLine(mScaleValue * aX.get(i - 1), mScaleValue * aY.get(i - 1), mScaleValue
                    * aX.get(i), mScaleValue * aY.get(i), pointPaint);
            // The newest point also gets a dot that marks the current position.
            if (i == aZ.size() - 1) {
                c.drawCircle(mScaleValue * aX.get(i), mScaleValue * aY.get(i), radius * 0.03f,
                        pointPaint);
            }
        }
    }

    // touch Value
    public void drawTouchValue(Canvas c) {
        if (mHold) {
            // Drawn only while held, and only when the touch lies within the span already covered
            // by samples; it shows two flanking lines in pointPaint and a centre line in the X
            // colour.
            if (mTouchPointX > 0 && mTouchPointX < aX.size() * mScaleTime) {
                c.drawLine(mTouchPointX - 1, radius, mTouchPointX - 1, -radius, pointPaint);
                c.drawLine(mTouchPointX + 1, radius, mTouchPointX + 1, -radius, pointPaint);
                c.drawLine(mTouchPointX, radius, mTouchPointX, -radius, xPaint);
            }
        }
    }

    /**
     * Appends a sample, dropping the oldest ones beyond valueSize
     */
    public void setSensorValue(long time, float[] acceleration) {
        // Trims before appending, so the lists hold at most valueSize + 1 entries. The loop can
        // drop many samples at once after setFrequency or setSecond shrink the window.
        if (aX.size() > valueSize) {
            while (aX.size() > valueSize) {
                aT.remove(0);
                aX.remove(0);
                aY.remove(0);
                aZ.remove(0);
            }
        }
        aT.add(time);
        // Array element 1 goes to aX, element 0 to aY and element 2 to aZ.
        aX.add(acceleration[1]);
        aY.add(acceleration[0]);
        aZ.add(acceleration[2]);
    }

    public void setTouchPoint(int position_x, int position_y) {
        // Converts a view x coordinate into time-plot coordinates by subtracting the offset onDraw
        // applies, with the measured height standing for twice the radius.
        mTouchPointX = position_x - (getMeasuredHeight() + unit);
        mTouchPointY = position_y;
    }

    public void setTheme(String theme) {

        mTheme = theme;
        Log.d(TAG, "mTheme = " + mTheme);
        if (mTheme.equals("dark")) {
            linePaint.setColor(ctx.getColor(R.color.gray_200));
            dashLinePaint.setColor(ctx.getColor(R.color.gray_200));
            textPaint.setColor(ctx.getColor(R.color.gray_200));
            bgPaint.setColor(ctx.getColor(R.color.gray_800)); // background color gray 800
        } else {
            linePaint.setColor(ctx.getColor(R.color.gray_800));
            dashLinePaint.setColor(ctx.getColor(R.color.gray_800));
            textPaint.setColor(ctx.getColor(R.color.gray_800));
            bgPaint.setColor(ctx.getColor(R.color.gray_200)); // background color gray 200
        }
    }

    public int getGraphPositionX() {
        // Turns the touch offset into a sample index; at 2.47 px per sample, a touch 247 px in
        // gives index 99.
        return (int) (mTouchPointX / mScaleTime);
    }

    public void setAutoScale(boolean isAuto) {
        isAutoScale = isAuto;
    }

    /**
     * valueSize is recomputed here, but mScaleTime keeps the value derived from the old size until
     * the next onMeasure.
     */
    public void setFrequency(int fre) {
        frequency = fre;
        valueSize = frequency * second;
    }

    public void setHold(boolean hold) {
        mHold = hold;
    }

    public void setSecond(int sec) {
        second = sec;
        valueSize = frequency * second;
    }

}
