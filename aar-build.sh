#!/usr/bin/env bash
# Builds the Android parts Maven has no plugin for. Called by exec-maven-plugin in generate-sources: aar-build.sh <basedir> <build dir>
# Expects the AARs copied by maven-dependency-plugin into <build dir>/aars/{main,test}/*.aar
set -euo pipefail
B=$1; T=$2; A=$T/aars; G=$T/generated-sources/aapt; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
for f in "$A"/*/*.aar; do rm -rf "${f%.aar}"; unzip -qo "$f" -d "${f%.aar}"; done
# aapt v1 rejects aapt2-isms found in AARs: <id name=".."/> and format= on android: attr references in values,
# and forward "@id/x" references in layouts (rewritten to "@+id/x")
find "$A" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
find "$A" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
rm -rf "$G" "$T/merged-assets"; mkdir -p "$G" "$T/merged-assets" "$T/classes" "$T/test-classes/com/android/tools"

# 1. AAR classes.jar (+ libs/*.jar): main AARs -> target/classes, test-only AARs -> target/test-classes
for kind in main test; do
  out=$T/classes; [ "$kind" = test ] && out=$T/test-classes
  for d in "$A/$kind"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
  done
  rm -f "$out/META-INF/MANIFEST.MF"
done

# 2. aapt over app res + every main AAR's res; R.java for the app and each library package
S=(-S "$B/src/main/res"); PKGS=()
[ -d "$B/src/main/assets" ] && cp -r "$B/src/main/assets/." "$T/merged-assets/"
for d in "$A/main"/*/; do
  [ -d "${d}res" ] && S+=(-S "${d}res")
  [ -d "${d}assets" ] && cp -rn "${d}assets/." "$T/merged-assets/"
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" app.picker com.zero.magicshow | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${S[@]}" -A "$T/merged-assets" -I "$FW" \
  --extra-packages "$EXTRA" -J "$G" -F "$T/resources.ap_"

# 3. point Robolectric (binary resources mode) at the generated files
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$T/merged-assets
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
P
echo "aar-build: $(ls -d "$A"/main/*/ | wc -l) main AARs, $(ls -d "$A"/test/*/ 2>/dev/null | wc -l) test AARs, R for: $EXTRA"
