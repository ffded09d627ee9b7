#!/usr/bin/env bash
# Android resource step for a plain-Maven build, run by exec-maven-plugin in generate-sources.
#
# Usage: aapt.sh <android-all.jar> <javap> [build directory, default target]
# Inputs (written by maven-dependency-plugin:build-classpath in initialize):
#   target/aar-main.txt  ':'-separated AAR files of compile/runtime scope, in Maven order
#   target/aar-test.txt  ':'-separated AAR files of test scope only
# Outputs:
#   target/classes/                    classes.jar (+ libs/*.jar) of every main AAR
#   target/test-classes/               classes.jar (+ libs/*.jar) of every test-only AAR
#   target/generated-sources/r/        R.java for the app and for every library package
#   target/app-res.apk               compiled resources + assets, for Robolectric
#   target/test-classes/com/android/tools/test_config.properties   (read by Robolectric)
set -euo pipefail
cd "$(dirname "$0")"
BASE=$(pwd)
T=${3:-$BASE/target}
ANDROID_ALL=$1
JAVAP=${2:-javap}
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.garrolix.videokit.android
MANIFEST=$BASE/src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "aapt.sh: aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "aapt.sh: $FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

# aapt prints harmless "ResourceType W" lines ("is beyond type entryCount", "entry count
# inconsistent") for ids that live only in the framework extension below; keep everything else.
quiet_aapt() {
  local out rc=0
  out=$(aapt "$@" 2>&1) || rc=$?
  printf '%s\n' "$out" | grep -v -e '^$' -e 'is beyond type entryCount' -e 'entry count inconsistent' \
    -e 'Package not found for resource #01' >&2 || true
  return "$rc"
}

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar"

# --- 1. Framework extension: public resources of API 30..35 that Debian's framework-res (API 29)
#        lacks, declared with their real ids (read from android-all's android.R), packaged as a
#        second "android" package so aapt v1 can resolve e.g. android:lStar in AAR resources.
EXT=$T/aapt-framework-ext
if [ ! -f "$EXT/ext.apk" ] || [ "$ANDROID_ALL" -nt "$EXT/ext.apk" ]; then
  rm -rf "$EXT"; mkdir -p "$EXT/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$EXT/AndroidManifest.xml"
  aapt dump resources "$FRAMEWORK_RES" 2>/dev/null \
    | sed -n 's/.*spec resource 0x[0-9a-f]* android:\([a-z]*\)\/\([^:]*\):.*/\1 \2/p' > "$EXT/known.txt"
  types="attr id style string color dimen bool integer drawable array"
  "$JAVAP" -constants -cp "$ANDROID_ALL" $(for t in $types; do printf 'android.R$%s ' "$t"; done) > "$EXT/r35.txt"
  awk '
    FNR == NR { n = $2; gsub(/\./, "_", n); known[$1 " " n] = 1; next }
    /^public final class android\.R\$/ { t = $4; sub(/.*\$/, "", t); next }
    /public static final int [A-Za-z0-9_]+ = [0-9]+;/ {
      n = $5; id = $7; sub(/;$/, "", id)
      if ((t " " n) in known) next
      if (t == "style") gsub(/_/, ".", n)
      if      (t == "attr")     print "  <attr name=\"" n "\"/>"
      else if (t == "id")       print "  <item type=\"id\" name=\"" n "\"/>"
      else if (t == "style")    print "  <style name=\"" n "\" parent=\"\"/>"
      else if (t == "string")   print "  <string name=\"" n "\"></string>"
      else if (t == "color")    print "  <color name=\"" n "\">#00000000</color>"
      else if (t == "dimen")    print "  <dimen name=\"" n "\">0dp</dimen>"
      else if (t == "bool")     print "  <bool name=\"" n "\">false</bool>"
      else if (t == "integer")  print "  <integer name=\"" n "\">0</integer>"
      else if (t == "drawable") print "  <drawable name=\"" n "\">#00000000</drawable>"
      else if (t == "array")    print "  <array name=\"" n "\"/>"
      else next
      printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", t, n, id
    }' "$EXT/known.txt" "$EXT/r35.txt" > "$EXT/body.xml"
  { echo '<resources>'; cat "$EXT/body.xml"; echo '</resources>'; } > "$EXT/res/values/public.xml"
  aapt package -f -x -M "$EXT/AndroidManifest.xml" -S "$EXT/res" -F "$EXT/ext.apk"
fi

# --- 2. Explode the AARs; classes onto the class path; collect res/, assets/ and packages.
explode() { # $1 = .aar, $2 = index -> prints the directory
  local dir
  dir=$T/aar/$(printf '%03d' "$2")-$(basename "$1" .aar)
  rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$1" -d "$dir"; echo "$dir"
}
unpack_classes() { # $1 = exploded AAR dir, $2 = class directory
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
  rm -f "$2/module-info.class"
}
split_list() { [ -f "$1" ] && tr ':' '\n' < "$1" | grep -v '^$' || true; }

rm -rf "$T/aar"; mkdir -p "$T/aar"
res_args=(-S "$BASE/src/main/res")
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args+=(-A "$BASE/src/main/assets")
packages=()
res_dirs=()
i=0
while IFS= read -r aar; do
  i=$((i + 1)); d=$(explode "$aar" "$i")
  unpack_classes "$d" "$T/classes"
  if [ -d "$d/res" ]; then
    res_dirs+=("$d/res")
    res_args+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ]; then asset_args+=(-A "$d/assets"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then packages+=("$pkg"); fi
done < <(split_list "$T/aar-main.txt")
while IFS= read -r aar; do
  i=$((i + 1)); unpack_classes "$(explode "$aar" "$i")" "$T/test-classes"
done < <(split_list "$T/aar-test.txt")

# --- 3. Rewrite aapt2-only syntax in the AARs' resources into what aapt v1 reads:
#   <id name="x"/>                      -> <item type="id" name="x"/>
#   <attr format="f" name="android:x"/>  -> <attr name="android:x"/>  (framework attrs can't be redefined)
#   <macro name="m">v</macro> + @macro/m -> v inlined, macro removed (material >= 1.9)
#   <dimen name="d">30%</dimen>          -> <item name="d" type="dimen" format="fraction">30%</item>
#   "@id/x" outside values/ -> "@+id/x"  (aapt v1 rejects a forward reference to a later @+id)
if [ ${#res_dirs[@]} -gt 0 ]; then
  find "${res_dirs[@]}" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  find "${res_dirs[@]}" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  { grep -rhoE '<macro name="[^"]*">[^<]*</macro>' "${res_dirs[@]}" || true; } \
    | sed -E 's#<macro name="([^"]*)">([^<]*)</macro>#\1 \2#' \
    | awk '{ v = $2; gsub(/[\\&#]/, "\\\\&", v); print "s#@macro/" $1 "([<\"[:space:]])#" v "\\1#g" }' \
    > "$T/aar/macros.sed"
  if [ -s "$T/aar/macros.sed" ]; then
    echo '/<macro name=/d' >> "$T/aar/macros.sed"
    grep -rlE '<macro name=|@macro/' "${res_dirs[@]}" | xargs sed -i -E -f "$T/aar/macros.sed"
  fi
fi

# --- 4. Link: app res first (it wins), then every AAR's res as overlays.
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
quiet_aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" -I "$EXT/ext.apk" \
  -J "$T/generated-sources/r" \
  ${extra:+--extra-packages "$extra"} \
  -F "$T/app-res.apk"

# --- 5. Tell Robolectric where the manifest and the resource apk are.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/app-res.apk
android_custom_package=$APP_PACKAGE
PROPS
