/*
 * Turns a whitespace-separated style string into three integer fields: shape, fill and position.
 * The input is trimmed, passed through zzgrs.zza and split into words. Each field is then chosen
 * from the result of zzgxw.zza applied to a fixed word set and those words, with zzgwa.zzb
 * supplying a default word where the code passes one.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.internal.ads.zzgrs;
import com.google.android.gms.internal.ads.zzgvw;
import com.google.android.gms.internal.ads.zzgwa;
import com.google.android.gms.internal.ads.zzgxw;

import java.util.Set;
import java.util.regex.Pattern;

public final class CaptionStyle
{

    public static final Pattern WHITESPACE = Pattern.compile("\\s+");
    public static final zzgvw AUTO_NONE = zzgvw.zzj("auto", "none");
    public static final zzgvw SHAPES = zzgvw.zzk("dot", "sesame", "circle");
    public static final zzgvw FILL_MODES = zzgvw.zzj("filled", "open");
    public static final zzgvw POSITIONS = zzgvw.zzk("after", "before", "outside");
    public final int shape;
    public final int fill;
    public final int position;

    public CaptionStyle(int i, int j, int k)
    {
        shape = i;
        fill = j;
        position = k;
    }

    public static CaptionStyle parse(String s)
    {
        // Null input, or input that is empty after trimming and normalizing, yields null rather
        // than a default style.
        if(s == null)
            return null;
        String normalized = zzgrs.zza(s.trim());
        if(normalized.isEmpty())
            return null;
        zzgvw parts = zzgvw.zzp(TextUtils.split(normalized, WHITESPACE));
        // The word chosen here sets position: "outside" gives -2, "after" gives 2, and any other
        // word, such as "before", keeps 1. Each switch compares hash codes first and then confirms
        // with equals.
        String positionName = (String)zzgwa.zzb(zzgxw.zza(POSITIONS, parts), "outside");
        int shape = 1;
        int position = 1;
        switch(positionName.hashCode())
        {
        default:
            break;

        case -1106037339:
            if(positionName.equals("outside"))
                position = -2;
            break;

        case 92734940:
            if(positionName.equals("after"))
                position = 2;
            break;
        }
        // Auto/none words take precedence over shape and fill words. A first element equal to
        // "none" sets shape 0, any other element sets -1, and fill stays 0 in both cases.
        Set set = zzgxw.zza(AUTO_NONE, parts);
        int fill = 0;
        if(!set.isEmpty())
        {
            String s1 = (String)set.iterator().next();
            if(s1.hashCode() == 3387192 && s1.equals("none"))
                shape = 0;
            else
                shape = -1;
        } else
        {
            Set fills = zzgxw.zza(FILL_MODES, parts);
            Set shapes = zzgxw.zza(SHAPES, parts);
            // With neither fill nor shape words, shape becomes -1 and fill stays 0. Otherwise fill
            // is 2 for "open" and 1 for anything else. Shape is 2 for "dot", 3 for "sesame", and
            // keeps 1 for other words such as "circle".
            if(!fills.isEmpty() || !shapes.isEmpty())
            {
                String fillName = (String)zzgwa.zzb(fills, "filled");
                fill = fillName.hashCode() != 3417674 || !fillName.equals("open") ? 1 : 2;
                String shapeName = (String)zzgwa.zzb(shapes, "circle");
                switch(shapeName.hashCode())
                {
                default:
                    break;

                case 99657:
                    if(shapeName.equals("dot"))
                        shape = 2;
                    break;

                case -905816648:
                    if(shapeName.equals("sesame"))
                        shape = 3;
                    break;
                }
            } else
            {
                shape = -1;
            }
        }
        return new CaptionStyle(shape, fill, position);
    }
}
