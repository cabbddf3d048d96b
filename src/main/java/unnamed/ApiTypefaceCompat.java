/*
 * Builds Typeface objects with the platform Font, FontFamily and Typeface.CustomFallbackBuilder
 * APIs from font resources, from font files reached through a ContentResolver, or from a list of
 * font arrays where the first is the main family and the rest are fallbacks. Each create method
 * loads Font instances into a FontFamily, then asks pickBestFont for the font nearest the
 * requested style bits and gives that font's style to the result. buildFontFamily is shared by the
 * ContentResolver paths and opens each URI read-only. Any exception while building is logged and
 * turns into a null result instead of being thrown.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public final class ApiTypefaceCompat extends MediaPickerHelper {
    /**
     * Bit 0 of i selects bold (700, else 400) and bit 1 selects italic; the font with the smallest
     * styleDistance wins, and ties keep the earlier index. The family must hold at least one font
     * because index 0 is read first. Example: i = 3 asks for weight 700 italic; a 400 upright font
     * scores 3 + 2 = 5 and a 700 upright font scores 0 + 2 = 2, so the second is chosen.
     */
    public static Font pickBestFont(FontFamily fontFamily, int i) {
        int weight = (i & 1) != 0 ? 700 : 400;
        boolean italic = (i & 2) != 0;
        FontStyle fontStyle = new FontStyle(weight, italic ? 1 : 0);
        Font font = fontFamily.getFont(0);
        int distance = styleDistance(fontStyle, font.getStyle());
        for (int i3 = 1; i3 < fontFamily.getSize(); i3++) {
            Font candidate = fontFamily.getFont(i3);
            int candidateDistance = styleDistance(fontStyle, candidate.getStyle());
            if (candidateDistance < distance) {
                font = candidate;
                distance = candidateDistance;
            }
        }
        return font;
    }

    /**
     * Each 100 of weight difference costs 1 and a slant mismatch costs 2, so a slant mismatch
     * outweighs a 100-step weight gap but not a 300-step one. Integer division drops remainders,
     * so weights 400 and 450 score 0.
     */
    public static int styleDistance(FontStyle style, FontStyle other) {
        return Math.abs(style.getWeight() - other.getWeight()) / 100 + (style.getSlant() == other.getSlant() ? 0 : 2);
    }

    @Override
    public final Typeface createFromFontFamily(Context context, FontFamilyEntry familyEntry, Resources resources, int i) {
        // The builder stays null until the first font loads, because FontFamily.Builder needs an
        // initial font; an entry list with no loadable fonts ends in null.
        FontFamily.Builder builder = null;
        try {
            for (FontFileEntry fileEntry : familyEntry.entries) {
                try {
                    Font font = new Font.Builder(resources, fileEntry.resourceId).setWeight(fileEntry.weight).setSlant(fileEntry.italic ? 1 : 0).setTtcIndex(fileEntry.ttcIndex).setFontVariationSettings(fileEntry.variationSettings).build();
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException unused) {
                }
            }
            if (builder == null) {
                return null;
            }
            FontFamily family = builder.build();
            return new Typeface.CustomFallbackBuilder(family).setStyle(pickBestFont(family, i).getStyle()).build();
        } catch (Exception e) {
            Log.w("TypefaceCompatApi29Impl", "Font load failed", e);
            return null;
        }
    }

    @Override
    public final Typeface createFromFontInfos(Context context, FontFileInfo[] fonts, int i) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            FontFamily family = buildFontFamily(fonts, contentResolver);
            if (family == null) {
                return null;
            }
            return new Typeface.CustomFallbackBuilder(family).setStyle(pickBestFont(family, i).getStyle()).build();
        } catch (Exception e) {
            Log.w("TypefaceCompatApi29Impl", "Font load failed", e);
            return null;
        }
    }

    @Override
    public final Typeface createFallbackTypeface(Context context, List list, int i) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // The first array forms the main family; if it yields no fonts the result is null even
            // when later arrays would load. An empty list makes get(0) throw, which the catch
            // below turns into null.
            FontFamily family = buildFontFamily((FontFileInfo[]) list.get(0), contentResolver);
            if (family == null) {
                return null;
            }
            Typeface.CustomFallbackBuilder customFallbackBuilder = new Typeface.CustomFallbackBuilder(family);
            // Later arrays become custom fallbacks in list order; any array that yields no fonts
            // is left out.
            for (int i2 = 1; i2 < list.size(); i2++) {
                FontFamily fallbackFamily = buildFontFamily((FontFileInfo[]) list.get(i2), contentResolver);
                if (fallbackFamily != null) {
                    customFallbackBuilder.addCustomFallback(fallbackFamily);
                }
            }
            return customFallbackBuilder.setStyle(pickBestFont(family, i).getStyle()).build();
        } catch (Exception e) {
            Log.w("TypefaceCompatApi29Impl", "Font load failed", e);
            return null;
        }
    }

    @Override
    public final Typeface createFromFontFile(Context context, Resources resources, int i, String str, int i2) {
        try {
            // Only the resource id is used; the string, the second int and the style bits are
            // ignored, and the style comes from the loaded font itself.
            Font font = new Font.Builder(resources, i).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
        } catch (Exception e) {
            Log.w("TypefaceCompatApi29Impl", "Font load failed", e);
            return null;
        }
    }

    public static FontFamily buildFontFamily(FontFileInfo[] fonts, ContentResolver contentResolver) {
        FontFamily.Builder builder = null;
        for (FontFileInfo fontInfo : fonts) {
            try {
                // A null descriptor from the resolver skips that entry.
                ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(fontInfo.uri, "r", null);
                if (descriptor == null) {
                    continue;
                }
                try {
                    Font font = new Font.Builder(descriptor).setWeight(fontInfo.weight).setSlant(fontInfo.italic ? 1 : 0).setTtcIndex(fontInfo.ttcIndex).build();
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (Throwable th) {
                    try {
                        descriptor.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
                descriptor.close();
            } catch (IOException e) {
                Log.w("TypefaceCompatApi29Impl", "Font load failed", e);
            }
        }
        if (builder == null) {
            return null;
        }
        return builder.build();
    }
}
