#!/usr/bin/env bash
# Build step (maven-antrun, phase generate-sources): unpacks the AARs that Maven copied into
# target/aars, links the app's and the libraries' resources with Debian's aapt (R classes and the
# resource APK), and writes the file through which Robolectric finds them.
set -euo pipefail
root=$(pwd)
t=$root/target
mkdir -p "$t/classes/com/android/tools" "$t/generated-sources/r" "$t/aar"
res_args=() pkgs=()
for aar in "$t"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$t/classes" -x 'META-INF/*'
    done
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.postermaker.app
PROPS
# The stand-in of the app's native keys library (stubs/native), built with gcc for this machine;
# surefire's java.library.path points at target/native.
jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p "$t/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$t/native/libkeys.so" stubs/native/keys.c
