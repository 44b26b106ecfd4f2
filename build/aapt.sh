#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved, puts their classes on the class paths, and has Debian's aapt
# build R (for the app and every library package) and the resource package that Robolectric loads.
set -euo pipefail
framework_res=$1
if ! command -v aapt > /dev/null || [ ! -f "$framework_res" ]; then
  echo "aapt and framework-res.apk are missing: apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
target=$(pwd)/target
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/assets"
res_args=()
packages=()
unpack() { # aar, folder whose class files take its classes
  local aar=$1 into=$2 dir="$target/aars/$(basename "$1" .aar)"
  if [ ! -f "$dir/unpacked" ]; then
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$into" && jar xf "$jar"); fi
    done
    touch "$dir/unpacked"
  fi
  if [ "$into" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
IFS=: read -ra main_aars < "$target/aars-main.txt" || true
for aar in "${main_aars[@]}"; do unpack "$aar" "$target/classes"; done
if [ -s "$target/aars-test.txt" ]; then
  IFS=: read -ra test_aars < "$target/aars-test.txt" || true
  for aar in "${test_aars[@]}"; do unpack "$aar" "$target/test-classes"; done
fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework_res" \
  -S src/main/res "${res_args[@]}" -A "$target/assets" -J "$target/generated-sources/r" \
  --custom-package com.sellebex.bts --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_custom_package=com.sellebex.bts
PROPS
