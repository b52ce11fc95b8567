#!/usr/bin/env bash
# Run by Maven at generate-sources. Maven puts no AAR on a class path and AAR classes hold no R, so:
# each AAR's classes.jar is unpacked into target/classes (test-only AARs into target/test-classes),
# and one aapt run links src/main/res with every AAR's res, making R for the app and for each
# library, and the resource APK that Robolectric reads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
gen=$t/generated-sources/r
rm -rf "$t/aar-x" "$gen"
mkdir -p "$t/aar-x" "$gen" "$t/classes" "$t/test-classes"
res=()
pkgs=()
for aar in "$t"/aar-test/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar-x/$name
  unzip -qo "$aar" -d "$d"
  into=$t/test-classes
  [ -f "$t/aar/$name.aar" ] && into=$t/classes
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$into"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
