#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks each AAR that Maven resolved (listed in
# target/aars.txt by dependency:build-classpath) into its own folder, copies its classes.jar and
# libs/*.jar into target/classes, and runs aapt over the app's and the libraries' resources to make
# R (target/generated-sources/r) and target/resources.ap_ for Robolectric.
# Usage: tools/aars.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
out=target/aar
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/generated-sources/r

aars=()
IFS=: read -r -a aars < target/aars.txt || true
res=()
packages=()
n=0
for aar in "${aars[@]}"; do
    n=$((n + 1))
    dir="$out/$n"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -q -o "$jar" -d target/classes; fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then packages+=("$package"); fi
done

rm -rf target/classes/META-INF

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${res[@]}" \
    --extra-packages "$extra" \
    -J target/generated-sources/r -F target/resources.ap_
