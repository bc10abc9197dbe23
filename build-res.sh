#!/bin/bash
# Runs Debian's aapt over the app's resources and those of every unpacked AAR: writes the R sources
# (target/generated-sources/r), the resources file target/resources.ap_ and the test config that
# tells Robolectric where they are; puts each AAR's classes.jar on the class path (target/classes).
set -e
cd "$(dirname "$0")"
FRAMEWORK="${1:-/usr/share/android-framework-res/framework-res.apk}"
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=(-S src/main/res)
PKGS="self.androidbase:com.zaaach.citypicker"
for f in $T/aar-files/*.aar; do
    d=$T/aar/$(basename "$f" .aar)
    [ -d "$d" ] || (mkdir -p "$d" && unzip -qo "$f" -d "$d")
done
for d in $T/aar/*/; do
    [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar" -x "META-INF/*" 2>/dev/null || true)
    if [ -d "$d/res" ] && [ "$(ls -A "$d/res")" ]; then
        RES+=(-S "$d/res")
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I "$FRAMEWORK" \
    -J $T/generated-sources/r --extra-packages "$PKGS" -F $T/resources.ap_
# The app keeps its own Manifest.java; aapt's copy is not compiled.
rm -f $T/generated-sources/r/com/welverex/haoniu/app_dj_driver/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.welverex.haoniu.app_dj_driver
PROPS
