#!/bin/sh
# Run by pom.xml before compiling: Maven puts no AAR on a class path, so the AARs that it copies to
# target/aar are unpacked here (classes into target/classes, test ones into target/test-classes), and
# aapt links their resources with the app's into target/resources.ap_, which Robolectric loads.
set -e
cd target
root=$(cd .. && pwd)
mkdir -p x gen test-classes/com/android/tools
res= pk=
for a in aar/*/*.aar; do
  n=x/$(basename "$a" .aar)
  out=classes; case $a in aar/test/*) out=test-classes;; esac
  if [ ! -d "$n" ]; then
    unzip -qo "$a" classes.jar 'res/*' AndroidManifest.xml -d "$n" || [ $? = 11 ]
    unzip -qo "$n/classes.jar" -d $out
    # aapt 1 knows neither the lStar attribute nor the <id> shorthand.
    [ ! -d "$n/res" ] || find "$n/res" -name '*.xml' -exec sed -i -e '/<attr name="android:lStar"/d' \
      -e 's/ android:lStar="[^"]*"//' -e 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
  fi
  if [ $out = classes ] && [ -d "$n/res" ]; then
    res="$res -S $n/res"
    pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  --extra-packages "${pk#:}" -J gen -F resources.ap_
# The app's own R is the checked-in src/main/java/org/talsalin/whereisit/R.java.
rm gen/org/talsalin/whereisit/R.java
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=org.talsalin.whereisit\n' \
  "$root/src/main/AndroidManifest.xml" "$root/target/resources.ap_" > test-classes/com/android/tools/test_config.properties
