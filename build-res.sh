#!/bin/sh
# Android resources and aar classes for a plain Maven build (run by maven-antrun-plugin in generate-sources).
#   usage: build-res.sh <basedir> <build dir> <apk file name>
# Reads  <build dir>/aars/main/*.aar and <build dir>/aars/test/*.aar (copied there by maven-dependency-plugin),
#        <basedir>/src/main/AndroidManifest.xml, <basedir>/src/main/res, <basedir>/src/main/assets (optional).
# Writes <build dir>/classes and <build dir>/test-classes: the classes of the main and of the test aars,
#        <build dir>/generated-sources/r: R.java of the app's package and of every aar package,
#        <build dir>/<apk file name>: resources.arsc, compiled xml and manifest, read by Robolectric.
set -eu
base=$1
build=$2
apk=$3
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() { # unpack <zip> <dir>: unzip, or the JDK's jar tool where unzip is missing
    mkdir -p "$2"
    if command -v unzip >/dev/null; then
        unzip -qo "$1" -d "$2" || [ $? -eq 1 ]     # 1 is a warning only, e.g. an empty classes.jar
    else
        (cd "$2" && jar xf "$1")
    fi
}

classes_of() { # classes_of <aar dir> <classes dir>: classes.jar and libs/*.jar of an unpacked aar
    for jar in "$1"/classes.jar "$1"/libs/*.jar; do
        [ -f "$jar" ] && unpack "$jar" "$2"
    done
    return 0
}

set -- -S "$base/src/main/res"     # the app's res first: of two same resources, the first -S given wins
packages=""
for aar in "$build"/aars/main/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    unpack "$aar" "$dir"
    classes_of "$dir" "$build/classes"
    [ -d "$dir/res" ] && set -- "$@" -S "$dir/res"
    # an aar needs an R class in its own package, unless its R.txt is there and empty
    if [ ! -f "$dir/R.txt" ] || [ -s "$dir/R.txt" ]; then
        pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
        [ -n "$pkg" ] && packages="$packages${packages:+:}$pkg"
    fi
done
for aar in "$build"/aars/test/*.aar; do
    [ -f "$aar" ] || continue
    unpack "$aar" "${aar%.aar}"
    classes_of "${aar%.aar}" "$build/test-classes"
done

[ -d "$base/src/main/assets" ] && set -- "$@" -A "$base/src/main/assets"
[ -n "$packages" ] && set -- "$@" --extra-packages "$packages"
rm -rf "$build/generated-sources/r"
mkdir -p "$build/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    -J "$build/generated-sources/r" \
    -F "$build/$apk" \
    "$@"
