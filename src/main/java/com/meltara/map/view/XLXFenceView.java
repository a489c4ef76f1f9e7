/*
 * Draws a circular fence centred in a view that is not enabled: a filled disc, an outline, a
 * crosshair and a radius label under the centre. updateProps sets the logical radius, stroke,
 * colours and unit from a JS props map. The pixel radius used for drawing comes separately through
 * setRadiusPx and is not derived from the logical radius. updateTrend is a separate helper that,
 * while detecting is set, flags values that jump back and forth or repeat.
 */
package com.meltara.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.meltara.map.utils.XLXMapUtils;

import java.util.ArrayList;

public class XLXFenceView extends View {
    /**
     * context
     */
    private Context context = null;
    /**
     * 圈范围
     */
    private int radius = 0;
    /**
     * 圈外边线宽度（像素）
     */
    private float strokeWidth = 0;
    /**
     * 圈外边线颜色
     */
    private int strokeColor = Color.RED;
    /**
     * 圈圈填充色
     */
    private int fillColor = 0;
    /**
     * 距离单位
     */
    private String unit = "";
    /**
     * 半径（像素）
     */
    private float radiusPx = 0;

    /**
     * Read only by updateTrend; while it is false, updateTrend returns 0 and leaves its history
     * untouched.
     */
    public boolean detecting = false;

    /**
     * Used for the centre only while the view has no width yet.
     */
    public Rect bounds=null;

    /**
     * 初始化
     */
    public XLXFenceView(Context c) {
        super(c);

        context = c;

        setEnabled(false);
    }

    public XLXFenceView(Context c, @Nullable AttributeSet attrs) {
        super(c, attrs);

        context = c;


        setEnabled(false);
    }

    /**
     * 绘制
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // 获得中心点
        float cx = (float) (this.getWidth() / 2.0);
        float cy = (float) (this.getHeight() / 2.0);

        // Before layout (width 0) the center comes from bounds: x is half the width shifted by
        // left, and y is shifted by top. For example, bounds (0,100,200,300) gives cx=100,
        // cy=200.
        if(this.getWidth()<=0&&bounds!=null)
        {
            cx=(float) (bounds.width() / 2.0 + bounds.left);
            cy=(float) (bounds.height() / 2.0 + bounds.top);
        }
        Paint p = new Paint();

        // 绘制圈圈
        p.setAntiAlias(true);
        p.setColor(fillColor);
        // The fill radius is pulled in by half the stroke so the fill stops where the centred
        // stroke begins: radiusPx 100 with stroke 4 fills to 98, and the stroke covers 98 to 102.
        canvas.drawCircle(cx, cy, this.radiusPx - (strokeWidth / 2), p);

        // 绘制边线
        p.setAntiAlias(true);
        // The same Paint stays in STROKE style after this, so the crosshair lines use the fence
        // stroke width.
        p.setStyle(Paint.Style.STROKE);
        p.setColor(strokeColor);
        p.setStrokeWidth(strokeWidth);
        canvas.drawCircle(cx, cy, this.radiusPx, p);

        // 绘制中心点十字线
        float starSize = XLXMapUtils.dpToPx(context, 6);
        p.setAntiAlias(true);
        p.setColor(strokeColor);
        canvas.drawLine(cx - starSize, cy, cx + starSize, cy, p);

        p.setAntiAlias(true);
        p.setColor(strokeColor);
        canvas.drawLine(cx, cy - starSize, cx, cy + starSize, p);

        // 绘制半径文字
        p.setAntiAlias(true);
        p.setColor(Color.WHITE);
        String txt = "";
        // Unit "m" selects the English label; any other unit uses the Chinese prefix.
        if(this.unit.equals("m")) {
            txt = "Radius: ";
        } else {
            txt = "半径: ";
        }

        // Radius 500 with unit "m" gives "Radius: 500m".
        txt += String.valueOf(this.radius) + this.unit;

        p.setTextSize(XLXMapUtils.dpToPx(context, 12));
        p.setTextAlign(Paint.Align.CENTER);
        p.setStrokeWidth(1.5f);
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // The baseline offset is the full font height, because top is negative: top -11 and bottom
        // 3 give 14, so the text is drawn at cy+24, clear of the crosshair.
        float baseline = -fontMetrics.top + fontMetrics.bottom;

        canvas.drawText(txt, cx, (10.0f) + cy + baseline, p);
    }

    /**
     * Sliding window of the last three integer values; lastValue keeps the previous float value
     * for the repeat check.
     */
    private ArrayList<Integer> recentValues = new ArrayList<Integer>();
    private float lastValue = 0.0f;

    /**
     * 未检测时返回 0；最近 3 个值出现跳动时为 2；value 与上次相同时为 1（跳动时为 3）
     */
    public int updateTrend(int intValue, float value) {
        if (detecting == false) return 0;

        // The oldest entry is dropped before each add, so the window never holds more than three.
        int count = 3;
        if (recentValues.size() >= count) {
            recentValues.remove(0);
        }

        recentValues.add(intValue); // 添加最新值到【列表】里面

        int lastTrend = 0;
        // A pattern A,B,A with a positive latest value counts as a jump: 5,7,5 returns 2 and
        // clears the window, so two more calls are needed before it can flag again.
        if ((intValue > 0) && (recentValues.size() >= count)) {  // 如果有效值大于0，并且列表满指定个数时
            if (recentValues.get(0).intValue() == recentValues.get(2).intValue() && recentValues.get(0).intValue() != recentValues.get(1).intValue()) {
                recentValues.clear();
                lastTrend = 2; // 标识突变，跳动
            }
        }

        // Exact float equality with the previous value, checked apart from the window; a repeat
        // that is also a jump returns 3.
        if (this.lastValue == value) {
            lastTrend = (lastTrend == 2) ? 3 : 1;
        }

        // Updated on every call while detecting, including on a jump.
        this.lastValue = value;

        return lastTrend;
    }

    /**
     * 更新属性
     */
    public boolean updateProps(@Nullable ReadableMap props) {
        // Only a change of radius counts as an update; stroke, colour and unit changes are applied
        // but still return false.
        if (props == null) return false;

        boolean isUpdated = false;

        // 获得参数
        // 半径
        if (props.hasKey("radius")) {
            int newRadius = props.getInt("radius");
            if (newRadius != this.radius)
                isUpdated = true;

            this.radius = newRadius;
        }

        if (props.hasKey("strokeWidth")) { // 边线宽度
            // Props give the width in dp, and it is stored in pixels.
            this.strokeWidth = XLXMapUtils.dpToPx(context, (float) props.getDouble("strokeWidth"));
        }

        if (props.hasKey("strokeColor")) { // 边线颜色
            this.strokeColor = XLXMapUtils.parseColor(props.getString("strokeColor"));
        }

        if (props.hasKey("fillColor")) { // 填充颜色
            this.fillColor = XLXMapUtils.parseColor(props.getString("fillColor"));
        }

        if (props.hasKey("unit")) { // 单位
            this.unit = props.getString("unit");
        }

        return isUpdated;
    }

    // 获得圈半径
    public int getRadius() {
        return this.radius;
    }

    // 获得圈圈半径实际像素
    public float getRadiusPx() {
        return this.radiusPx;
    }

    // 设置实际像素半径
    public void setRadiusPx(float px) {
        // Used as-is by draw, and nothing in this class keeps it in step with radius.
        this.radiusPx = px;
    }
}
