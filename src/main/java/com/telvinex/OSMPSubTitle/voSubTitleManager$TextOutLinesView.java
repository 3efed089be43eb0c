/*
 * Paints the manager's current subtitle info itself in onDraw, instead of relying on TextView
 * text. For each subtitle entry it lays out the text rows from their data boxes, then paints
 * window backgrounds, images, per-run backgrounds, edge effects and text. onDraw runs the same
 * layout code twice: pass 0 only collects each entry's bounding rectangle, and pass 1 uses the
 * last rectangle's bottom to shift everything up and then draws. Colors, fonts and sizes come from
 * the entry data, passed through the manager.settings overrides with their enable flags. In
 * preview mode it also writes the shared width, height and xyRate fields on the manager.
 */
package com.telvinex.OSMPSubTitle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Holds no subtitle data of its own; every draw reads manager.mSubtitleInfo and the manager's size
 * fields at draw time.
 */
class voSubTitleManager$TextOutLinesView extends TextView
{
  /**
   * Owning manager, set once by either constructor; it supplies subtitle data, settings overrides,
   * view size and coordinate conversion.
   */
  final voSubTitleManager manager;
  /**
   * When false, onDraw paints nothing; enableDraw toggles it together with visibility.
   */
  private boolean enableDraw = true;

  public voSubTitleManager$TextOutLinesView(voSubTitleManager manager, Context context)
  {
    super(context);
    this.manager = manager;
  }

  public voSubTitleManager$TextOutLinesView(voSubTitleManager manager, Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.manager = manager;
  }

  /**
   * Fills each entry's window-background color behind the rectangle computed for it during layout,
   * so rects must hold one Rect per subtitleEntry in the same order. An entry is skipped when its
   * resolved color has zero alpha, when none of its rows holds non-empty text, or when any side of
   * its rect is still -1.
   */
  private void drawBackground(Canvas canvas, voSubTitleManager$voSubtitleInfo info, ArrayList<Rect> rects, int offsetY)
  {
    for (int entryIndex = 0; entryIndex < info.subtitleEntry.size(); entryIndex++)
    {
      voSubTitleManager$voSubtitleInfoEntry entry = (voSubTitleManager$voSubtitleInfoEntry) info.subtitleEntry.get(entryIndex);
      voSubTitleManager$voSubtitleDisplayInfo displayInfo = entry.subtitleDispInfo;
      Paint paint = new Paint();
      paint.setTextAlign(Paint.Align.LEFT);
      // The entry color goes through converColor with the window background override, then through
      // the window opacity rate override.
      int color = entry.subtitleRectInfo.rectFillColor;
      if (manager.settings != null)
      {
        int converted = manager.settings.converColor(color, manager.settings.windowBackgroundColor, manager.settings.windowBackgroundColorEnable);
        color = manager.settings.converColorOpacityRate(converted, manager.settings.windowBackgroundColorOpacityRate, manager.settings.windowBackgroundColorOpacityRateEnable);
      }
      paint.setColor(color);
      // A fully transparent color leaves nothing to paint, so the text scan is skipped.
      if (paint.getAlpha() != 0)
      {
        boolean hasText = false;
        if (displayInfo.textRowInfo != null)
        {
          for (int rowIndex = 0; rowIndex < displayInfo.textRowInfo.size(); rowIndex++)
          {
            voSubTitleManager$voSubtitleTextRowInfo row = (voSubTitleManager$voSubtitleTextRowInfo) displayInfo.textRowInfo.get(rowIndex);
            if (row != null && row.textInfoEntry != null)
            {
              for (int textIndex = 0; textIndex < row.textInfoEntry.size(); textIndex++)
              {
                voSubTitleManager$voSubtitleTextInfoEntry textEntry = (voSubTitleManager$voSubtitleTextInfoEntry) row.textInfoEntry.get(textIndex);
                if (textEntry != null && textEntry.stringText != null && textEntry.stringText.length() > 0)
                  hasText = true;
              }
            }
          }
        }
        // A side of -1 is the sentinel that onDraw sets for entries that produced no text
        // rectangle.
        if (hasText && rects.get(entryIndex).left > -1 && rects.get(entryIndex).top > -1 && rects.get(entryIndex).bottom > -1 && rects.get(entryIndex).right > -1)
        {
          Rect rect = new Rect();
          rect.left = rects.get(entryIndex).left;
          // Grows the rect by 2 px on each side, clamping left and top at 0. Example: a laid-out
          // rect (1, 10)-(50, 30) becomes (0, 8)-(52, 32).
          rect.left -= 2;
          if (rect.left < 0)
            rect.left = 0;
          rect.right = rects.get(entryIndex).right;
          rect.right += 2;
          rect.top = rects.get(entryIndex).top;
          rect.top -= 2;
          if (rect.top < 0)
            rect.top = 0;
          rect.bottom = rects.get(entryIndex).bottom;
          rect.bottom += 2;
          // Applies the same upward shift that onDraw gave the text rows, so the background stays
          // under them.
          if (offsetY < 0)
          {
            rect.bottom += offsetY;
            rect.top += offsetY;
          }
          canvas.drawRect(rect, paint);
        }
      }
    }
  }

  /**
   * Draws every bitmap of one display entry. Nothing is drawn while manager.metadata_Arrive is set
   * or the view size is not yet positive. A bitmap with no horizontal position is scaled to fit
   * the view and centered. With only a left position it keeps its own pixel size. With both sides
   * given it is stretched into the descriptor rectangle.
   */
  private void drawPicture(Canvas canvas, voSubTitleManager$voSubtitleDisplayInfo displayInfo)
  {
    if (displayInfo.imageInfo != null && !manager.metadata_Arrive && manager.width > 0 && manager.height > 0)
    {
      for (int imageIndex = 0; imageIndex < displayInfo.imageInfo.size(); imageIndex++)
      {
        voSubTitleManager$voSubtitleImageInfo imageInfo = (voSubTitleManager$voSubtitleImageInfo) displayInfo.imageInfo.get(imageIndex);
        if (imageInfo != null && imageInfo.getBitmap() != null)
        {
          int right;
          int top;
          int left;
          int bottom;
          // Each side is converted separately, so a negative side stays -1 rather than becoming a
          // converted coordinate.
          if (imageInfo.imageInfoDescriptor != null)
          {
            if (imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.left >= 0)
              left = manager.toRealX(imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.left);
            else
              left = -1;
            if (imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.right >= 0)
              right = manager.toRealX(imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.right);
            else
              right = -1;
            if (imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.top >= 0)
              top = manager.toRealY(imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.top);
            else
              top = -1;
            if (imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.bottom >= 0)
              bottom = manager.toRealY(imageInfo.imageInfoDescriptor.imageRectInfo.rectDraw.bottom);
            else
              bottom = -1;
          }
          else
          {
            bottom = -1;
            top = -1;
            right = -1;
            left = -1;
          }
          int height = imageInfo.getBitmap().getHeight();
          int width = imageInfo.getBitmap().getWidth();
          if (height > 0 && width > 0)
          {
            Rect rect = new Rect();
            if (left <= 0 && right <= 0)
            {
              // no position given: fit into the view and center
              if (manager.width < width || manager.height < height)
              {
                // Example: a 600x90 view (xyRate 6.67) and an 800x100 bitmap (ratio 8) is the wide
                // case. Height becomes 600*100/800 = 75 and width 600, and the image is placed at
                // top (90-75)/2 = 7.
                if ((float) width / height > manager.xyRate)
                {
                  height = manager.width * height / width;
                  width = manager.width;
                }
                else
                {
                  width = manager.height * width / height;
                  height = manager.height;
                }
              }
              rect.top = (manager.height - height) / 2;
              rect.left = (manager.width - width) / 2;
              rect.bottom = height + rect.top;
              rect.right = rect.left + width;
            }
            else if (right == -1)
            {
              // Left is given but right is missing, so the bitmap keeps its own pixel size,
              // anchored at top-left.
              rect.top = top;
              rect.left = left;
              rect.bottom = rect.top + height;
              rect.right = rect.left + width;
            }
            else
            {
              // Both sides are given, so the bitmap is stretched into the converted descriptor
              // rectangle.
              rect.top = top;
              rect.left = left;
              rect.bottom = bottom;
              rect.right = right;
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            // A null source rect draws the whole bitmap scaled into rect.
            canvas.drawBitmap(imageInfo.getBitmap(), null, rect, paint);
          }
        }
      }
    }
  }

  /**
   * Applies the settings edge color and edge opacity overrides to an entry's edge color; without
   * settings the color is returned unchanged.
   */
  private int getEdgeColor(int color)
  {
    if (manager.settings != null && manager.settings != null)
    {
      int converted = manager.settings.converColor(color, manager.settings.edgeColor, manager.settings.edgeColorEnable);
      color = manager.settings.converColorOpacityRate(converted, manager.settings.edgeColorOpacityRate, manager.settings.edgeColorOpacityRateEnable);
    }
    return color;
  }

  private int getEdgeType(int edgeType)
  {
    // The settings edge type wins only when edgeTypeEnable is set.
    return manager.settings != null && manager.settings.edgeTypeEnable ? manager.settings.edgeType : edgeType;
  }

  private int getItalic(int italic)
  {
    // The settings italic value wins only when fontItalicEnable is set.
    return manager.settings != null && manager.settings.fontItalicEnable ? manager.settings.fontItalic : italic;
  }

  /**
   * Sets up paint, and strokePaint when it is non-null, for one text run: color, typeface,
   * simulated bold and italic, text size, underline and edge effects. It returns the text size
   * truncated to int. It only sets properties, so onDraw uses it both to measure rows and to draw
   * them.
   */
  private int setTextViewTextInfo(voSubTitleManager$voSubtitleTextRowInfo row, voSubTitleManager$voSubtitleTextInfoEntry entry, Paint paint, Paint strokePaint)
  {
    int color = entry.stringInfo.fontInfo.fontColor;
    if (manager.settings != null)
    {
      int converted = manager.settings.converColor(color, manager.settings.fontColor, manager.settings.fontColorEnable);
      color = manager.settings.converColorOpacityRate(converted, manager.settings.fontColorOpacityRate, manager.settings.fontColorOpacityRateEnable);
    }
    paint.setColor(color);
    if (entry.stringInfo.fontInfo.fontSize == 103)
    {
    }
    // Style uses the Typeface constants 0 normal, 1 bold, 2 italic and 3 bold italic. Font size
    // 102 starts as bold, an enabled settings bold value replaces the whole style, and italic is
    // then ORed in.
    int style;
    if (entry.stringInfo.fontInfo.fontSize == 102)
      style = 1;
    else
      style = 0;
    if (manager.settings != null && manager.settings.fontBoldEnable)
      style = manager.settings.fontBold;
    if (getItalic(entry.stringInfo.charEffect.Italic) != 0)
      style |= 2;
    Typeface typeface = Typeface.create(voSubTitleManager.fromID(entry.stringInfo.fontInfo.fontStyle), style);
    // Settings typeface overrides: a settings typeface is restyled when the font name is
    // non-empty, and is used as is when the name is empty. With no settings typeface, a non-empty
    // font name is created with the computed style.
    if (manager.settings != null)
    {
      if (manager.settings.fontTypeface != null)
      {
        if (manager.settings.fontName.compareTo("") != 0)
          typeface = Typeface.create(manager.settings.fontTypeface, style);
        else
          typeface = manager.settings.fontTypeface;
      }
      else if (manager.settings.fontName != null && manager.settings.fontName.compareTo("") != 0)
      {
        typeface = Typeface.create(manager.settings.fontName, style);
      }
    }
    // Bold and italic are also applied on the paint itself, through fake bold and a -0.5 skew, on
    // top of the typeface style.
    paint.setFakeBoldText(style == 1 || style == 3);
    if (style == 2 || style == 3)
      paint.setTextSkewX(-0.5F);
    paint.setTypeface(typeface);
    if (strokePaint != null)
    {
      strokePaint.setTypeface(typeface);
      strokePaint.setFakeBoldText(style == 1 || style == 3);
      if (style == 2 || style == 3)
        strokePaint.setTextSkewX(-0.5F);
    }
    // A printDirection above 1 marks a vertical row, matching the same test in onDraw.
    boolean vertical = row.textRowDes.printDirection > 1;
    float fontScale = manager.getFontSize(entry);
    float textSize;
    if (vertical)
    {
      int boxLeft = manager.toRealX(row.textRowDes.dataBox.rectDraw.left);
      textSize = (manager.toRealX(row.textRowDes.dataBox.rectDraw.right) - boxLeft) * fontScale;
      paint.setTextSize(textSize);
      if (strokePaint != null)
        strokePaint.setTextSize(textSize);
    }
    else
    {
      int boxTop = manager.toRealY(row.textRowDes.dataBox.rectDraw.top);
      textSize = (manager.toRealY(row.textRowDes.dataBox.rectDraw.bottom) - boxTop) * fontScale;
      paint.setTextSize(textSize);
      if (strokePaint != null)
        strokePaint.setTextSize(textSize);
    }
    // The truncated size is also the return value and drives the shadow radius below.
    int textHeight = (int) textSize;
    int underline = entry.stringInfo.charEffect.Underline;
    if ((manager.settings != null && manager.settings.fontUnderlineEnable ? manager.settings.fontUnderline : underline) != 0)
      paint.setUnderlineText(true);
    else
      paint.setUnderlineText(false);
    // Edge types 1 to 3 color the stroke paint when one is given, and type 3 also adds a centered
    // glow shadow. Types 4 and 5 add shadows offset 2 px to the lower left and to the lower right.
    // Type 0 means no edge.
    int edgeType = getEdgeType(entry.stringInfo.charEffect.EdgeType);
    if (edgeType != 0)
    {
      int edgeColor = getEdgeColor(entry.stringInfo.charEffect.EdgeColor);
      // The radius is a ninth of the text height with a floor of 1.8. Example: height 27 gives
      // 3.0, and height 12 gives 1.8.
      float shadowRadius = 1.8F;
      if (textHeight / 9.0F > 1.8F)
        shadowRadius = textHeight / 9.0F;
      if (edgeType == 1 || edgeType == 2 || edgeType == 3)
      {
        if (strokePaint != null)
          strokePaint.setColor(edgeColor);
        if (edgeType == 3)
          paint.setShadowLayer(shadowRadius, 0.0F, 0.0F, edgeColor);
      }
      if (edgeType == 4)
        paint.setShadowLayer(shadowRadius, -2.0F, 2.0F, edgeColor);
      if (edgeType == 5)
        paint.setShadowLayer(shadowRadius, 2.0F, 2.0F, edgeColor);
    }
    return textHeight;
  }

  /**
   * Switches drawing and visibility together; 0 and 8 are View.VISIBLE and View.GONE.
   */
  public void enableDraw(boolean enableDraw)
  {
    this.enableDraw = enableDraw;
    setVisibility(enableDraw ? 0 : 8);
  }

  /**
   * Renders the manager's subtitle info in two passes that run identical layout code. Pass 0 draws
   * nothing and only fills rects with each entry's bounding box. Pass 1 computes offsetY from
   * those boxes, paints entry backgrounds, then repeats the layout while drawing. Both passes must
   * compute the same geometry, apart from offsetY, so any layout change must stay outside the pass
   * checks.
   */
  @Override
  public void onDraw(Canvas canvas)
  {
    if (enableDraw)
    {
      // In preview mode the size comes from the canvas, or from vwSurface when it is set. A zero
      // height falls back to 600x90, so xyRate is never computed with a zero height.
      if (manager.mIsPreview)
      {
        manager.width = canvas.getWidth();
        manager.height = canvas.getHeight();
        if (manager.vwSurface != null)
        {
          manager.width = manager.vwSurface.getWidth();
          manager.height = manager.vwSurface.getHeight();
        }
        if (manager.height > 0)
        {
          manager.xyRate = (float) manager.width / manager.height;
        }
        else
        {
          manager.width = 600;
          manager.height = 90;
          manager.xyRate = (float) manager.width / manager.height;
        }
      }
      // Nothing is drawn until an activity and subtitle entries exist.
      if (manager.mainActivity != null && manager.mSubtitleInfo != null && manager.mSubtitleInfo.subtitleEntry != null)
      {
        voSubTitleManager$voSubtitleInfo info = manager.mSubtitleInfo;
        ArrayList<Rect> rects = new ArrayList<>();
        int offsetY = 0;
        // pass 0 only lays out the text rectangles, pass 1 draws
        for (int pass = 0; pass < 2; pass++)
        {
          if (pass == 1)
          {
            // shift everything up if the laid-out text runs past the bottom
            if (rects.size() > 0)
            {
              // Only the last entry's bottom is checked. Example: view height 480 and last bottom
              // 520 give offsetY -40, which moves all rows and backgrounds up 40 px.
              int lastRectBottom = rects.get(rects.size() - 1).bottom;
              if (lastRectBottom > manager.height)
                offsetY = manager.height - lastRectBottom;
            }
            drawBackground(canvas, info, rects, offsetY);
          }
          // Rects are rebuilt on each pass, so pass 1 has fresh bounds for the shifted layout.
          rects.clear();
          for (int entryIndex = 0; entryIndex < info.subtitleEntry.size(); entryIndex++)
          {
            Rect entryRect = new Rect();
            rects.add(entryRect);
            // -1 marks an entry with no laid-out text; drawBackground skips such rects, and the
            // union code below treats -1 as unset.
            entryRect.left = -1;
            entryRect.right = -1;
            entryRect.top = -1;
            entryRect.bottom = -1;
            // Tracks this entry's bottom after each row, so the next row of the same entry is
            // pushed below it.
            int lastBottom = -1;
            voSubTitleManager$voSubtitleDisplayInfo displayInfo = ((voSubTitleManager$voSubtitleInfoEntry) info.subtitleEntry.get(entryIndex)).subtitleDispInfo;
            if (pass == 1)
              drawPicture(canvas, displayInfo);
            if (displayInfo.textRowInfo != null)
            {
              for (int rowIndex = 0; rowIndex < displayInfo.textRowInfo.size(); rowIndex++)
              {
                voSubTitleManager$voSubtitleTextRowInfo row = (voSubTitleManager$voSubtitleTextRowInfo) displayInfo.textRowInfo.get(rowIndex);
                if (row != null && row.textInfoEntry != null)
                {
                  int left = manager.toRealX(row.textRowDes.dataBox.rectDraw.left);
                  int right = manager.toRealX(row.textRowDes.dataBox.rectDraw.right);
                  // Right is clamped to left, so a reversed box gives zero width instead of a
                  // negative width.
                  if (right < left)
                    right = left;
                  int top = manager.toRealY(row.textRowDes.dataBox.rectDraw.top);
                  int bottom = manager.toRealY(row.textRowDes.dataBox.rectDraw.bottom);
                  if (offsetY < 0)
                  {
                    top += offsetY;
                    bottom += offsetY;
                  }
                  // keep this row below the previous one
                  if (lastBottom >= 0 && top < lastBottom)
                  {
                    // Example: the previous row ended at 200 and this row spans 180..220, so a
                    // shift of 20 moves it to 200..240.
                    int shift = lastBottom - top;
                    bottom = shift + bottom;
                    top += shift;
                  }
                  int rowHeight = bottom - top;
                  // font sizes between 1000 and 10000 hold a percentage of the row height
                  int sizePercent = 0;
                  for (int textIndex = 0; textIndex < row.textInfoEntry.size(); textIndex++)
                  {
                    voSubTitleManager$voSubtitleTextInfoEntry entry = (voSubTitleManager$voSubtitleTextInfoEntry) row.textInfoEntry.get(textIndex);
                    // Takes the largest percentage among the runs. Example: sizes 1050 and 1080
                    // give sizePercent 80, which turns a 50 px row into a 40 px row.
                    if (entry.stringInfo.fontInfo.fontSize > 1000 && entry.stringInfo.fontInfo.fontSize < 10000 && entry.stringInfo.fontInfo.fontSize - 1000 > sizePercent)
                      sizePercent = entry.stringInfo.fontInfo.fontSize - 1000;
                  }
                  if (sizePercent > 0)
                    rowHeight = (int) (sizePercent / 100.0F * rowHeight);
                  // The settings size multiplier applies after the percentage.
                  if (manager.settings != null && manager.settings.fontSizeEnable)
                    rowHeight = (int) (rowHeight * manager.settings.fontSizeMedium);
                  // lineBottom closes the first line box; each further wrapped or split line adds
                  // another (lineBottom - top) of height.
                  int lineBottom = top + rowHeight;
                  int rowWidth = 0;
                  // Measures the whole row with the same paint setup used for drawing, so
                  // justification below knows the row width.
                  for (int textIndex = 0; textIndex < row.textInfoEntry.size(); textIndex++)
                  {
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    voSubTitleManager$voSubtitleTextInfoEntry entry = (voSubTitleManager$voSubtitleTextInfoEntry) row.textInfoEntry.get(textIndex);
                    String text = entry.stringText;
                    setTextViewTextInfo(row, entry, paint, null);
                    paint.setTextAlign(Paint.Align.LEFT);
                    rowWidth += (int) paint.measureText(text);
                  }
                  int rowStart;
                  // Justification 1 right-aligns the row to the box's right edge, 2 centers it
                  // across the view width, and any other value keeps the box's left. Both adjusted
                  // starts are clamped to 2 px. rowStart is where wrapped lines restart.
                  if (row.textRowDes.horizontalJustification != 1 && row.textRowDes.horizontalJustification != 2)
                  {
                    rowStart = left;
                  }
                  else
                  {
                    if (row.textRowDes.horizontalJustification == 1)
                    {
                      left = right - rowWidth;
                      if (left < 2)
                        left = 2;
                    }
                    if (row.textRowDes.horizontalJustification == 2)
                    {
                      // Example: a 600 px view and a 200 px row give rowStart 200.
                      rowStart = (manager.width - rowWidth) / 2;
                      if (rowStart < 2)
                        rowStart = 2;
                      left = rowStart;
                    }
                    else
                    {
                      rowStart = left;
                    }
                  }
                  // prevTop and prevRight track the last background rectangle drawn on the current
                  // line, so that overlaps between adjacent runs can be trimmed.
                  int prevTop = -1;
                  int prevRight = -1;
                  for (int textIndex = 0; textIndex < row.textInfoEntry.size(); textIndex++)
                  {
                    Paint backgroundPaint = new Paint();
                    backgroundPaint.setTextAlign(Paint.Align.LEFT);
                    // The per-run background color comes from the row data box with the settings
                    // background overrides; a transparent result drops the paint, so no run
                    // background is drawn.
                    int backgroundColor = row.textRowDes.dataBox.rectFillColor;
                    if (manager.settings != null)
                    {
                      int converted = manager.settings.converColor(backgroundColor, manager.settings.backgroundColor, manager.settings.backgroundColorEnable);
                      backgroundColor = manager.settings.converColorOpacityRate(converted, manager.settings.backgroundColorOpacityRate, manager.settings.backgroundColorOpacityRateEnable);
                    }
                    backgroundPaint.setColor(backgroundColor);
                    if (backgroundPaint.getAlpha() == 0)
                      backgroundPaint = null;
                    Paint textPaint = new Paint();
                    textPaint.setAntiAlias(true);
                    voSubTitleManager$voSubtitleTextInfoEntry entry = (voSubTitleManager$voSubtitleTextInfoEntry) row.textInfoEntry.get(textIndex);
                    int edgeType = getEdgeType(entry.stringInfo.charEffect.EdgeType);
                    Paint strokePaint;
                    // Edge types 1 to 3 get a stroke paint. Below, type 3 draws it as an outline,
                    // while types 1 and 2 only use its presence to draw an offset copy.
                    if (edgeType >= 1 && edgeType <= 3)
                    {
                      strokePaint = new Paint();
                      strokePaint.setAntiAlias(true);
                      strokePaint.setTextAlign(Paint.Align.LEFT);
                    }
                    else
                    {
                      strokePaint = null;
                    }
                    String text = entry.stringText;
                    boolean vertical = row.textRowDes.printDirection > 1;
                    // Directions 1 and 3 reverse the string through the manager before it is
                    // drawn.
                    if (row.textRowDes.printDirection == 1 || row.textRowDes.printDirection == 3)
                      text = manager.reverseString(text);
                    int textSize = setTextViewTextInfo(row, entry, textPaint, strokePaint);
                    if (strokePaint != null)
                    {
                      strokePaint.setTextAlign(Paint.Align.LEFT);
                      strokePaint.setStyle(Paint.Style.STROKE);
                      // Stroke style and width are set here, after setTextViewTextInfo has copied
                      // typeface, bold, skew, size and edge color onto the stroke paint.
                      strokePaint.setStrokeWidth(4.0F);
                    }
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    // The baseline is lifted by the font descent plus 1, so descenders stay inside
                    // the line box.
                    int baselineOffset = (int) textPaint.descent() + 1;
                    Rect textRect = new Rect();
                    int italic = getItalic(entry.stringInfo.charEffect.Italic);
                    // Vertical rows draw one character per square cell, whose side is the box
                    // width, stacking down from top. The background cell gets 6 px of padding,
                    // plus half the text size for italic.
                    if (vertical)
                    {
                      int length = text.length();
                      if (textSize < right - left && right - left - textSize > 0)
                      {
                        int centerOffset = (right - left - textSize) / 3 + baselineOffset;
                      }
                      textRect.left = left - 3;
                      int charPadding = 6;
                      if (italic != 0)
                        charPadding = 6 + textSize / 2;
                      int cellHeight = right - left;
                      for (int charIndex = 0; charIndex < length; charIndex++)
                      {
                        char c = text.charAt(charIndex);
                        String charText = "" + c;
                        if (backgroundPaint != null)
                        {
                          textRect.top = cellHeight * charIndex + top;
                          textRect.bottom = (charIndex + 1) * cellHeight + top;
                          textRect.right = textRect.left + (int) textPaint.measureText(charText) + charPadding;
                          if (pass == 1)
                            canvas.drawRect(textRect, backgroundPaint);
                        }
                        if (strokePaint != null && pass == 1)
                          canvas.drawText(charText, left + 2, (charIndex + 1) * cellHeight + top - cellHeight / 4, strokePaint);
                        if (pass == 1)
                          canvas.drawText(charText, left + 2, (charIndex + 1) * cellHeight + top - cellHeight / 4, textPaint);
                      }
                      // Top advances past all the cells, so the next run in the row continues
                      // below.
                      top += cellHeight * length;
                    }
                    else
                    {
                      // When the line box is taller than the text, a third of the spare height is
                      // added to the baseline lift. Example: a 60 px box and 30 px text add 10 px.
                      if (textSize < lineBottom - top && lineBottom - top - textSize > 0)
                        baselineOffset = (lineBottom - top - textSize) / 3 + baselineOffset;
                      String[] lines = text.split("\n");
                      // single-character lines are appended to a short previous line
                      ArrayList<String> mergedLines = new ArrayList<>();
                      // Example: the lines "Hello" and "!" join into "Hello!". Empty lines are
                      // dropped, and a one-character line stays separate when it comes first or
                      // follows a line of 32 or more characters.
                      for (int lineIndex = 0; lineIndex < lines.length; lineIndex++)
                      {
                        if (lines[lineIndex].length() > 1)
                        {
                          mergedLines.add(lines[lineIndex]);
                        }
                        else if (lines[lineIndex].length() == 1)
                        {
                          if (mergedLines.size() > 0)
                          {
                            String previous = mergedLines.get(mergedLines.size() - 1);
                            if (previous.length() < 32)
                            {
                              String joined = previous + lines[lineIndex];
                              mergedLines.set(mergedLines.size() - 1, joined);
                            }
                            else
                            {
                              mergedLines.add(lines[lineIndex]);
                            }
                          }
                          else
                          {
                            mergedLines.add(lines[lineIndex]);
                          }
                        }
                      }
                      int x = left;
                      for (int lineIndex = 0; lineIndex < mergedLines.size(); lineIndex++)
                      {
                        String line = mergedLines.get(lineIndex);
                        if (line.length() > 0)
                        {
                          boolean wrapped = false;
                          // Each round emits one piece: the whole line if it fits in the view
                          // width from x, or else a head cut by breakText, with the rest kept for
                          // the next round.
                          while (line.length() > 0)
                          {
                            int lineWidth = (int) textPaint.measureText(line);
                            boolean overflow = lineWidth + x > manager.width;
                            String piece;
                            if (!wrapped && overflow)
                            {
                              int breakIndex = textPaint.breakText(line, true, manager.width - x, null);
                              String rest;
                              if (breakIndex >= 0)
                              {
                                String head = line.substring(0, breakIndex);
                                // prefer breaking at a nearby space or tab
                                int spaceIndex = head.lastIndexOf(" ");
                                if (spaceIndex == -1)
                                  spaceIndex = head.lastIndexOf("\t");
                                // A space within 10 characters of the break point becomes the cut,
                                // and the remainder keeps the leading space. Example: a break at
                                // 40 with a space at 35 cuts at 35, while a space at 25 is
                                // ignored.
                                if (spaceIndex > 0 && breakIndex - spaceIndex < 10)
                                {
                                  rest = line.substring(spaceIndex);
                                  head = head.substring(0, spaceIndex);
                                }
                                else
                                {
                                  rest = line.substring(breakIndex);
                                }
                                line = head;
                                wrapped = true;
                              }
                              else
                              {
                                rest = "";
                                wrapped = false;
                              }
                              lineWidth = (int) textPaint.measureText(line);
                              piece = line;
                              line = rest;
                            }
                            else
                            {
                              wrapped = false;
                              piece = line;
                              line = "";
                            }
                            textRect.left = x;
                            int padding = 5;
                            // The first run, or a piece starting at the row start, gets its
                            // background extended 5 px left and padded 10 px in total instead of
                            // 5.
                            if (textIndex == 0 || rowStart == x)
                            {
                              textRect.left -= 5;
                              padding = 10;
                            }
                            // The last run, when italic, gets an extra half text size of padding
                            // so the skewed glyphs stay on the background.
                            if (italic != 0 && textIndex == row.textInfoEntry.size() - 1)
                              padding += textSize / 2;
                            // Line boxes stack by (lineBottom - top) for each merged line index.
                            textRect.top = (lineBottom - top) * lineIndex + top;
                            textRect.bottom = (lineBottom - top) * (lineIndex + 1) + top;
                            textRect.right = padding + (textRect.left + lineWidth);
                            // avoid overlapping the background of the previous piece on the same line
                            if (prevTop != textRect.top && prevTop != -1)
                            {
                              prevRight = -1;
                            }
                            else
                            {
                              if (prevRight >= 0 && textRect.left < prevRight && textRect.right >= prevRight)
                                textRect.left = prevRight;
                              prevRight = textRect.right;
                            }
                            prevTop = textRect.top;
                            if (pass == 1 && backgroundPaint != null)
                              canvas.drawRect(textRect, backgroundPaint);
                            if (strokePaint != null)
                            {
                              // Type 3 strokes an outline. Types 1 and 2 redraw the text in the
                              // edge color, shifted 2 px up-left or down-right, then restore the
                              // text color before the main draw.
                              if (edgeType > 2)
                              {
                                if (pass == 1)
                                  canvas.drawText(piece, x, (lineBottom - top) * (lineIndex + 1) + top - baselineOffset, strokePaint);
                              }
                              else
                              {
                                int color = textPaint.getColor();
                                textPaint.setColor(getEdgeColor(entry.stringInfo.charEffect.EdgeColor));
                                if (edgeType == 2 && pass == 1)
                                  canvas.drawText(piece, x + 2, (lineBottom - top) * (lineIndex + 1) + top - baselineOffset + 2, textPaint);
                                if (edgeType == 1 && pass == 1)
                                  canvas.drawText(piece, x - 2, (lineBottom - top) * (lineIndex + 1) + top - baselineOffset - 2, textPaint);
                                textPaint.setColor(color);
                              }
                            }
                            if (pass == 1)
                              canvas.drawText(piece, x, (lineBottom - top) * (lineIndex + 1) + top - baselineOffset, textPaint);
                            // Entry bounds grow to the union of every piece's background
                            // rectangle, in pass 0 as well, which is what pass 1 uses for offsetY
                            // and for the window backgrounds.
                            if (entryRect.right == -1)
                              entryRect.right = textRect.right;
                            else if (entryRect.right < textRect.right)
                              entryRect.right = textRect.right;
                            if (entryRect.bottom == -1)
                              entryRect.bottom = textRect.bottom;
                            else if (entryRect.bottom < textRect.bottom)
                              entryRect.bottom = textRect.bottom;
                            if (entryRect.left == -1)
                              entryRect.left = textRect.left;
                            else if (entryRect.left > textRect.left)
                              entryRect.left = textRect.left;
                            if (entryRect.top == -1)
                              entryRect.top = textRect.top;
                            else if (entryRect.top > textRect.top)
                              entryRect.top = textRect.top;
                            // For a multi-run row whose text had no line breaks, left advances by
                            // this piece's width, plus a third of the text size when italic, so
                            // the next run starts after it.
                            if (row.textInfoEntry.size() > 1 && lines.length == 1)
                            {
                              left += lineWidth;
                              if (italic != 0)
                                left += textSize / 3;
                            }
                            // A wrapped piece moves the line box down one line height and restarts
                            // at rowStart for the remainder.
                            if (wrapped)
                            {
                              int lineHeight = lineBottom - top;
                              top += lineHeight;
                              lineBottom += lineHeight;
                              x = rowStart;
                              left = rowStart;
                              continue;
                            }
                            int currentBottom = entryRect.bottom;
                          }
                        }
                      }
                    }
                  }
                  // Rows later in this entry are kept below this entry's bottom so far.
                  lastBottom = entryRect.bottom;
                }
              }
            }
          }
        }
      }
    }
  }
}
