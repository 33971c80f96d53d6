#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes where kotlinc and javac see them, and links
# the app's resources with every AAR's through Debian's aapt: R classes for the app's package and
# each library package, and the resource apk that Robolectric loads.
set -euo pipefail
base=$1; out=$2
ex=$out/exploded; gen=$out/generated-sources/r
rm -rf "$ex" "$gen" "$out/test-aar-classes"
mkdir -p "$ex" "$gen" "$out/classes" "$out/test-aar-classes"

unpack() { # aar, classes folder
  local d=$ex/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; fi
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true; done
  return 0
}
for aar in "$out"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$out/test-aar-classes"; done
rm -rf "$ex"/*

res=(-S "$base/src/main/res"); pkgs=()
for aar in "$out"/aars/*.aar; do
  unpack "$aar" "$out/classes"
  d=$ex/$(basename "$aar" .aar)
  if [ -d "$d/res" ]; then
    # aapt v1 reads neither <id name=".."/> nor format= on android: attrs in a styleable
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$gen" -F "$out/resources.ap_"
