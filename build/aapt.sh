#!/usr/bin/env bash
# Unpacks each AAR's classes.jar into the build's classes, then has Debian's aapt build R and the
# resource APK that Robolectric reads (through com/android/tools/test_config.properties).
set -euo pipefail
target=$1 gen=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-res" "$gen"
res=(-S src/main/res)
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar) dir="$target/aar-res/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=hzzc.jucai.app
PROPS
