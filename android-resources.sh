#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks every AAR that maven-dependency-plugin copied
# into <build dir>/aars, puts their classes on the class path, makes R with Debian's aapt over the
# app's and the AARs' resources, and makes the stand-in server's keystore.
# Usage: android-resources.sh <project dir> <build dir> <framework-res.apk>
set -e
base=$1; t=$2; framework=$3
cd "$t"
mkdir -p classes generated-sources/r
pkgs=''; res=''
for a in aars/*.aar; do
    n=$(basename "$a" .aar); d=aar/$n
    if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && jar xf "../../$a"); fi
    if [ -f "$d/classes.jar" ]; then (cd classes && jar xf "../$d/classes.jar"); fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res="$res -S $d/res"
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
        pkgs="$pkgs${pkgs:+:}$p"
    fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res \
    --extra-packages "$pkgs" -I "$framework" -J generated-sources/r -F remindme.ap_
names=api.example,app-backend.example,app-server.example,backend.example,remindme.example,remindme-api.example,server.example
[ -f standin.p12 ] || keytool -genkeypair -keystore standin.p12 -storetype PKCS12 -storepass changeit \
    -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=dns:${names//,/,dns:},ip:127.0.0.1" >/dev/null 2>&1
