/*
 * A settings-style row inflated from its own layout. It has an optional left icon, a text, an
 * optional right image, an optional checkbox switch, a new-message badge and an underline, all set
 * from XML attributes. Each optional image, and the checkbox, is hidden when its attribute is
 * absent. Only the constructor that takes attributes inflates the layout; with the context-only
 * constructor the child fields stay null, so setShowIcon and getCheckBox need the XML path.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrilia.openstock.R;

public class MineItemView extends LinearLayout {
    private ImageView rightArrow;
    private ImageView leftImage;
    private ImageView newMessageIcon;
    private TextView textInfo;
    private View underline;
    private CheckBox checkboxSwitch;


    public MineItemView(Context context) {
        super(context);
    }

    public MineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the row layout is added as a child of this LinearLayout and this
        // view is returned, so the lookups search it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_mine_item, this, true);
        leftImage = (ImageView) view.findViewById(R.id.left_img);
        rightArrow = (ImageView) view.findViewById(R.id.right_arrow);
        newMessageIcon = (ImageView) view.findViewById(R.id.new_message_icon);
        textInfo = (TextView) view.findViewById(R.id.text_info);
        underline = view.findViewById(R.id.item_underline);
        checkboxSwitch = (CheckBox) view.findViewById(R.id.checkbox_switch);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineItemView);
        Drawable left = typedArray.getDrawable(R.styleable.MineItemView_imgsrc);
        Drawable right = typedArray.getDrawable(R.styleable.MineItemView_imgright);
        String text = (String) typedArray.getText(R.styleable.MineItemView_text);
        // When the attributes are absent, the underline defaults to shown and the badge to hidden.
        Boolean hasUnderline = typedArray.getBoolean(R.styleable.MineItemView_underline, true);
        Boolean isNewMessage = typedArray.getBoolean(R.styleable.MineItemView_showIcon, false);

        Drawable checkboxDrawable = typedArray.getDrawable(R.styleable.MineItemView_checkboxSelected);
        // A checkbox drawable is also what decides whether the checkbox is shown at all.
        if(checkboxDrawable != null){
            checkboxSwitch.setButtonDrawable(checkboxDrawable);
        }else{
            checkboxSwitch.setVisibility(GONE);
        }

        if (left != null) {
            leftImage.setImageDrawable(left);
        } else {
            leftImage.setVisibility(GONE);
        }

        if (right != null) {
            rightArrow.setImageDrawable(right);
        } else {
            rightArrow.setVisibility(GONE);
        }

        rightArrow.setImageDrawable(right);
        textInfo.setText(text);
        if (hasUnderline) {
            underline.setVisibility(View.VISIBLE);
        } else {
            underline.setVisibility(View.GONE);
        }
        if (isNewMessage) {
            newMessageIcon.setVisibility(View.VISIBLE);
        } else {
            newMessageIcon.setVisibility(View.GONE);
        }
        // Recycled after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        typedArray.recycle();
    }

    /**
     * 设置新消息图标的显隐
     * @param status 为true则显示新消息，否则不显示
     */
    public void setShowIcon(boolean status){
        if (status) {
            newMessageIcon.setVisibility(VISIBLE);
        } else {
            newMessageIcon.setVisibility(GONE);
        }
    }

    /**
     * Exposes the checkbox so the owner can read its state or attach listeners.
     */
    public CheckBox getCheckBox(){
        return checkboxSwitch;
    }
}
