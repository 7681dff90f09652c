#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into <target>/aars (their classes into <target>/classes) and
# makes, with Debian's aapt, R for the project's packages and the AARs' packages, plus the
# resource table that Robolectric reads (<target>/resources.ap_).
set -euo pipefail
target=$1
cd "$(dirname "$0")/.."
r_dir="$target/generated-sources/r"
rm -rf "$target/aar" "$r_dir"
mkdir -p "$target/aar" "$target/classes" "$r_dir"
packages="com.torverex.base:com.torverex.bi.table:com.torverex.keyboard:com.torverex.oem:com.torverex.text:com.torverex.report:com.torverex.push.vip"
res_dirs=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
  fi
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$r_dir" \
  --extra-packages "$packages" -F "$target/resources.ap_"
