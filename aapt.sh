#!/bin/bash
# Run by Maven (generate-sources) after maven-dependency-plugin copied every AAR into target/aar/:
# 1. unzips each AAR and rewrites its res into what Debian's aapt (v1, API-29 framework) accepts,
# 2. puts its classes.jar and libs/*.jar on the class path (unzipped into target/classes),
# 3. compiles the app's res with the AARs' res -> target/resources.ap_ and R.java for every package,
# 4. tells Robolectric where they are (com/android/tools/test_config.properties on the test class path).
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }
T=$PWD/target
rm -rf "$T/generated-sources/r"; mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res); pkgs=()
for a in "$T"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"; rm "$a"   # the .aar is copied anew by each build
  rm -rf "$d"/res/*-v3[0-9]        # aapt's framework is API 29: drop resources for API 30+
  # aapt2-only syntax: <id name=../> shorthand; format= on android: attrs in styleables; <dimen>30%</dimen>;
  # @id/x used before its @+id/x
  find "$d" -path '*/res/values*/*.xml' -exec sed -i -e 's/<id /<item type="id" /g' -e 's#</id>#</item>#g' \
    -e 's/<attr format="[^"]*" name="android:\([^"]*\)"/<attr name="android:\1"/g' \
    -e 's/<attr name="android:\([^"]*\)" format="[^"]*"/<attr name="android:\1"/g' \
    -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
  find "$d" -path '*/res/*/*.xml' ! -path '*/res/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -s "$d/R.txt" ] || continue            # no resources, so no R class
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  # old support library: classes only (its attrs clash with androidx's); its R is still generated
  case "${pkgs[-1]}" in android.support.*|android.arch.*) continue;; esac
  [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -M src/main/AndroidManifest.xml "${res[@]}" -I $FW -J "$T/generated-sources/r" -F "$T/resources.ap_"
find "$T/generated-sources/r" -name R.java -exec perl -0pi -e 's#/\*.*?\*/##sg' {} +   # 89 MB of javadoc -> 17 MB
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" co.dordaro > "$T/test-classes/com/android/tools/test_config.properties"
