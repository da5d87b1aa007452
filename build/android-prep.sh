#!/usr/bin/env bash
# Called by mvn (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin copied every AAR
# to target/aars/. Needs: apt-get install aapt android-framework-res unzip   (perl is always there)
#  1. each AAR's classes.jar (+ libs/*.jar) is unzipped into target/classes -> on all compile/test class paths
#  2. each AAR's res/ is made digestible for aapt 10 (API 29 framework), then aapt links src/main/res + all of
#     them into target/resources.ap_ and one R.java for the app package
#  3. every AAR package gets a tiny R whose inner classes extend the app's R (library code reads the fields
#     by getstatic, which resolves through the superclass)
#  4. target/test-classes/com/android/tools/test_config.properties tells Robolectric where the apk is
#  0. (first) target/classes is emptied (no stale class hides a failure) and src/main/java minus the files listed in not-yet-built.txt is hard-linked into target/src-build,
#     the source root that kotlinc and javac compile
set -euo pipefail
export LC_ALL=C
APP_PKG="$1"
BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="$BASE/target"; X="$T/aar-x"; GEN="$T/generated-sources/aapt"
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f "$FW" ] \
  || { echo "android-prep.sh: apt-get install aapt android-framework-res unzip" >&2; exit 1; }

rm -rf "$X" "$GEN" "$T/src-build" "$T/classes"; mkdir -p "$X" "$GEN" "$T/classes" "$T/src-build"
(cd "$BASE/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort \
  | comm -23 - <(grep -v '^#' "$BASE/not-yet-built.txt" | sed '/^$/d' | sort) \
  | xargs -r cp -l --parents -t "$T/src-build")
RES=(); PKGS=(); [ -d "$BASE/src/main/res" ] && RES=(-S "$BASE/src/main/res")
for aar in "$T"/aars/*.aar; do
  d="$X/$(basename "$aar" .aar)"
  unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || [ $? -eq 11 ]  # 11: part absent
  for j in "$d"/classes.jar "$d"/libs/*.jar; do   # META-INF is kept: kotlinc reads META-INF/*.kotlin_module
    if [ -f "$j" ]; then
      unzip -qo "$j" -x 'META-INF/*.kotlin_module' -d "$T/classes" 2>/dev/null || [ $? -eq 11 ]  # 11: nothing excluded
      # module files are renamed per AAR: several AARs ship lib_release.kotlin_module, and the last one
      # unzipped would hide the others' top-level functions from kotlinc
      for m in $(unzip -Z1 "$j" 'META-INF/*.kotlin_module' 2>/dev/null || true); do
        unzip -p "$j" "$m" > "$T/classes/META-INF/$(basename "$d")-$(basename "$m")"
      done
    fi
  done
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # resources for API 30+ only: they name framework symbols framework-res 29 lacks (lStar, system_neutral1_*)
    find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype egrep \
      -regex '.*-v(3[0-9]|[4-9][0-9]|[1-9][0-9][0-9])(-.*)?' -exec rm -rf {} +
    RES+=(-S "$d/res")
  fi
done

# aapt2-only syntax -> aapt 10 syntax
aapt dump resources "$FW" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$T/framework-attrs.txt"
find "$X" -path '*/res/*' -name '*.xml' -print0 | perl -0 -e '
  my %fw = map { ($_ => 1) } split /\n/, do { open my $h, "<", $ARGV[0] or die; local $/; <$h> };
  my @files = split /\0/, do { local $/; <STDIN> };
  my %macro;
  for my $f (grep { m{/values[^/]*/[^/]+$} } @files) {           # <macro> (aapt2): collect, then inline
    open my $h, "<", $f or die; my $s = do { local $/; <$h> };
    $macro{$1} = $2 while $s =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs;
  }
  for my $f (@files) {
    open my $h, "<", $f or die; my $s = do { local $/; <$h> }; close $h; my $o = $s;
    $s =~ s{\s*<macro\s+name="[^"]+"\s*>.*?</macro>}{}gs;
    1 while $s =~ s{\@macro/([\w.]+)}{$macro{$1} // die "macro $1"}e;
    $s =~ s{<id\s+name="([^"]+)"\s*/>}{<item name="$1" type="id"/>}g;           # <id/> shorthand
    $s =~ s{<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;  # % dimen
    $s =~ s{<attr\s+format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;          # format on android: attr
    $s =~ s{<attr\s+(name="android:[^"]+")\s+format="[^"]*"}{<attr $1}g;
    # styleable entries for framework attrs newer than API 29 (androidx.core: android:lStar): declare a
    # local attr "android_X" so R still gets the field <Styleable>_android_X that library code reads
    $s =~ s{<attr\s+name="android:(\w+)"\s*/>}{$fw{$1} ? $& : qq(<attr name="android_$1" format="float|integer|reference|string|boolean|color|dimension"/>)}ge;
    $s =~ s{"\@id/}{"\@+id/}g unless $f =~ m{/values[^/]*/};                       # forward @id refs
    if ($s ne $o) { open my $w, ">", $f or die; print $w $s; close $w; }
  }' "$T/framework-attrs.txt"

ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  "${RES[@]}" "${ASSETS[@]}" \
  -J "$GEN" -F "$T/resources.ap_"

APP_R="$GEN/${APP_PKG//.//}/R.java"
sed -i 's/public static final class \([a-z_]*\) {/public static class \1 {/' "$APP_R"
TYPES="$(sed -n 's/.*public static class \([a-z_]*\) {.*/\1/p' "$APP_R")"
for p in $(printf '%s\n' "${PKGS[@]}" | grep -vx "$APP_PKG" | sort -u); do
  mkdir -p "$GEN/${p//.//}"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PKG.R.$t {}"; done
    echo "}"; } > "$GEN/${p//.//}/R.java"
done

mkdir -p "$T/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$BASE/src/main/AndroidManifest.xml" "$T/resources.ap_" "$APP_PKG" \
  > "$T/test-classes/com/android/tools/test_config.properties"
