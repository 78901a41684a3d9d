#!/bin/bash
# Puts the AARs that Maven copied to target/aars on the class path (their classes into target/classes)
# and builds one resource table from the app's res/ and theirs with Debian's aapt: R classes and resources.ap_.
# Usage: bash res.sh <framework-res.apk>
set -e
cd "$(dirname "$0")"
T=target; X=$T/aar; RES=(); PKGS=()
rm -rf $X $T/generated-sources/r; mkdir -p $X $T/classes $T/generated-sources/r
for a in $T/aars/*.aar; do
  d=$X/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' ; done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  # aapt v1 knows neither the <id name> shorthand nor android:lStar (newer than its framework).
  grep -rlE '<id name=|android:lStar' "$d/res" | xargs -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' -e 's#android:lStar#android_lStar#g'
  RES+=(-S "$d/res")
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I "$1" -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -F $T/resources.ap_
