#!/usr/bin/env bash
# Does the Android build steps that Maven cannot: puts the classes of the AARs (copied to
# target/aar by maven-dependency-plugin) on the class path, links src/main/res, the AARs'
# res/ and src/main/assets with Debian's aapt, compiles the R classes, and writes the
# test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
rm -rf "$T/aar-unpacked" "$T/generated-r"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-unpacked" "$T/generated-r"
resDirs=(-S src/main/res)
packages=()
for aar in "$T"/aar/*.aar; do
    dir="$T/aar-unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    # The test runner's own AARs go on the test class path only.
    case "$(basename "$aar")" in
        androidx.test.*) out="$T/test-classes" ;;
        *) out="$T/classes" ;;
    esac
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$out"
    fi
    if [ -n "$(find "$dir/res" -type f 2>/dev/null)" ]; then
        resDirs+=(-S "$dir/res")
    fi
    # An AAR whose R.txt lists resources has classes that read its own R class.
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${resDirs[@]}" -A src/main/assets \
    -I "$FRAMEWORK" --extra-packages "$extra" \
    -J "$T/generated-r" -F "$T/resources.ap_"
find "$T/generated-r" -name R.java -print0 | xargs -0 javac -nowarn -d "$T/classes"
root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_resource_apk=$root/$T/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=brarazo.skins.mod.pe
CONFIG
