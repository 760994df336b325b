/*
 * Draws its own text so that each line except the last spreads to the full width. onDraw takes
 * line breaks from the TextView's Layout but computes its own baseline and line height.
 * drawJustifiedLine places each line one character at a time with equal extra gaps, keeping a
 * leading two-space or two full-width-space indent at natural width. The base onDraw is not
 * called, so only these glyphs appear.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的TextView
 */
public class JustifyTextView extends TextView {

    private int viewWidth;
    private int lineY;
    
    public JustifyTextView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint(); 
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        
        // The first baseline sits one text size below the top edge, and lines start at x = 0.
        lineY = 0;
        lineY += getTextSize();
        Layout layout = getLayout();
        // Before the first layout there are no line breaks, so nothing is drawn.
        if (layout == null) {
            return;
        }
        
        // Line spacing multiplier, default value is 1.0f.
        float spacingMultiplier = layout.getSpacingMultiplier();
        // Additional space between lines, in pixels, default value is 0.0f.
        float spacingAddition = layout.getSpacingAdd();
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        // Example: ascent -30 and descent 8 give 38 px. A multiplier of 1.2 with no addition gives
        // 45 px after truncation.
        int lineHeight =
                (int) (textHeight * spacingMultiplier + spacingAddition);
        
        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);
            // last line is left aligned
            if (i < layout.getLineCount() - 1) {
                // Lines ending in a newline and the last line are drawn left aligned at natural
                // spacing.
                if (needsJustify(line)) {
                    drawJustifiedLine(canvas, lineStart, line, width);
                } else {
                    canvas.drawText(line, 0, lineY, paint);
                }
            } else {
                canvas.drawText(line, 0, lineY, paint);
            }
            lineY += lineHeight;
        }
    }
    
    /**
     * 绘制可以两边对齐的文本行
     */
    private void drawJustifiedLine(Canvas canvas,int lineStart,String line, float lineWidth) {
        int index = 0;
        float x = 0;
        // line starts with two spaces
        if (startsWithIndent(lineStart, line)) {
            canvas.drawText("  ", x, lineY, getPaint());
            x+=StaticLayout.getDesiredWidth("  ", getPaint());
            line = line.substring(2);
        }
        
        int lineLen = line.length() -1;
        
        // two leading full-width spaces are drawn together, not spread out
        if (line.length() > 2) {
            // 12288 is U+3000, the full-width space. The pair is drawn as one unit so the indent
            // is not widened.
            if (line.charAt(0) == 12288 && line.charAt(1) == 12288)// 全角
            {
                index = 2;
                String subLine = line.substring(index-2,index);
                float w = StaticLayout.getDesiredWidth(subLine, getPaint());
                canvas.drawText(subLine, x, lineY, getPaint());
                x += w;
            }
        }
        
        // Example: viewWidth 300, natural lineWidth 280 and 11 characters left give d = 20 / 10 =
        // 2 px per gap. lineWidth covers the whole line, including any stripped indent.
        float d = (viewWidth - lineWidth) / lineLen;
        for ( ; index < line.length(); index++) {         
            String c = String.valueOf(line.charAt(index));
            float cw = StaticLayout.getDesiredWidth(c, getPaint());
            canvas.drawText(c, x, lineY, getPaint());
            // The gap is added after the last character too, where it only moves x past the end.
            x += cw + d;
        }
    }

    private boolean startsWithIndent(int lineStart, String line) {
        // 32 is the ASCII space. Lines of three or fewer characters never count as indented.
        return line.length() > 3  && line.charAt(0) == 32 && line.charAt(1) == 32;
    }
    
    private boolean needsJustify(String line) {
        if ((line == null) || (line.length() == 0)) {
            return false;
        }
        // a line ending with a newline is not justified
        if (line.charAt(line.length() - 1) == '\n')
            return false;
        return true;
    }
}
