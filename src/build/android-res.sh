#!/usr/bin/env bash
# Android resources for a Maven build, run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin copied the .aar files to target/aar/main (compile/runtime) and target/aar/test.
#   0. copy src/main/java to target/staged-java, the compilers' source root, less src/build/excluded.txt;
#   1. unzip each X.aar into X/ and rewrite 3 constructs aapt1 cannot read (same meaning);
#   2. unzip every classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test);
#   3. aapt1: app res + every AAR's res -> target/resources.ap_ (resources.arsc, binary XML, assets)
#      and R.java for the app package and every AAR package with an R.txt -> target/generated-sources/aapt.
set -euo pipefail
BASE=${1:?usage: android-res.sh BASEDIR BUILDDIR}
OUT=${2:?usage: android-res.sh BASEDIR BUILDDIR}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
GEN=$OUT/generated-sources/aapt

STAGE=$OUT/staged-java
rm -rf "$STAGE" && mkdir -p "$STAGE" && cp -r "$BASE/src/main/java/." "$STAGE/"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/src/build/excluded.txt" | while IFS= read -r f; do
  if [ -n "$f" ]; then rm -f "$STAGE/$f"; fi
done

normalise() { # $1 = exploded AAR
  [ -d "$1/res" ] || return 0
  # <id name="x"/> -> <item type="id" name="x"/>   (aapt1: "Found tag id where item is expected")
  # <attr format="f" name="android:a"/> -> <attr name="android:a"/> in declare-styleable
  #   (aapt1: 'Attribute "android:alpha" has already been defined'; constraintlayout 2.0.4)
  find "$1/res" -path '*/values*/*.xml' -type f -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
  # "@id/x" used above the "@+id/x" that declares it (material 1.4.0 layouts) -> "@+id/x"
  #   (aapt1: "No resource found that matches the given name (at 'checkedButton' ...)")
  find "$1/res" -name '*.xml' -type f ! -path '*/values*/*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

explode() { # $1 = folder of .aar files
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    rm -rf "${aar%.aar}" && mkdir -p "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
    normalise "${aar%.aar}"
  done
}

spread() { # $1 = folder of exploded AARs, $2 = class output folder
  [ -d "$1" ] || return 0
  mkdir -p "$2"
  find "$1" -mindepth 2 -maxdepth 3 \( -path "$1/*/classes.jar" -o -path "$1/*/libs/*.jar" \) -print0 | sort -z |
    while IFS= read -r -d '' jar; do unzip -qo "$jar" -d "$2"; done
  rm -f "$2/module-info.class" "$2/META-INF/MANIFEST.MF"
}

explode "$OUT/aar/main"; explode "$OUT/aar/test"
spread "$OUT/aar/main" "$OUT/classes"; spread "$OUT/aar/test" "$OUT/test-classes"
# view-pager-transforms 2.0.24 still names the support library's ViewPager: point it at AndroidX's, as
# the Android build's jetifier would
python3 "$BASE/src/build/jetify_class.py" "$OUT"/classes/com/ToxicBakery/viewpager/transforms/*.class

res_args=(-S "$BASE/src/main/res")   # first -S wins; libraries follow in name order
pkgs=()
for manifest in "$OUT"/aar/main/*/AndroidManifest.xml; do
  [ -e "$manifest" ] || continue
  dir=${manifest%/AndroidManifest.xml}
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$manifest" | head -n1)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ] && [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
asset_args=()
if [ -d "$BASE/src/main/assets" ]; then asset_args=(-A "$BASE/src/main/assets"); fi

rm -rf "$GEN" && mkdir -p "$GEN"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" ${extra:+--extra-packages "$extra"} \
  -J "$GEN" -F "$OUT/resources.ap_"
