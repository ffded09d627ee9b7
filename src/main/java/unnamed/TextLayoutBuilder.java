/*
 * Builds one page of wrapped text lines from the controller's content, layout config and paint.
 * buildForward fills a page that ends at a position and walks paragraphs backward. buildBackward
 * fills a page that starts at a position and walks paragraphs forward. Both wrap paragraphs
 * through splitLine or _wrapText, which repeatedly ask TextMeasurer.measure how many characters
 * fit and turn each piece into a line via createLine. Each build stops at maxLines and marks the
 * layout truncated. Then, if spacing and line height are set, it trims lines to the padded height,
 * adding paragraph spacing after line breaks.
 */
package unnamed;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextLayoutBuilder implements LayoutBuilder {

    /**
     * Source of the content, layout config, paint and padding, read afresh on each build call.
     */
    public TextCollector controller;

    public TextLayoutBuilder(TextCollector controller) {
        this.controller = controller;
    }

    @Override
    public TextLayout buildForward(int beginParagraphIndex, int beginCharIndex) {
        TextContent content = controller.getContent();
        LayoutConfig layoutConfig = controller.getLayoutConfig();
        if (content == null) {
            return null;
        }
        TextLayout layout = null;
        int maxItemCount = layoutConfig.maxLines;
        int layoutHeight = layoutConfig.height;
        // The config's itemWidth value is used as the height of one line in the fitting step.
        int layoutItemHeight = (int)layoutConfig.itemWidth;
        int paragraphLineCount = content.getLineCount();
        float charSpacing = controller.getLayoutConfig().charSpacing;
        float lineSpacing = controller.getLayoutConfig().lineSpacing;
        int i = beginCharIndex;
        int j = beginParagraphIndex;
        // A char index of 0 means the page ends where the given paragraph starts. Example: (5, 0)
        // lays out paragraph 4 from its end, while (5, 12) lays out paragraph 5 up to char 12.
        if (beginCharIndex == 0) {
            j = beginParagraphIndex - 1;
            i = 0;
        }
        // An out-of-range start returns null rather than an empty layout. This includes paragraph
        // 0 with char 0, which gives j = -1.
        if (j < paragraphLineCount && j >= 0) {
            layout = new TextLayoutImpl();
            int layoutItemTotalHeight = layoutHeight - layoutConfig.paddingTop - layoutConfig.paddingBottom;
            int paragraphSpace = layoutConfig.extraSpacing;
            for (int k = j; layout.size() < maxItemCount && k >= 0; k--) {
                String paragraph = content.getLine(k);
                // Empty or null paragraphs add no lines but still clear the char limit, so the
                // limit only applies to the first paragraph visited.
                if (paragraph == null || paragraph.length() <= 0) {
                    i = 0;
                } else {
                    int beginIndex = i;
                    if (beginIndex == 0) {
                        beginIndex = paragraph.length();
                    }
                    List<TextLine> lines = splitLine(paragraph, k, beginIndex, charSpacing, lineSpacing, this.controller.getPaintConfig().paint);
                    if (lines.size() > 0) {
                        // Lines are added last-first so that the lines nearest the end position
                        // survive when maxLines is reached.
                        for (int m = lines.size() - 1; m >= 0; m--) {
                            TextLine line = lines.get(m);
                            layout.add(line);
                            if (layout.size() >= maxItemCount) {
                                layout.setTruncated(true);
                                break;
                            }
                        }
                    }
                    i = 0;
                }
            }
            // Items were collected in reverse reading order and are flipped back only when the
            // layout reports isReversed.
            if (layout.isReversed()) {
                Collections.reverse(layout.getItems());
            }
            int fixedTop = layoutHeight;
            fixedTop = fixedTop - layoutConfig.paddingTop - layoutConfig.paddingBottom;
            // Fitting runs only with positive paragraph spacing, a positive line height, a padded
            // height taller than one line, and at least one line. Otherwise the maxLines result is
            // returned as is.
            if (paragraphSpace > 0 && layoutItemHeight > 0 && fixedTop > layoutItemHeight && layout.size() > 0) {
                List<TextLine> fixedItems = new ArrayList<>();
                int viewTop = layoutConfig.paddingTop;
                int viewBottom = fixedTop;
                int minViewTop = controller.getPadding().gap;
                // 由最後一行往前，依可用高度保留行
                for (int n = layout.size() - 1; n >= 0; n--) {
                    TextLine line = layout.getItem(n);
                    // The first line visited is always kept and only moves the top down by the
                    // padding gap. Example: paddingTop 10, height 100 and bottom padding 10 give a
                    // bottom of 80; with gap 5 and line height 20, the tops run 15, 35, 55, 75.
                    // The next line would end at 95, which is past 80, but it is still kept
                    // because 75 + 5 <= 80, and the loop stops.
                    if (n == layout.size() - 1) {
                        fixedItems.add(line);
                        viewTop += minViewTop;
                    } else {
                        layoutItemTotalHeight = viewTop + layoutItemHeight;
                        if (layoutItemTotalHeight > viewBottom) {
                            layout.setTruncated(true);
                            if (minViewTop + viewTop <= viewBottom) {
                                fixedItems.add(line);
                            }
                            break;
                        }
                        fixedItems.add(line);
                        // A line reporting isLineBreak adds the paragraph spacing to the running
                        // top.
                        if (line.isLineBreak()) {
                            layoutItemTotalHeight += paragraphSpace;
                        }
                        viewTop = layoutItemTotalHeight;
                    }
                }
                // Ending exactly at the bottom also counts as truncated.
                if (viewTop >= viewBottom) {
                    layout.setTruncated(true);
                }
                // fixedItems was filled from the last item backward. It replaces the items and is
                // flipped under the same isReversed check.
                layout.setItems(fixedItems);
                if (layout.isReversed()) {
                    Collections.reverse(layout.getItems());
                }
            }
        }
        return  layout;
    }

    @Override
    public TextLayout buildBackward(int beginParagraphIndex, int beginCharIndex) {
        TextContent content = controller.getContent();
        LayoutConfig layoutConfig = controller.getLayoutConfig();
        if (content == null) {
            return null;
        }
        TextLayout layout = null;
        int maxItemCount = layoutConfig.maxLines;
        int layoutHeight = layoutConfig.height;
        int layoutItemHeight = (int)layoutConfig.itemWidth;
        int paragraphLineCount = content.getLineCount();
        float charSpacing = controller.getLayoutConfig().charSpacing;
        float lineSpacing = controller.getLayoutConfig().lineSpacing;
        int paragraphSpace = layoutConfig.extraSpacing;
        int j = beginParagraphIndex;
        // An out-of-range start paragraph returns null. Unlike buildForward, a char index of 0
        // causes no paragraph adjustment here.
        if (beginParagraphIndex < paragraphLineCount && j >= 0) {
            layout = new TextLayoutImpl();
            for (int k = j; layout.size() < maxItemCount && k < paragraphLineCount; k++) {
                String paragraph = content.getLine(k);
                if (paragraph != null && paragraph.length() > 0) {
                    List<TextLine> lines = _wrapText(paragraph, k, beginCharIndex, charSpacing, lineSpacing, this.controller.getPaintConfig().paint);
                    for (TextLine line : lines) {
                        layout.add(line);
                        if (layout.size() >= maxItemCount) {
                            layout.setTruncated(true);
                            break;
                        }
                    }
                    // The char index is reset only after a non-empty paragraph, so the start index
                    // applies to the first non-empty paragraph reached.
                    beginCharIndex = 0;
                }
            }
            int layoutItemTotalHeight = layoutHeight - layoutConfig.paddingTop - layoutConfig.paddingBottom;
            int minViewTop = controller.getPadding().gap;
            // Same fitting conditions as buildForward. No reversal is needed because lines were
            // collected in reading order.
            if (paragraphSpace > 0 && layoutItemHeight > 0 && layoutItemTotalHeight > layoutItemHeight && layout.size() > 0) {
                List<TextLine> fixedItems = new ArrayList<>();
                int viewTop = layoutConfig.paddingTop;
                // 由第一行往後，依可用高度保留行
                for (int n = 0; n < layout.size(); n++) {
                    TextLine line = layout.getItem(n);
                    // The running top starts at paddingTop but is compared with the padded height.
                    // Example: paddingTop 10, height 100 and bottom padding 10 give a limit of 80,
                    // with line height 20 and gap 5. Bottoms 30, 50 and 70 fit. The fourth line
                    // reaches 90, which is over the limit, yet 90 - 20 + 5 = 75 <= 80 keeps it
                    // before the loop stops.
                    viewTop += layoutItemHeight;
                    if (viewTop <= layoutItemTotalHeight) {
                        fixedItems.add(line);
                        if (line.isLineBreak()) {
                            viewTop += paragraphSpace;
                        }
                    } else {
                        layout.setTruncated(true);
                        if (viewTop - layoutItemHeight + minViewTop <= layoutItemTotalHeight) {
                            fixedItems.add(line);
                        }
                        break;
                    }
                }
                if (viewTop >= layoutItemTotalHeight) {
                    layout.setTruncated(true);
                }
                layout.setItems(fixedItems);
            }
        }
        return layout;
    }

    /**
     * 從 beginIndex 開始往段落結尾排版
     *
     * @param paragraph  原始文字
     * @param pIndex     paragraph Index
     * @param beginIndex 開始排版的CharIndex
     */
    public final List<TextLine> _wrapText(String paragraph, int pIndex, int beginIndex, float defaultCharSpace, float lineSpace, Paint paint) {
        List<TextLine> list = new ArrayList<>();
        int startDrawingIndex = beginIndex;
        // Negative start indexes are clamped to 0, and a start at or past the end yields an empty
        // list.
        if (beginIndex < 0) {
            startDrawingIndex = 0;
        }
        int textLength = paragraph.length();
        if (startDrawingIndex < textLength && paragraph.length() > 0) {
            String text0 = paragraph.substring(startDrawingIndex);
            do {
                // Index 0 of the result is used as the count of characters that fit, and widths
                // start at index 2. When index 1 equals 1.0, the first ret[0] characters are cut
                // as a line and the loop continues. Any other value takes the rest of the text as
                // the final line.
                float[] ret = TextMeasurer.measure(text0, defaultCharSpace, lineSpace, paint);
                if (ret[1] != 1.0f) {
                    TextLine line = createLine(text0, pIndex, startDrawingIndex, ret);
                    // text0 always runs to the paragraph's end here, so this final line is marked
                    // as ending the paragraph.
                    if (text0.length() + startDrawingIndex >= textLength) {
                        line.setEndOfParagraph(true);
                    }
                    list.add(line);
                    break;
                } else {
                    String t = text0.substring(0, (int) ret[0]);
                    TextLine line = createLine(t, pIndex, startDrawingIndex, ret);
                    // The char index and the remaining text advance by the same count, so each
                    // line's cIndex matches its position in the paragraph.
                    startDrawingIndex += (int) ret[0];
                    text0 = text0.substring(t.length());
                    if (line != null) {
                        list.add(line);
                    }
                }
            } while (text0.length() > 0);
        }
        return list;
    }

    /**
     * 從段落開頭排版到 endIndex
     *
     * @param paragraph 原始文字
     * @param pIndex    paragraph Index
     * @param endIndex  排版結束的CharIndex
     */
    public final List<TextLine> splitLine(String paragraph, int pIndex, int endIndex, float defaultCharSpace, float lineSpace, Paint paint) {
        List<TextLine> list = new ArrayList<>();
        int endDrawingIndex = 0;
        do {
            int textLength = paragraph.length();
            // The do-while(false) acts as a block left by break. An empty paragraph or a
            // non-positive end index gives an empty list.
            if (textLength == 0 || endIndex <= 0) {
                break;
            }
                // charIndex [0 ~ endIndex-1]
                if (endIndex >= paragraph.length()) {
                    endIndex = paragraph.length();
                }

                if (endIndex > 0) {
                    String text0 = paragraph.substring(0, endIndex);
                    while (text0.length() > 0) {
                        float[] lineRet = TextMeasurer.measure(text0, defaultCharSpace, lineSpace, paint);
                        int crlIndex = (int)lineRet[0];
                        if (lineRet[1] != 1.0f) {
                            TextLine line = createLine(text0, pIndex, endDrawingIndex, lineRet);
                            // Only a layout that reaches the real paragraph end is marked.
                            // Example: a paragraph of length 10 with endIndex 6 yields lines for
                            // chars 0-5, starting at cIndex 0, and none of them is marked.
                            if (endIndex == textLength  && text0.length() + endDrawingIndex >= textLength) {
                                line.setEndOfParagraph(true);
                            }
                            list.add(line);
                            break;
                        } else {
                            String t = text0.substring(0, crlIndex);
                            TextLine line = createLine(t, pIndex, endDrawingIndex, lineRet);
                            endDrawingIndex += crlIndex;
                            text0 = text0.substring(t.length());
                            if (line != null) {
                                list.add(line);
                            }
                        }
                    }
                }

        } while (false);
        return list;

    }

    /**
     * 產生包含 TextChar 的 TextLine
     *
     * @param pIndex     paragraph Index
     * @param cIndex     charIndex
     * @param charWidths measure 結果，從 index 2 起為各字元的寬度
     * @return a textLine which include textChars.
     */

    public final TextLine createLine(final String text, int pIndex, int cIndex, float[] charWidths) {
        TextLine line = null;
        // Null or empty text returns null, which the cutting branches of both wrap methods skip.
        if (text != null && text.length() > 0) {
            line = new TextLineImpl();
            int widthIndex = 2;
            for (char ch : text.toCharArray()) {
                TextChar textChar;

                if (CharClassifier.isWide(ch)) {
                    textChar = new WideChar(ch);
                } else if (CharClassifier.isSpecial(ch)) {
                    textChar = new SpecialChar(ch);
                } else {
                    textChar = new TextChar(ch);
                }
                textChar.paragraphIndex = pIndex;
                textChar.charIndex = cIndex;
                // charWidths must hold at least text.length() + 2 entries, or this throws
                // ArrayIndexOutOfBoundsException.
                textChar.charWidth = charWidths[widthIndex];
                line.addChar(textChar);
                widthIndex++;
                cIndex++;
            }
        }
        return line;
    }

}
