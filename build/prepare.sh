#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AAR libraries onto the class paths,
# generates R for the app and every library with Debian's aapt, and writes the resource apk plus
# Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK_RES="$1"
cd "$(dirname "$0")/.."
T="${2:-target}"
mkdir -p $T/classes $T/test-classes $T/aars/x $T/aars/res $T/assets $T/generated-sources/r

unpack_jars() { # aar-dir dest
  local d="$1" dest="$2" j
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qqo "$j" -x 'module-info.class' 'META-INF/versions/*' 'META-INF/MANIFEST.MF' -d "$dest" 2>/dev/null || true
  done
}

packages=()
res_args=()
for scope in main test; do
  for aar in $T/aars/$scope/*.aar; do
    [ -f "$aar" ] || continue
    name=$(basename "$aar" .aar)
    if [ "$scope" = test ] && [ -f "$T/aars/main/$name.aar" ]; then continue; fi
    d=$T/aars/x/$name
    if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -qo "$aar" -d "$d"; fi
    dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
    [ -f "$dest/.unpacked-$name" ] || { unpack_jars "$d" "$dest"; touch "$dest/.unpacked-$name"; }
    [ "$scope" = test ] && continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
    [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      r=$T/aars/res/$name
      if [ ! -d "$r" ]; then
        cp -r "$d/res" "$r"
        find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
          -e 's#(<attr[^>]*)[[:space:]]+format="[^"]*"([^>]*name="android:[^"]*")#\1\2#g' {} +
        find "$r" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      fi
      res_args+=(-S "$r")
    fi
  done
done
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
extra=$(printf '%s:' "${packages[@]}")com.quabelor.core
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  -S src/main/res "${res_args[@]}" -A $T/assets --custom-package com.quabelor.enterprise \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath "$T")/resources.ap_
android_custom_package=com.quabelor.enterprise
PROPS
