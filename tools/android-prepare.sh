#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, links the
# app's and the AARs' resources with Debian's aapt into target/resources.ap_, compiles the
# libraries' R classes (the app's own R.java is the committed one) and tells Robolectric where
# the manifest and the resources are.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars" "$T/gen-r" "$T/ids-overlay"
mkdir -p "$T/aars" "$T/gen-r" "$T/ids-overlay/values" "$T/classes" "$T/test-classes/com/android/tools"

res_args=() pkgs=()
IFS=: read -r -a aars <<< "$(cat "$T/aars.txt")"
for aar in "${aars[@]}"; do
  d="$T/aars/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 reads neither <id name=...> nor format= on android: attributes (aapt2 syntax).
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr [^>]*name="android:[^"]*"[^>]*) format="[^"]*"/\1/g' \
      -e 's/(<attr[^>]*) format="[^"]*"([^>]*name="android:)/\1\2/g' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# Every @+id/ in the app's and the libraries' resources, declared up front so that the ids pinned
# in res/values/public.xml and the libraries' forward references all resolve.
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$T/aars" --include='*.xml' 2>/dev/null \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$T/ids-overlay/values/ids.xml"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I "$FW" \
  -S src/main/res -S "$T/ids-overlay" "${res_args[@]}" \
  --extra-packages "$extra" -J "$T/gen-r" -F "$T/resources.ap_"

rm -f "$T/gen-r/com/mirabex/android/R.java"
find "$T/gen-r" -name R.java > "$T/gen-r/sources.txt"
javac -nowarn -d "$T/classes" @"$T/gen-r/sources.txt"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.mirabex.android
P
