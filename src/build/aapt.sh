#!/bin/sh
# Links src/main/res with the resources of every unpacked AAR in $1 (one folder each) and writes
# R.java for the app and for each of those libraries' packages into $2, the resource APK into $3.
# The old support libraries (android.support.*, android.arch.*) that material-dialogs is built on
# redefine AndroidX's attributes: their resources are left out, and their R classes are generated
# from the AndroidX resources of the same names.
set -e
aars=$1; out=$2; apk=$3
res="-S src/main/res"; pkgs=""
for d in "$aars"/*/; do
    [ -d "$d/res" ] || continue
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    case "$p" in
        android.support.*|android.arch.*) ;;
        *) res="$res -S ${d}res" ;;
    esac
    pkgs="${pkgs:+$pkgs:}$p"
done
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
exec aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk $res $assets \
    --extra-packages "$pkgs" -J "$out" -F "$apk"
