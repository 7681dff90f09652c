/*
 * Shows a single line of text with a trailing status icon inside a table cell. The constructor
 * inflates the layout, loads a normal, error and disabled bitmap chosen by the icon type, and
 * reserves right padding for the icon. setEnabled switches the text alpha and swaps the icon
 * between its normal and disabled images. setValid swaps in the error image only while the cell is
 * enabled.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverex.base.util.TextViewUtils;
import com.torverex.report.R;

public class IconTextCell extends LinearLayout {

    /**
     * Types 11 and 12 select the date and scan bitmaps. Every other value, 13 included, falls
     * through to the combo bitmaps in setDrawableIcon.
     */
    private final int dateType = 11;//日期图标类型
    private final int scanType = 12;//二维码图标类型
    private final int comboType = 13;//下拉图标类型
    private final float enabledAlpha = 1;
    private final float disabledAlpha = 0.25f;
    private ImageView icon;
    private TextView textView;
    private Bitmap normalBitmap;//正常图标
    private Bitmap errorBitmap;//错误图标
    private Bitmap disabledBitmap;//disable图标


    public IconTextCell(Context context, int iconType) {
        this(context, null, iconType);
    }

    public IconTextCell(Context context, AttributeSet attributeSet, int iconType) {
        this(context, attributeSet, 0, iconType);
    }

    public IconTextCell(Context context, AttributeSet attributeSet, int defStyle, int iconType) {
        super(context, attributeSet, defStyle);
        initViews();
        icon = findViewById(R.id.fr_cell_noview_icon);
        icon.setVisibility(VISIBLE);
        normalBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.mipmap.fr_text_edit_normal)).getBitmap();
        setDrawableIcon(iconType);
        // Right padding equals the width of the type's normal bitmap, which setDrawableIcon has
        // just loaded, so the padding follows the chosen icon.
        textView.setPadding(0, 0, normalBitmap.getWidth(), 0);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fr_cell_no_view, this);
        textView = findViewById(R.id.fr_cell_noview_icon_text);
    }

    public void setWatermark(String watermark) {
        textView.setHint(watermark);
    }

    public void setTextGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setVisible(boolean visible) {
        // INVISIBLE keeps the layout space of both text and icon, so hiding does not change the
        // cell's size.
        textView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        icon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public Paint getPaint() {
        return textView == null ? null : textView.getPaint();
    }

    public void setViewText(String text) {
        TextViewUtils.setText(textView, text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        // The size is taken in raw pixels, not scaled sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling always resets the icon to the normal bitmap and drops any error image, so call
        // setValid after setEnabled to keep an error shown.
        if (enabled) {
            textView.setAlpha(enabledAlpha);
            icon.setImageBitmap(normalBitmap);
        } else {
            textView.setAlpha(disabledAlpha);
            icon.setImageBitmap(disabledBitmap);
        }
    }

    public void setValid(boolean valid) {
        // Ignored while disabled, so the disabled bitmap is never replaced by the error one.
        if (isEnabled()) {
            icon.setImageBitmap(valid ? normalBitmap : errorBitmap);
        }
    }

    private void setDrawableIcon(int iconType) {
        int normalIcon, errorIcon, disabledIcon;
        if (iconType == dateType) {
            normalIcon = R.mipmap.fr_text_date_normal;
            errorIcon = R.mipmap.fr_text_date_error;
            disabledIcon = R.mipmap.fr_text_date_disable;
        } else if (iconType == scanType) {
            normalIcon = R.mipmap.fr_text_scan_normal;
            errorIcon = R.mipmap.fr_text_scan_error;
            disabledIcon = R.mipmap.fr_text_scan_disable;
        } else {
            normalIcon = R.mipmap.fr_text_combo_normal;
            errorIcon = R.mipmap.fr_text_combo_error;
            disabledIcon = R.mipmap.fr_text_combo_disable;
        }
        // Each resource must be a BitmapDrawable, or the cast throws ClassCastException.
        normalBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), normalIcon)).getBitmap();
        errorBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), errorIcon)).getBitmap();
        disabledBitmap = ((BitmapDrawable) ContextCompat.getDrawable(getContext(), disabledIcon)).getBitmap();
    }
}
