#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes on the
# class path, and has aapt make R and the resource apk that Robolectric reads.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools
RES="" PKGS=""
for scope in compile test; do
    [ -d $T/aar/$scope ] || continue
    out=$T/classes; [ $scope = test ] && out=$T/test-classes
    for aar in $T/aar/$scope/*.aar; do
        dir=$T/aar-x/$(basename "$aar" .aar)
        rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out
        done
        if [ $scope = compile ] && [ -d "$dir/res" ]; then
            RES="$RES -S $dir/res"
            pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
            PKGS="$PKGS${PKGS:+:}$pkg"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=io.virtualapp
PROPS
