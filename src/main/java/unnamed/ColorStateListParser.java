/*
 * Builds a ColorStateList from a selector XML resource. inflate skips to the first start tag and
 * hands off to parseSelector, which reads each item in turn. For each item it resolves a base
 * color, following a referenced nested color state list to its default color when needed. It then
 * scales the alpha, can move the color to a requested L* tone while keeping its hue, and pairs the
 * color with a state spec built from the item's other attributes. Colors and specs grow in
 * parallel arrays that are trimmed to exact length at the end.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class ColorStateListParser {

    /**
     * Holds one TypedValue per thread, created on first use and reused for every color resource
     * lookup on that thread.
     */
    public static final ThreadLocal valueCache = new ThreadLocal();

    /**
     * Throws XmlPullParserException if the document ends before any start tag. Otherwise the
     * parser is left on the root tag, which parseSelector requires to be a selector.
     */
    public static ColorStateList inflate(
            final Resources resources,
            final XmlResourceParser xmlResourceParser,
            final Resources.Theme theme
    ) throws IOException, XmlPullParserException {
        final AttributeSet attributeSet = Xml.asAttributeSet (xmlResourceParser);

        int state;

        // These are the XmlPullParser event codes: 2 is START_TAG and 1 is END_DOCUMENT. Text and
        // any other events are skipped.
        do {
            state = xmlResourceParser.next();
        } while (state != 2 && state != 1);

        if (state != 2) {
            throw new XmlPullParserException ("No start tag found");
        } else {
            return parseSelector (resources, xmlResourceParser, attributeSet, theme);
        }
    }

    /**
     * Precondition: the parser sits on the root start tag and attrs reads from the same parser, so
     * it always reflects the current item tag. Entries keep document order, which matters because
     * ColorStateList uses the first spec that matches.
     */
    public static ColorStateList parseSelector(
            final Resources resources,
            final XmlPullParser parser,
            final AttributeSet attrs,
            final Resources.Theme theme
    ) throws IOException, XmlPullParserException {
        final String tagName = parser.getName();
        final int innerDepth;
        if (!tagName.equals ("selector")) {
            throw new XmlPullParserException (
                    parser.getPositionDescription() + ": invalid color state list tag " + tagName);
        } else {
            // The loop ends on END_DOCUMENT (1) or on an END_TAG (3) above the item depth, which
            // is the selector's own closing tag.
            innerDepth = parser.getDepth() + 1;
            // Both arrays start with room for 20 entries. stateSpecList[i] is the spec for
            // colorList[i], and listSize counts the filled slots.
            int[][] stateSpecList = new int[20][];
            int[] colorList = new int[20];
            int listSize = 0;

            while (true) {
                int type = parser.next();
                if (type == 1) {
                    break;
                }

                int depth = parser.getDepth();
                if (depth < innerDepth && type == 3) {
                    break;
                }

                // Only item start tags that are direct children of the selector are read. Anything
                // nested deeper is skipped.
                if (type == 2 && depth <= innerDepth && parser.getName().equals ("item")) {
                    TypedArray attributes;
                    if (theme == null) {
                        attributes = resources.obtainAttributes (attrs, ColorStateListItem.ATTRS);
                    } else {
                        attributes = theme.obtainStyledAttributes (attrs, ColorStateListItem.ATTRS, 0, 0);
                    }

                    int baseColor;
                    // A value of -1 means the color attribute holds no resource reference.
                    int colorResource = attributes.getResourceId (0, -1);
                    if (colorResource != -1) {
                        TypedValue value = (TypedValue) valueCache.get();
                        if (value == null) {
                            value = new TypedValue();
                            valueCache.set (value);
                        }

                        resources.getValue (colorResource, value, true);
                        // Types 28 to 31 form TypedValue's color-int range. Any other type is
                        // treated as a color state list XML, inflated recursively with the same
                        // theme and reduced to its default color.
                        if (value.type < 28 || value.type > 31) {
                            try {
                                baseColor =
                                        inflate (resources, resources.getXml (colorResource), theme)
                                                .getDefaultColor();
                            } catch (Exception ignored) {
                                // If loading or parsing the referenced XML fails for any reason,
                                // the attribute is read as a plain color, with -65281 as the
                                // default.
                                baseColor = attributes.getColor (0, -65281);
                            }
                        } else {
                            baseColor = attributes.getColor (0, -65281);
                        }
                    } else {
                        baseColor = attributes.getColor (0, -65281);
                    }

                    float alphaFactor = 1.0f;
                    if (attributes.hasValue (1)) {
                        alphaFactor = attributes.getFloat (1, 1.0f);
                    } else if (attributes.hasValue (3)) {
                        alphaFactor = attributes.getFloat (3, 1.0f);
                    }
                    float lStarValue;
                    // Index 2 is used only on API 31 and above when present. Otherwise index 4
                    // supplies the L* value, and -1 means no tone was requested.
                    if (Build.VERSION.SDK_INT >= 31 && attributes.hasValue (2)) {
                        lStarValue = attributes.getFloat (2, -1.0f);
                    } else {
                        lStarValue = attributes.getFloat (4, -1.0f);
                    }

                    // The TypedArray is recycled here because the state loop below reads attrs
                    // directly.
                    attributes.recycle();
                    int attrCount = attrs.getAttributeCount();
                    int[] stateSetTmp = new int[attrCount];
                    int stateCount = 0;

                    // Every attribute except color, alpha and the two listed ids becomes a state
                    // entry. It is the id when the value is true and the negated id otherwise, and
                    // StateSet reads a negated id as "state off". Example: state_pressed="true"
                    // state_enabled="false" gives {pressed, -enabled}.
                    for (int attrIndex = 0; attrIndex < attrCount; ++attrIndex) {
                        int stateResource = attrs.getAttributeNameResource (attrIndex);
                        if (stateResource != android.R.attr.color && stateResource != android.R.attr.alpha
                                && stateResource != 2130968620 && stateResource != 2130969161) {
                            int nextCount = stateCount + 1;
                            if (!attrs.getAttributeBooleanValue (attrIndex, false)) {
                                stateResource = -stateResource;
                            }

                            stateSetTmp[stateCount] = stateResource;
                            stateCount = nextCount;
                        }
                    }

                    // An item with no state attributes gets an empty spec, which matches any
                    // state.
                    int[] stateSpec = StateSet.trimStateSet (stateSetTmp, stateCount);
                    boolean hasLStar;
                    // This is true only when lStarValue is within 0..100. The -1 default and NaN
                    // both give false.
                    if (!(!(lStarValue >= 0.0f) || !(lStarValue <= 100.0f))) {
                        hasLStar = true;
                    } else {
                        hasLStar = false;
                    }

                    if (alphaFactor != 1.0f || hasLStar) {
                        int alpha = Color.alpha (baseColor);
                        // The alpha is rounded to nearest and then clamped. Example: 255 * 0.5 +
                        // 0.5 = 128.0 gives 128, and a factor of 2.0 gives 510.5, which clamps to
                        // 255.
                        int finalAlpha = ArrayLists.clamp ((int) ((float) alpha * alphaFactor + 0.5f), 0, 255);
                        int colorLStar = baseColor;
                        // This label lets a hit on the first pass jump straight to the final color
                        // assembly, skipping the fallback after the search.
                        lStar:
                        if (hasLStar) {
                            Cam16Color cam16 = Cam16Color.fromColor (baseColor);
                            float baseHue = cam16.hue;
                            float highChroma = cam16.chroma;
                            CamViewingConditions conditions = CamViewingConditions.DEFAULT;

                            // Near-grey colors (chroma under 1) and targets that round to 0 or 100
                            // skip the hue-keeping search and take their color from the L* value
                            // alone.
                            if (highChroma < 1.0
                                    || (double) Math.round (lStarValue) <= 0.0
                                    || (double) Math.round (lStarValue) >= 100.0) {
                                colorLStar = ColorMath.intFromLStar (lStarValue);
                            } else {
                                float hue;
                                if (baseHue < 0.0f) {
                                    hue = 0.0f;
                                } else {
                                    hue = Math.min (360.0f, baseHue);
                                }

                                // Bisects chroma (outer loop) and J (inner loop) to find a color
                                // with the requested L* that keeps the hue.
                                float lowChroma = 0.0f;
                                float midChroma = highChroma;
                                boolean firstPass = true;
                                Cam16Color answer = null;

                                // highChroma starts at the source chroma, and the search stops
                                // once the bounds are less than 0.4 apart. The first pass tries
                                // the source chroma itself, and later passes try the midpoint.
                                while (Math.abs (lowChroma - highChroma) >= 0.4f) {
                                    float bestDeltaL = 1000.0f;
                                    float highJ = 100.0f;
                                    float lowJ = 0.0f;
                                    float bestDeltaE = 1000.0f;
                                    Cam16Color candidate = null;

                                    // The J interval starts at 0..100 and is halved until it is at
                                    // most 0.01 wide. It steps up when the trial L* is too low and
                                    // down otherwise.
                                    while (Math.abs (lowJ - highJ) > 0.01f) {
                                        float midJ = (highJ - lowJ) / 2.0f + lowJ;
                                        int color = Cam16Color.fromJch (midJ, midChroma, hue).viewed (CamViewingConditions.DEFAULT);
                                        float red = ColorMath.linearized (Color.red (color));
                                        float green = ColorMath.linearized (Color.green (color));
                                        float blue = ColorMath.linearized (Color.blue (color));
                                        // The trial color's L* is found by weighting the
                                        // linearized channels with the Y row of the sRGB-to-XYZ
                                        // matrix and dividing by 100. The CIE L* formula then maps
                                        // this, linear for very dark values and cube-root
                                        // otherwise.
                                        float[] yRow = ColorMath.SRGB_TO_XYZ[1];
                                        float weightedRed = red * yRow[0];
                                        float weightedRedGreen = green * yRow[1] + weightedRed;
                                        float y = (blue * yRow[2] + weightedRedGreen) / 100.0f;
                                        float lStar;
                                        if (y <= 0.008856452f) {
                                            lStar = y * 903.2963f;
                                        } else {
                                            lStar = (float) Math.cbrt (y) * 116.0f - 16.0f;
                                        }

                                        float deltaL = Math.abs (lStarValue - lStar);
                                        // A trial within 0.2 of the target L* is compared with the
                                        // color rebuilt from its own J and chroma at the requested
                                        // hue. It becomes the candidate if 1.41 * d^0.63 over the
                                        // J*, a*, b* distance is at most 1.0, and later qualifying
                                        // trials overwrite earlier ones.
                                        if (deltaL < 0.2f) {
                                            Cam16Color actual = Cam16Color.fromColor (color);
                                            Cam16Color target = Cam16Color.fromJch (actual.j, actual.chroma, hue);
                                            float deltaJ = actual.jStar - target.jStar;
                                            float deltaA = actual.aStar - target.aStar;
                                            float deltaB = actual.bStar - target.bStar;
                                            float deltaE = (float) (
                                                    Math.pow (
                                                            Math.sqrt (deltaB * deltaB + (deltaA * deltaA + deltaJ * deltaJ)),
                                                            0.63
                                                    )
                                                            * 1.41
                                            );
                                            if (deltaE <= 1.0f) {
                                                bestDeltaE = deltaE;
                                                bestDeltaL = deltaL;
                                                candidate = actual;
                                            }
                                        }

                                        // The inner loop exits early only on an exact match. Both
                                        // best values reset to 1000 on every chroma pass.
                                        if (bestDeltaL == 0.0f && bestDeltaE == 0.0f) {
                                            break;
                                        }

                                        if (lStar < lStarValue) {
                                            lowJ = midJ;
                                        } else {
                                            highJ = midJ;
                                        }
                                    }

                                    // On the first pass at the source chroma, any candidate is
                                    // used at once. Otherwise bisection begins at half the source
                                    // chroma.
                                    if (firstPass) {
                                        if (candidate != null) {
                                            colorLStar = candidate.viewed (conditions);
                                            break lStar;
                                        }

                                        midChroma = (highChroma - lowChroma) / 2.0f + lowChroma;
                                        firstPass = false;
                                    } else {
                                        // No candidate makes this chroma the new upper bound. A
                                        // candidate is kept as the answer and raises the lower
                                        // bound. Example: source chroma 40 fails, 20 succeeds,
                                        // then 30 is tried.
                                        if (candidate == null) {
                                            highChroma = midChroma;
                                        } else {
                                            answer = candidate;
                                            lowChroma = midChroma;
                                        }

                                        midChroma = (highChroma - lowChroma) / 2.0f + lowChroma;
                                    }
                                }

                                // If no chroma produced a candidate, the color comes from the tone
                                // alone.
                                if (answer == null) {
                                    colorLStar = ColorMath.intFromLStar (lStarValue);
                                } else {
                                    colorLStar = answer.viewed (conditions);
                                }
                            }
                        }

                        // The scaled alpha is joined with the RGB bits of the adjusted or original
                        // color, and any alpha in colorLStar is dropped.
                        baseColor = finalAlpha << 24 | colorLStar & 16777215;
                    }

                    int newSize = listSize + 1;
                    if (newSize > colorList.length) {
                        // When full, the capacity becomes 8 if at most 4 entries are filled, else
                        // twice the count. Starting from 20, the 21st item grows it to 40.
                        int[] grownColors = new int[listSize <= 4 ? 8 : listSize * 2];
                        System.arraycopy (colorList, 0, grownColors, 0, listSize);
                        colorList = grownColors;
                    }

                    colorList[listSize] = baseColor;
                    if (newSize > stateSpecList.length) {
                        // Array.newInstance with the int[] component type creates an int[][] of
                        // the new capacity.
                        Object[] array = (Object[]) Array.newInstance(
                                stateSpecList.getClass().getComponentType(),
                                listSize <= 4 ? 8 : listSize * 2);
                        System.arraycopy (stateSpecList, 0, array, 0, listSize);
                        stateSpecList = (int[][]) array;
                    }

                    stateSpecList[listSize] = stateSpec;
                    listSize = newSize;
                }
            }

            // An empty selector yields empty arrays and so a ColorStateList with no entries.
            int[] colors = new int[listSize];
            int[][] states = new int[listSize][];
            System.arraycopy (colorList, 0, colors, 0, listSize);
            System.arraycopy (stateSpecList, 0, states, 0, listSize);
            return new ColorStateList (states, colors);
        }
    }
}
