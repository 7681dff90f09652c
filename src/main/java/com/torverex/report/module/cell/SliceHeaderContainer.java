/*
 * Draws a diagonal header cell: lines from one corner split the cell into sectors, and each label
 * is written into its own sector, shortened with dots when it does not fit. The outer FrameLayout
 * only forwards labels, direction, font and visibility to the inner SliceHeaderView, whose setters
 * update the paint or data and then invalidate. onMeasure turns the view size into angles and a
 * margin, and onDraw picks a layout by label count. Two labels get one diagonal, three get two
 * lines to points two thirds along the far edges, and more get a fan of equal-angle rays. The
 * mirrored flag moves the corner from top-left to bottom-left.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 斜表头制作
 **/

public class SliceHeaderContainer extends FrameLayout {

    private SliceHeaderView chart;

    public SliceHeaderContainer(Context context) {
        this(context, null);
    }

    public SliceHeaderContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliceHeaderContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChart();
    }

    private void initChart() {
        chart = new SliceHeaderView(getContext());
        LayoutParams mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(chart, mLayoutParams);
    }

    public void setData(List<String> data) {
        chart.setLabels(data);
    }

    public void setBackSlash(boolean backslash) {
        // Passing true draws the lines from the bottom-left corner instead of the top-left.
        chart.setMirrored(backslash);
    }

    public void setTextSize(float size) {
        chart.setTextSize(size);
    }

    public void setTextColor(int color) {
        chart.setTextColor(color);
    }

    public void setBold() {
        chart.setBold();
    }

    public void setItalic() {
        chart.setItalic();
    }

    public void setBoldItalic() {
        chart.setBoldItalic();
    }

    public void setVisible(boolean visible) {
        // Sets GONE on the inner view only; the container keeps its own visibility.
        chart.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    class SliceHeaderView extends View {

        private List<String> labels;
        private int margin = 0;
        private boolean mirrored = false;
        private int radius = 0;
        private Paint paint;
        private Paint.FontMetrics fontMetrics;
        /**
         * Stays 0 until setTextSize runs, so every offset derived from it is 0 before then.
         */
        private float textHeight = 0;
        private int startAngle = 0;
        private int innerEdge = 0;
        private int outerEdge = 0;
        private int midAngle = 0;
        private int angleSpan = 0;
        private int heightLimit = 0;
        private int widthLimit = 0;
        private int viewWidth = 0;
        private int viewHeight = 0;

        public SliceHeaderView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initPaint();
        }

        public SliceHeaderView(Context context) {
            this(context, null);
        }

        public SliceHeaderView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        private void initPaint() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);
            fontMetrics = paint.getFontMetrics();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            viewWidth = this.getMeasuredWidth();
            viewHeight = this.getMeasuredHeight();
            // The margin is a tenth of the shorter side; for example, 300 x 150 gives 15.
            margin = Math.min(viewWidth, viewHeight) / 10;
            // One more than the diagonal, so a line this long drawn from a corner reaches the
            // opposite corner despite integer truncation.
            radius = diagonal();
            startAngle = arcTangentDegrees(getMeasuredHeight(), getMeasuredWidth());
            // innerEdge is the angle of the line to (width, 2/3 height), and outerEdge is the
            // angle of the line to (2/3 width, height). For 300 x 150 these truncate to 18 and 36,
            // giving midAngle 27 and angleSpan 18.
            innerEdge = arcTangentDegrees(getMeasuredHeight() * 2 / 3, getMeasuredWidth());
            outerEdge = arcTangentDegrees(getMeasuredHeight(), getMeasuredWidth() * 2 / 3);
            midAngle = (outerEdge - innerEdge) / 2 + innerEdge;
            angleSpan = outerEdge - innerEdge;
            // heightLimit equals startAngle, the main diagonal's angle from the top edge.
            // widthLimit is roughly its complement and is used by the mirrored fan, whose angles
            // count from the vertical axis.
            heightLimit = arcTangentDegrees(viewHeight, viewWidth);
            widthLimit = arcTangentDegrees(viewWidth, viewHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A list with one label or none draws nothing; only two or more labels produce lines
            // and text.
            if (labels == null) {
                return;
            }
            if (labels.size() == 2) {
                drawTwoLabels(canvas);
            } else if (labels.size() == 3) {
                drawThreeLabels(canvas);
            } else if (labels.size() > 3) {
                drawManyLabels(canvas);
            }
        }

        private void drawTwoLabels(Canvas canvas) {//两标签
            canvas.save();
            if (mirrored) {
                // 向上（默认向下）旋转则向上移动view的高度
                // 同样因为反方向则需要再次反向
                canvas.translate(0, viewHeight);
                canvas.rotate(-2 * startAngle);
            }
            // Unmirrored, rotating by startAngle aims the x axis at the bottom-right corner.
            // Mirrored, the net rotation is -startAngle from the bottom-left, aiming at the
            // top-right.
            canvas.rotate(startAngle);
            // 画一条直线刚好穿过view的中心点
            canvas.drawLine(0, 0, radius, 0, paint);
            canvas.restore();

            canvas.save();
            // offset is where the diagonal crosses the label's lower edge, so text starting there
            // stays clear of the line. For example, 200 x 100 gives startAngle 26, and with
            // textHeight 20 this gives offset 41 and maxWidth 159.
            int offset = divideByTan(textHeight, startAngle);// textHeight为标签字体高度
            int maxWidth = viewWidth - offset;
            String secondLabel = labels.get(1);
            String firstLabel = labels.get(0);
            secondLabel = ellipsize(secondLabel, maxWidth);
            firstLabel = ellipsize(firstLabel, maxWidth);

            // Unmirrored, the first label goes above the line at offset and the second below it at
            // x 0. Mirrored, the first sits top-left at x 0 and the second bottom-right at offset.
            // Each baseline sits descent above its edge so the label touches that edge.
            if (!mirrored) {
                canvas.drawText(firstLabel, 0, firstLabel.length(), offset, textHeight - fontMetrics.descent, paint);
                canvas.drawText(secondLabel, 0, secondLabel.length(), 0, viewHeight - fontMetrics.descent, paint);
            } else {
                canvas.drawText(firstLabel, 0, firstLabel.length(), 0, textHeight - fontMetrics.descent, paint);
                canvas.drawText(secondLabel, 0, secondLabel.length(), offset, viewHeight - fontMetrics.descent, paint);
            }
        }

        private void drawThreeLabels(Canvas canvas) {
            if (!mirrored) {
                // Both lines start at the corner. Unmirrored, they end at (width, 2/3 height) and
                // (2/3 width, height), matching innerEdge and outerEdge.
                canvas.drawLine(0, 0, viewWidth, viewHeight * 2 / 3, paint);
                canvas.drawLine(0, 0, viewWidth * 2 / 3, viewHeight, paint);
            } else {
                canvas.drawLine(0, viewHeight, viewWidth, viewHeight / 3, paint);
                canvas.drawLine(0, viewHeight, viewWidth * 2 / 3, 0, paint);
            }

            int maxWidthLeft = viewWidth - divideByTan(textHeight, innerEdge);
            // The bottom sector is narrowest at the label's top edge, where the outer line falls
            // textHeight/tan(outerEdge) short of 2/3 width.
            int maxWidthRight = (viewWidth * 2 / 3) - divideByTan(textHeight, outerEdge);
            String labelLeft = labels.get(0);
            String labelMid = labels.get(1);
            String labelRight = labels.get(2);

            // A bisector at least as steep as the diagonal ends on the bottom edge, with length
            // height/sin(midAngle). Otherwise it ends on the right edge, with length
            // width/cos(midAngle), written as sin of 90 - midAngle.
            boolean isLongEdge = midAngle >= heightLimit;
            int maxWidthM = isLongEdge ? divideBySin(viewHeight, midAngle) : divideBySin(viewWidth, 90 - midAngle);

            // The distance along the bisector at which text of height textHeight, centred on it,
            // first fits between the two lines lying angleSpan/2 either side.
            float shiftMid = divideByTan(textHeight / 2, angleSpan / 2);
            // 中间标签的可用宽度按斜线长度的比例缩减
            double diagonalMid = Math.sqrt(viewWidth * viewWidth * 4 / 9 + viewHeight * viewHeight);
            // For 300 x 150 with textHeight 20: maxWidthM = 150/sin 27° ≈ 330, diagonalMid = 250,
            // and 10/sin 9° ≈ 63. So maxWidthMid = (250 - 63) * 330 / 250 ≈ 246.
            int maxWidthMid = (int) ((diagonalMid - divideBySin(textHeight / 2, angleSpan / 2)) * maxWidthM / diagonalMid);
            canvas.save();

            if (!mirrored) {
                // The side labels lose the margin from their width; the middle label does not.
                labelLeft = ellipsize(labelLeft, maxWidthLeft - margin);
                labelRight = ellipsize(labelRight, maxWidthRight - margin);
                canvas.drawText(labelLeft, 0, labelLeft.length(), divideByTan(textHeight, innerEdge),
                        textHeight - fontMetrics.descent, paint);
                canvas.drawText(labelRight, 0, labelRight.length(), 0,
                        viewHeight - fontMetrics.descent, paint);

                // Rotating to midAngle lays the middle label along the bisector. Its baseline of
                // textHeight/2 - descent makes the text span -textHeight/2 to textHeight/2 around
                // that line.
                canvas.rotate(midAngle);
                labelMid = ellipsize(labelMid, maxWidthMid);
                canvas.drawText(labelMid, 0, labelMid.length(), shiftMid,
                        textHeight / 2 - fontMetrics.descent, paint);
            } else {
                // Mirrored, the top sector is bounded by the shorter line, so the left and right
                // width limits swap.
                labelLeft = ellipsize(labelLeft, maxWidthRight - margin);
                labelRight = ellipsize(labelRight, maxWidthLeft - margin);
                canvas.drawText(labelLeft, 0, labelLeft.length(), 0,
                        textHeight - fontMetrics.descent, paint);
                canvas.drawText(labelRight, 0, labelRight.length(),
                        divideByTan(textHeight, innerEdge), viewHeight - fontMetrics.descent, paint);

                // Moving the origin to the bottom-left corner and rotating by -midAngle puts the
                // middle label on the mirrored bisector.
                canvas.translate(0, viewHeight);
                canvas.rotate(0 - midAngle);
                labelMid = ellipsize(labelMid, maxWidthMid);
                canvas.drawText(labelMid, 0, labelMid.length(), shiftMid,
                        textHeight / 2 - fontMetrics.descent, paint);
            }
            canvas.restore();
        }

        private void drawManyLabels(Canvas canvas) {
            if (mirrored) {
                // Mirrored, the canvas turns -90 degrees and shifts so that the origin is the
                // bottom-left corner with the x axis pointing up. Fan angles then count from the
                // left edge toward the right.
                canvas.rotate(-90);
                canvas.translate(-viewHeight, 0);
            }
            canvas.save();
            // Integer division shares 90 degrees unevenly among the n - 1 rays. For example, 4
            // labels give increment 22, rays at 22, 44 and 66, and a last sector of 24 degrees.
            int increment = 90 / labels.size();
            for (int i = 0; i < labels.size() - 1; i++) {
                canvas.rotate(increment);
                canvas.drawLine(0, 0, radius, 0, paint);
            }
            canvas.restore();
            canvas.save();

            int midIncrementAngle = increment / 2;
            canvas.rotate(midIncrementAngle);

            // The point where a label centred on its sector's bisector first clears both rays,
            // plus the margin. Every label uses this one value, computed from the first
            // half-sector.
            float adjustment = divideByTan(textHeight / 2, midIncrementAngle) + margin;
            float baseline = textHeight / 2 - fontMetrics.descent;
            for (int i = 0; i < labels.size(); i++) {
                boolean heightOrWidth;
                // Label i sits on the bisector at midIncrementAngle + i * increment, for example
                // 11, 33, 55 and 77 for four labels. The rotate at the end of the loop advances
                // the canvas to the next bisector.
                int angle = midIncrementAngle + (i * increment);
                // Chooses which edge the bisector reaches. Unmirrored, angles above heightLimit
                // hit the bottom edge (height/sin) and others the right edge (width/cos).
                // Mirrored, angles below widthLimit hit the top edge (height/cos) and others the
                // right edge (width/sin).
                heightOrWidth = mirrored ? (angle < widthLimit) : (angle > heightLimit);
                // The available width is that ray length less adjustment and twice the margin.
                int maxWidth = (int) ((heightOrWidth ? (mirrored ? divideByCos(viewHeight, angle) : divideBySin(viewHeight, angle))
                        : (mirrored ? divideBySin(viewWidth, angle) : divideByCos(viewWidth, angle))) - adjustment) - 2 * margin;
                String label = labels.get(i);
                label = ellipsize(label, maxWidth);

                canvas.drawText(label, 0, label.length(), adjustment, baseline, paint);
                canvas.rotate(increment);
            }
            canvas.restore();
        }

        private int divideByTan(float value, int angle) {
            // Whole degrees are converted to radians and the result is truncated toward zero. At
            // angle 0 a positive value divided by tan 0 is infinite, which the int cast turns into
            // Integer.MAX_VALUE.
            return (int) (value / Math.tan(Math.PI * angle / 180));
        }

        private int divideBySin(float value, int angle) {
            return (int) (value / Math.sin(Math.PI * angle / 180));
        }

        private int divideByCos(float value, int angle) {
            return (int) (value / Math.cos(Math.PI * angle / 180));
        }

        private int arcTangentDegrees(int height, int width) {
            // Returns the angle in whole degrees, truncated. With width 0, as before the first
            // measure, the ratio is infinite and the result is 90. When both sides are 0 the ratio
            // is NaN, which casts to 0.
            return (int) (180 * Math.atan((double) height / (double) width) / Math.PI);
        }

        private float textHeight() {
            Paint.FontMetrics metrics = fontMetrics;
            // top is negative, so this is the full height from the top of the tallest glyph down
            // to the bottom of the descent.
            return metrics.descent - metrics.top;
        }

        private int maxFittingLength(Paint paint, String text, int maxWidth) {
            Rect bounds = new Rect();
            // Tries prefixes from the whole string down to one character and returns the length of
            // the first one whose bounds fit. Returns 0 when not even one character fits or the
            // text is empty.
            int goal = text.length() - 1;
            for (; goal >= 0; goal--) {
                paint.getTextBounds(text, 0, goal + 1, bounds);
                if (bounds.width() <= maxWidth) {
                    break;
                }
            }
            return goal + 1;
        }

        private int diagonal() {
            return (int) (1 + Math.sqrt(viewHeight * viewHeight + viewWidth * viewWidth));
        }

        private String ellipsize(String label, int maxWidth) {
            // Returns the label unchanged when it fits; an empty label comes back empty. Otherwise
            // it measures prefixes of "..." + label and keeps goal - 3 label characters. For
            // example, if "...Quar" (7 characters) is the longest fit, the result is "Quar...".
            // When no label character fits, it falls back to the first character plus dots.
            int goal = maxFittingLength(paint, label, maxWidth);
            if (goal == label.length()) {
                return label;
            }
            goal = maxFittingLength(paint, "..." + label, maxWidth);
            return goal > 3 ? label.substring(0, goal - 3) + "..." : label.substring(0, 1) + "...";
        }


        public void setLabels(List<String> labelList) {
            // The list is stored as given, not copied, and the redraw reads it.
            this.labels = labelList;
            invalidate();
        }

        public void setMirrored(boolean mirrored) {
            this.mirrored = mirrored;
            invalidate();
        }

        public void setTextSize(float textSize) {
            paint.setTextSize(textSize);
            // Font metrics and textHeight are refreshed only here, so every offset in the draw
            // methods follows the latest size set through this method.
            fontMetrics = paint.getFontMetrics();
            textHeight = textHeight();
            invalidate();
        }

        public void setTextColor(int color) {
            paint.setColor(color);
            invalidate();
        }

        public void setBold() {
            // Each style setter replaces the typeface with the default family in a single style,
            // so calling setBold and then setItalic leaves italic only.
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            invalidate();
        }

        public void setItalic() {
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            invalidate();
        }

        public void setBoldItalic() {
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
            invalidate();
        }

    }

}
