/*
 * Builds FontItems for every font file in the given folders, sorted by name within each folder.
 * Each file is loaded with Typeface to test glyph coverage, then its raw bytes are parsed to read
 * the full names. Each name becomes one FontItem sharing the file's path and support flag.
 * findFirstFont reuses the full scan to choose a default.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the fonts in the font folders. Each font is named by the full name in its OpenType
 * "name" table (the file name when it has none) and marked whether it has glyphs for all the
 * test characters. A collection (.ttc/.otc) gives one FontItem per font in it.
 */
public class FontScanner {

    public static List<FontItem> scanFonts(String[] dirs, String testChars) {
        List<FontItem> fonts = new ArrayList<>();
        for (String dir : dirs) {
            File[] files = new File(dir).listFiles();
            // listFiles returns null for a missing or unreadable folder, and such a folder is
            // skipped.
            if (files == null) {
                continue;
            }
            // Sorting by path keeps the order, and so findFirstFont's choice, the same from run to
            // run.
            Arrays.sort(files);
            for (File f : files) {
                // The name is lower-cased before its extension is compared with
                // FontPickerDialog.FONT_EXTENSIONS.
                if (f.isFile() && FontPickerDialog.FONT_EXTENSIONS.contains(FileUtils.getExtension(f.getName().toLowerCase()))) {
                    fonts.addAll(scanFontFile(f.getAbsolutePath(), testChars));
                }
            }
        }
        return fonts;
    }

    /**
     * The first font that has all test characters, else the first font; null when there is none.
     */
    public static FontItem findFirstFont(String[] dirs, String testChars) {
        List<FontItem> fonts = scanFonts(dirs, testChars);
        for (FontItem font : fonts) {
            if (font.isSupportTestChars()) {
                return font;
            }
        }
        // With no fully covering font the first one scanned is used, and null is returned only
        // when no font was found.
        return fonts.isEmpty() ? null : fonts.get(0);
    }

    /**
     * Empty when the file is not a font Android can load.
     */
    public static List<FontItem> scanFontFile(String path, String testChars) {
        List<FontItem> fonts = new ArrayList<>();
        Typeface typeface;
        try {
            // A file Typeface cannot load throws here and yields an empty list, so it adds nothing
            // to scanFonts.
            typeface = Typeface.createFromFile(path);
        } catch (Exception e) {
            return fonts;
        }
        boolean supported = true;
        Paint paint = new Paint();
        paint.setTypeface(typeface);
        // Steps by code point so a surrogate pair is tested as one character. An empty testChars
        // leaves supported true.
        for (int i = 0; i < testChars.length(); ) {
            int cp = testChars.codePointAt(i);
            if (!paint.hasGlyph(new String(Character.toChars(cp)))) {
                supported = false;
                break;
            }
            i += Character.charCount(cp);
        }
        // The same supported flag is given to every name found in the file.
        List<String> names = readFontNames(path);
        if (names.isEmpty()) {
            String fileName = new File(path).getName();
            int dot = fileName.lastIndexOf('.');
            // Requiring dot > 0 keeps a name that starts with a dot whole, e.g. ".x" stays ".x".
            names.add(dot > 0 ? fileName.substring(0, dot) : fileName);
        }
        for (String name : names) {
            JSONObject jo = new JSONObject();
            jo.put("filePath", path);
            jo.put("fontName", name);
            jo.put("supportTestChars", supported);
            fonts.add(new FontItem(jo));
        }
        return fonts;
    }

    /**
     * Full names (name id 4) of the fonts in an OpenType/TrueType file or collection.
     */
    public static List<String> readFontNames(String path) {
        List<String> names = new ArrayList<>();
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            List<Long> offsets = new ArrayList<>();
            // A collection header follows the tag with a version, a font count and one 32-bit
            // offset per font.
            if (raf.readInt() == 0x74746366) { // "ttcf"
                raf.readInt();
                int count = raf.readInt();
                for (int i = 0; i < count; i++) {
                    // Masking reads the offset as unsigned, so values of 2^31 and above do not
                    // turn negative.
                    offsets.add(raf.readInt() & 0xFFFFFFFFL);
                }
            } else {
                // A single font's tables start at the beginning of the file.
                offsets.add(0L);
            }
            for (long offset : offsets) {
                String name = readFullName(raf, offset);
                if (StringUtils.isNotEmpty(name)) {
                    names.add(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    private static String readFullName(RandomAccessFile raf, long fontOffset) throws Exception {
        // numTables sits 4 bytes into the font's offset table. Table records start at byte 12 and
        // take 16 bytes each: tag, checksum, offset and length. For example, record 2 is at
        // fontOffset + 44.
        raf.seek(fontOffset + 4);
        int numTables = raf.readUnsignedShort();
        long nameTable = -1;
        for (int i = 0; i < numTables; i++) {
            raf.seek(fontOffset + 12 + i * 16L);
            int tag = raf.readInt();
            raf.readInt();
            // Table offsets count from the start of the file, not the font, so fontOffset is not
            // added.
            long offset = raf.readInt() & 0xFFFFFFFFL;
            if (tag == 0x6E616D65) { // "name"
                nameTable = offset;
                break;
            }
        }
        if (nameTable < 0) {
            return null;
        }
        // After a 2-byte format come the record count and the offset to the string storage. The
        // 12-byte records start at byte 6.
        raf.seek(nameTable + 2);
        int count = raf.readUnsignedShort();
        int stringOffset = raf.readUnsignedShort();
        String macName = null;
        for (int i = 0; i < count; i++) {
            raf.seek(nameTable + 6 + i * 12L);
            int platformId = raf.readUnsignedShort();
            raf.readUnsignedShort();
            raf.readUnsignedShort();
            int nameId = raf.readUnsignedShort();
            int length = raf.readUnsignedShort();
            int offset = raf.readUnsignedShort();
            if (nameId != 4) {
                continue;
            }
            byte[] bytes = new byte[length];
            // A string's offset counts from the start of the string storage, which lies
            // stringOffset bytes into the name table.
            raf.seek(nameTable + stringOffset + offset);
            raf.readFully(bytes);
            // Unicode and Windows records are UTF-16BE, and the first such full name wins at once.
            // A Macintosh record is kept only as a fallback.
            if (platformId == 0 || platformId == 3) {
                return new String(bytes, StandardCharsets.UTF_16BE);
            }
            if (platformId == 1 && macName == null) {
                macName = new String(bytes, StandardCharsets.ISO_8859_1);
            }
        }
        // null when no full-name record exists; readFontNames then leaves that font out.
        return macName;
    }
}
