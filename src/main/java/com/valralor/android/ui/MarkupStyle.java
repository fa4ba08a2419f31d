/*
 * Turns a string with simple paired tags into styled text. Each tag pair is removed and its inner
 * text gets an Android span for dimming, scaling, size, bold or italic, super- or subscript, or a
 * theme colour. apply walks the chosen styles in order and, for each one, finds and rewrites
 * matches one at a time until none remain. Each constant carries its own tag regex, and applySpan
 * picks the span from the constant.
 */
package com.valralor.android.ui;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;

import com.valralor.android.ValraLorApplication;
import com.valralor.android.theme.ThemeManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum MarkupStyle {
    /**
     * The lazy group (.*?) stops at the first closing tag. Since . does not match line breaks, a
     * pair split across lines is left untouched.
     */
    DIM_TEXT("<dim>(.*?)</dim>"),
    SUPER_SCRIPT("<sup>(.*?)</sup>"),
    SUB_SCRIPT("<sub>(.*?)</sub>"),
    WIDE("<wide>(.*?)</wide>"),
    HALF_WIDTH("<hwidth>(.*?)</hwidth>"),
    ZERO_WIDTH("<zwidth>(.*?)</zwidth>"),
    DOT_SPACING("<dspace>(.*?)</dspace>"),
    SMALL_TEXT("<small>(.*?)</small>"),
    MEDIUM_TEXT("<med>(.*?)</med>"),
    BIG_TEXT("<big>(.*?)</big>"),
    HUGE_TEXT("<huge>(.*?)</huge>"),
    BOLD_TEXT("<b>(.*?)</b>"),
    ITALIC_TEXT("<i>(.*?)</i>"),
    OPERATOR_COLOR("<oper>(.*?)</oper>"),
    PARENTHESIS_COLOR("<paren>(.*?)</paren>");
    
    /**
     * Cached copy of values(), used when apply is given no styles.
     */
    public static final MarkupStyle[] allStyles = MarkupStyle.values();
    
    public final String markup;
    public final Pattern pattern;
    
    private MarkupStyle(String markup) {
        this.markup = markup;
        this.pattern = Pattern.compile(markup);
    }
    
    /**
     * A null or empty style list means every style. Styles run in the order given, each over the
     * result of the ones before.
     */
    public static Spanned apply(String text, MarkupStyle... targetStyles) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        
        if(targetStyles == null || targetStyles.length == 0) {
            targetStyles = allStyles;
        }
        
        for(MarkupStyle style : targetStyles) {
            Matcher matcher;
            
            // A fresh matcher is built on each pass because applySpan shortens the builder, which
            // would leave an old matcher's positions out of date.
            while((matcher = style.pattern.matcher(sb)).find()) {
                int start = matcher.start(0);
                int end = matcher.end(0);
                String styleText = matcher.group(1);
                style.applySpan(sb, start, end, styleText);
            }
        }

        return sb;
    }

    /**
     * Swaps the whole tag match for its inner text, then spans the new range from start to newEnd.
     * Example: in "x<sup>2</sup>" the match runs from 1 to 13, the builder becomes "x2", and
     * newEnd is 1 + 1 = 2.
     */
    private void applySpan(SpannableStringBuilder sb, int start, int end, String styleText) {
        sb.replace(start, end, styleText);
        int newEnd = start + styleText.length();
        CharacterStyle span = null;
        
        switch(this) {
            case DIM_TEXT:
                // Alpha 255 - 143 = 112 out of 255.
                span = new AlphaSpan(255-143);
                break;
            case BOLD_TEXT:
                span = new StyleSpan(Typeface.BOLD);
                break;
            case ITALIC_TEXT:
                span = new StyleSpan(Typeface.ITALIC);
                break;
            case WIDE:
                span = new ScaleXSpan(1.1f);
                break;
            case HALF_WIDTH:
                span = new ScaleXSpan(0.5f);
                break;
            case ZERO_WIDTH:
                span = new ScaleXSpan(0.01f);
                break;
            case DOT_SPACING:
                span = new ScaleXSpan(0.3f);
                break;
            case SMALL_TEXT:
                span = new RelativeSizeSpan(0.75f);
                break;
            case MEDIUM_TEXT:
                span = new RelativeSizeSpan(0.90f);
                break;
            case BIG_TEXT:
                span = new RelativeSizeSpan(1.25f);
                break;
            case HUGE_TEXT:
                span = new RelativeSizeSpan(1.5f);
                break;
            case SUPER_SCRIPT:
                // Superscripts and subscripts get two spans: a 0.75 size span added here and the
                // shift span added below.
                sb.setSpan(new RelativeSizeSpan(0.75f), start, newEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span = new SuperscriptSpan();
                break;
            case SUB_SCRIPT:
                sb.setSpan(new RelativeSizeSpan(0.75f), start, newEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span = new SubscriptSpan();
                break;
            default:
                // Colour tags only get a span when expressions are coloured. Otherwise the tags are
                // still removed and the text keeps its default colour.
                if(ThemeManager.isColorExpressions()) {
                    Integer colorResId = null;

                    if(this == OPERATOR_COLOR) {
                        colorResId = ThemeManager.getCurrentTheme().getPrimaryColorRes();
                    }
                    else if(this == PARENTHESIS_COLOR) {
                        colorResId = ThemeManager.getCurrentTheme().getAccentColorRes();
                    }

                    if(colorResId != null) {
                        int color = ValraLorApplication.getContext().getResources().getColor(colorResId);
                        span = new ForegroundColorSpan(color);
                    }
                }
                break;
        }
        
        if(span != null) {
            // Exclusive-exclusive spans do not stretch over text inserted at their edges.
            sb.setSpan(span, start, newEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
