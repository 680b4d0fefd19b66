#!/usr/bin/env bash
# 1. Unzips every AAR that maven-dependency-plugin copied, and extracts its classes.jar and
#    libs/*.jar into a class output dir (main AARs -> target/classes, test-only -> target/test-classes).
# 2. Runs Debian's aapt (v1) once for the app + the res/ of every main AAR that has one: writes R.java for
#    the app package and for each AAR package (--extra-packages), and a resources apk for Robolectric.
# usage: aapt-package.sh AAPT FRAMEWORK_RES_APK MANIFEST APP_RES_DIR \
#          MAIN_AAR_DIR MAIN_CLASSES_DIR TEST_AAR_DIR TEST_CLASSES_DIR GEN_DIR OUT_APK
set -euo pipefail
aapt=$1; framework=$2; manifest=$3; appres=$4
main_aars=$5; main_classes=$6; test_aars=$7; test_classes=$8
gendir=$9; apk=${10}
command -v "$aapt" >/dev/null || { echo "$aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

unpack() { # AAR_DIR CLASSES_DIR: unzip each X.aar into AAR_DIR/X/, then its jars into CLASSES_DIR
  local dir=$1 classes=$2 f d j
  mkdir -p "$classes"
  [ -d "$dir" ] || return 0
  for f in "$dir"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    rm -rf "$d"
    unzip -q -o "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$classes"; fi
    done
  done
}
unpack "$main_aars" "$main_classes"
unpack "$test_aars" "$test_classes"

res_args=()
pkgs=()
for d in "$main_aars"/*/; do
  d=${d%/}
  has_res=false; has_r=false
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then has_res=true; fi
  if [ -s "$d/R.txt" ]; then has_r=true; fi
  $has_res || $has_r || continue
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] || { echo "no package in $d/AndroidManifest.xml" >&2; exit 1; }
  if $has_res; then res_args+=(-S "$d/res"); fi
  # an R class for every AAR whose code may use one (it has res/ or a non-empty R.txt), as Gradle does
  pkgs+=("$pkg")
done
for d in "$test_aars"/*/; do  # test-only AARs (androidx.test:monitor, ...) get classes only
  if [ -s "${d%/}/R.txt" ]; then echo "WARNING: test-only AAR ${d%/} has resources; they are not merged" >&2; fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# the app's assets (e.g. city.json of the area picker) go into the resources apk too
if [ -d "$(dirname "$manifest")/assets" ]; then res_args+=(-A "$(dirname "$manifest")/assets"); fi
rm -rf "$gendir"
mkdir -p "$gendir" "$(dirname "$apk")"
set -x
"$aapt" package -f -m --auto-add-overlay \
  -M "$manifest" -S "$appres" "${res_args[@]}" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$gendir" -F "$apk"
