#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# written the paths of all AARs (transitively) to target/aars.txt (test-only ones: target/test-aars.txt).
#  - unzips each AAR into target/aars/ and puts its classes.jar (and libs/*.jar) on the class
#    path by unzipping it into target/classes (test-only AARs: into target/test-classes)
#  - links src/main/res (+ src/main/assets) with every AAR's res/ using aapt against the API 29
#    framework-res.apk: R.java for the app package and for every AAR package goes to
#    target/generated-sources/r, the compiled resources to target/app.ap_
#  - writes com/android/tools/test_config.properties so that Robolectric loads that APK
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "aapt / android-framework-res missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }

rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res_args=() packages=() n=0
unpack() {  # $1 = file listing AAR paths (':'-separated), $2 = class output dir
  local aar dir jar pkg
  [ -s "$1" ] || return 0
  for aar in $(tr ':' ' ' < "$1"); do
    n=$((n + 1)); dir=$T/aars/$n-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x META-INF/MANIFEST.MF 2>/dev/null
    done
    [ "$2" = $T/classes ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && packages+=("$pkg")
    [ -d "$dir/res" ] || continue
    # aapt (v1) does not know three aapt2 habits found in AARs: <id name=".."/> in values,
    # a format on an android: attr inside <declare-styleable>, and @id/x used before any @+id/x
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    res_args+=(-S "$dir/res")
  done
  return 0
}
unpack $T/aars.txt $T/classes
unpack $T/test-aars.txt $T/test-classes

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n1)
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/app.ap_ \
  ${extra:+--extra-packages "$extra"}

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=$app_pkg
EOF
