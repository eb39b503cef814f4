#!/usr/bin/env bash
# Build step for Android without Gradle: fetches the AARs in aars.txt, puts their classes in
# target/classes, links all resources with aapt into target/resources.ap_, compiles the
# libraries' R classes and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p target/classes/com/android/tools target/rgen
{
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version><build><plugins><plugin>'
  echo '<artifactId>maven-dependency-plugin</artifactId><version>3.8.1</version><configuration><outputDirectory>aar</outputDirectory><artifactItems>'
  sed -E 's#(.*):(.*):(.*)#<artifactItem><groupId>\1</groupId><artifactId>\2</artifactId><version>\3</version><type>aar</type></artifactItem>#' aars.txt
  echo '</artifactItems></configuration></plugin></plugins></build></project>'
} > target/aars.xml
mvn -q -B -f target/aars.xml dependency:copy
res=() pkgs=()
for aar in target/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/classes
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    rm -rf "$d"/res/*-v3[0-9]*
    find "$d/res" -name '*.xml' -exec sed -i -E '/android:lStar/d; s#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J target/rgen -F target/resources.ap_
javac -nowarn -d target/classes $(find target/rgen -name R.java ! -path '*/com/dravavia/store/*')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dravavia.store\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" > target/classes/com/android/tools/test_config.properties
