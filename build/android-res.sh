#!/usr/bin/env bash
# Android part of the Maven build (generate-sources): unpacks the AARs that maven-dependency-plugin
# copied to target/aars, puts their classes on the classpath (target/classes), and has aapt package
# the app's resources with theirs into target/resources.ap_ and write the R classes.
set -euo pipefail
target=$1 framework=$2 gen=$3
aars=$target/aars unpacked=$target/aar res_copies=$target/aar-res
mkdir -p "$unpacked" "$res_copies" "$target/classes" "$gen"
packages=(com.dalvorix.lanxuntong com.bralevo.lib)
res_args=(-S src/main/res)
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      if [[ $name == refresh-* || $name == wechat-sdk-* ]]; then
        # SmartRefreshLayout 2.x is built on the support library: rename its references to AndroidX;
        # the WeChat SDK's Java 7 classes lack stack map frames (see Jetify.java).
        java -cp "$(echo "$target"/tools/*.jar | tr ' ' :)" build/Jetify.java "$target/classes" "$jar"
      else
        unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || true
      fi
    done
    if [ -d "$dir/res" ]; then
      # aapt 10 (API 29) rejects three forms that newer AARs use: rewrite a copy.
      rm -rf "$res_copies/$name"; cp -r "$dir/res" "$res_copies/$name"
      find "$res_copies/$name" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
        's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr name="android:[^"]+")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*"\s+(name="android:[^"]+")/<attr $1/g' {} +
      find "$res_copies/$name" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
  fi
  if [ -d "$res_copies/$name" ]; then res_args+=(-S "$res_copies/$name"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res_args[@]}" -J "$gen" --custom-package com.bralevo --extra-packages "$extra" \
  -F "$target/resources.ap_"
