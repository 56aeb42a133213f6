#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that copy-dependencies left in
# $1, puts each classes.jar's classes where javac and surefire see them, compiles src/main/res
# with every AAR's res through Debian's aapt (R classes into $2, resources into $3/resources.ap_)
# and writes Robolectric's test_config.properties.
set -euo pipefail
aars=$1 gen=$2 target=$3 framework=$4
top=$(pwd)
rm -rf "$target/aar" "$gen" "$target/test-libs"
mkdir -p "$target/aar" "$gen" "$target/classes" "$target/test-libs" "$target/test-classes/com/android/tools"
res_args=(-S "$top/src/main/res")
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  # Robolectric's own AAR is needed by the tests only.
  case "$name" in androidx.test*) out="$target/test-libs";; *) out="$target/classes";; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$top/src/main/AndroidManifest.xml" -A "$top/src/main/assets" \
  -I "$framework" "${res_args[@]}" --extra-packages "$extra" \
  -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=gmep.obdtools.gpstachonitro
PROPS
